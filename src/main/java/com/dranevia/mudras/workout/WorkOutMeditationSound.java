/*
 * Plays a looping background track and a one-shot alert sound through two separate MediaPlayer
 * instances, and can fade the background track out. Audio focus is requested at construction and
 * before each start or resume. A shared focus listener pauses the players when focus is lost, and
 * on a transient loss it also tells the hosting Activity, through TimerCallback, to pause its
 * timer. Fading steps a 0–100 linear level down on a daemon Timer and maps it to a logarithmic
 * player volume.
 */
package com.dranevia.mudras.workout;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class WorkOutMeditationSound {

    private TimerCallback timerCallback;
    private static final float FLOAT_VOLUME_MAX = 1.0f;
    private static final float FLOAT_VOLUME_MIN = 0.0f;
    private Activity ctx;
    private MediaPlayer mainPlayer;
    private MediaPlayer tickPlayer;
    private static final int INT_VOLUME_MAX = 100;
    private static final int INT_VOLUME_MIN = 0;
    /**
     * Linear level from 0 to 100; updateVolume clamps it and converts it, and FadeOutSound sets it
     * to 0 or 100 before stepping it.
     */
    private int volume;


    // Interface for callback
    public interface TimerCallback {
        void PauseTimer();
    }

    public WorkOutMeditationSound(Activity ctx) {
        this.ctx = ctx;

        // The cast throws ClassCastException unless the Activity implements TimerCallback, and the
        // focus listener calls PauseTimer through this reference.
        timerCallback = (TimerCallback) ctx;
        // Request audio focus for playback
        requestAudioFocusForMyApp(ctx);
    }


    private  boolean requestAudioFocusForMyApp(Context context) {
        AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        int result = amanager.requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // Play and AlertSoundPlay resume only when this is true, so a refused request leaves the
        // player paused.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

            // A transient loss pauses both players and the Activity's timer, while a permanent
            // loss pauses only the main player; other focus changes, including regaining focus,
            // are ignored, so nothing resumes by itself.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Pause playback
                    if (mainPlayer != null) {
                        Pause();
                    }
                   if (tickPlayer != null) {
                       AlertSoundPause();
                   }
                    if (ctx != null) {
                        timerCallback.PauseTimer();
                    }

                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mainPlayer != null) {
                        Pause();
                    }

                    break;
            }
        }
    };

    void releaseAudioFocusForMyApp(Context context) {

        AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (focusChangeListener!=null)
        amanager.abandonAudioFocus(focusChangeListener);
    }


    //************************************* Main Player **************************************//

    public void InitMusic(int path) {
        // The previous main player is released first, so only one background track exists at a
        // time.
        requestAudioFocusForMyApp(ctx);

        //Clean up any player already playing
        ReleaseMediaPlayer();
            mainPlayer = MediaPlayer.create(ctx, path);
            mainPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Once started, the track loops until Pause, Stop or ReleaseMediaPlayer ends
                    // it.
                    mainPlayer.start();
                    mainPlayer.setLooping(true);
                }
            });
    }

    public void ReleaseMediaPlayer() {
        if (mainPlayer != null) {
            mainPlayer.release();
            mainPlayer = null;
        }
    }

    /**
     * Use if paused
     */
    public void Play() {
        if (requestAudioFocusForMyApp(ctx)) {
            if (mainPlayer != null) {
                mainPlayer.start();
            }
        }
    }

    public void Stop() {
        // Only a playing player is stopped and released; a paused one stays allocated, and
        // ReleaseMediaPlayer frees it whatever its state.
        if (mainPlayer != null && mainPlayer.isPlaying()) {
            mainPlayer.stop();
            mainPlayer.reset();
            mainPlayer.release();
            mainPlayer = null;
        }
    }

    public void Pause() {
        if (mainPlayer != null && mainPlayer.isPlaying()) {
            mainPlayer.pause();
        }
    }

    //************************************* Alert Tick Player **************************************//

    public void InitAlertMusic(int path) {
        // The alert starts at once and releases itself on completion, so tickPlayer is null again
        // after one play-through.
        ReleaseAlertMusic();
        tickPlayer = MediaPlayer.create(ctx, path);
        tickPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A finished player is no longer playing, so StopAlert would keep it.
                ReleaseAlertMusic();
            }
        });
        tickPlayer.start();
    }


    public void ReleaseAlertMusic() {
        if (tickPlayer != null) {
            tickPlayer.release();
            tickPlayer = null;
        }
    }

    /**
     * Use if paused
     */
    public void AlertSoundPlay() {
        if (requestAudioFocusForMyApp(ctx)) {
            if (tickPlayer != null) {
                tickPlayer.start();
            }

        }
    }

    public void StopAlert() {
        if (tickPlayer != null && tickPlayer.isPlaying()) {
            tickPlayer.stop();
            tickPlayer.reset();
            tickPlayer.release();
            tickPlayer = null;
        }
    }

    public void AlertSoundPause() {
        if (tickPlayer != null && tickPlayer.isPlaying()) {
            tickPlayer.pause();
        }
    }


    //************************************* Volume Transition **************************************//
    private void updateVolume(int change) {
        try {
            int newVolume = volume + change;
            //Limited by min and Max
            if (newVolume < INT_VOLUME_MIN) {
                newVolume = INT_VOLUME_MIN;
            } else if (newVolume > INT_VOLUME_MAX) {
                newVolume = INT_VOLUME_MAX;
            }
            volume = newVolume;
            // convert the linear scale volume (0-100) to a logarithmic scale float
            float logarithmicVolume = (float) Math.log(INT_VOLUME_MAX - volume) / (float) Math.log(INT_VOLUME_MAX);
            float matrixVolume = FLOAT_VOLUME_MAX - logarithmicVolume;
            if (matrixVolume < FLOAT_VOLUME_MIN) {
                matrixVolume = FLOAT_VOLUME_MIN;
            } else if (matrixVolume > FLOAT_VOLUME_MAX) {
                matrixVolume = FLOAT_VOLUME_MAX;
            }
            if (mainPlayer != null)
                mainPlayer.setVolume(matrixVolume, matrixVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fades the main player out from full volume in 100 steps over roughly the given duration in milliseconds.
     */
    public void FadeOutSound(int fadeOut) {
        // A non-positive duration silences the main player at once and schedules nothing.
        if (fadeOut > 0) {
            volume = INT_VOLUME_MAX;
        } else {
            volume = INT_VOLUME_MIN;
        }
        updateVolume(0);

        if (fadeOut > 0) {
            // The daemon timer does not keep the process alive, and updateVolume runs on the
            // timer's thread rather than the UI thread.
            final Timer timer = new Timer(true);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    updateVolume(-1);
                    if (volume == 0) {
                        timer.cancel();
                        timer.purge();
                    }
                }
            };
            // For 3000 ms each step waits 30 ms, so 100 steps of -1 reach 0 in about 3 s;
            // durations under 100 ms divide to 0 and are raised to 1 ms.
            int timerValue = fadeOut / 100;
            if (timerValue == 0)
                timerValue = 1;

            timer.schedule(timerTask, timerValue, timerValue);

        }
    }



}
