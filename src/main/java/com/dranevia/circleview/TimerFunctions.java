package com.dranevia.circleview;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that can be paused and resumed. Callbacks come on the main thread; ticks keep coming
 * through the last second, so that its marks (down to "00:00") are seen before onFinish.
 */
public abstract class TimerFunctions {

    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long millisRemaining;
    private long stopTimeInFuture;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                millisRemaining = 0;
                onFinish();
                return;
            }
            onTick(left);
            if (running) handler.postDelayed(this, Math.min(countDownInterval, left));
        }
    };

    public TimerFunctions(long millisInFuture, long countDownInterval) {
        this.millisRemaining = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public TimerFunctions start() {
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisRemaining;
        handler.removeCallbacks(tick);
        handler.post(tick);
        return this;
    }

    /**
     * Stops the ticks without calling onFinish.
     */
    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void pause() {
        if (!running) return;
        millisRemaining = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
        cancel();
    }

    /**
     * Goes on from the time that was left at pause.
     */
    public void resume() {
        if (!running) start();
    }
}
