/*
 * Runs a timed practice session: a seek bar sets a length of 5 to 45 minutes, a countdown drives a
 * circle view and a time label, and optional background music plays alongside. The play button
 * moves a string state from INITIALIZE to START, then toggles between START and PAUSE. Reset
 * returns to INITIALIZE from PAUSE, and so does the natural finish. Each tick can record one
 * practiced minute to the database for content pages, start the alert sound at 00:00 and fade the
 * music at 00:03. After the final minute is recorded, a mood dialog stores the user's rating. The
 * fields alreadyInit, tickSoundInit, isVolumeReduce and stopUpdateDuration hold per-run sound and
 * stats progress, and the finish callback resets them.
 */
package com.dranevia.mudras.workout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.circleview.CustomSeekBar;
import com.dranevia.circleview.MyTimer;
import com.dranevia.circleview.TimerCircleView;
import com.dranevia.circleview.TimerFunctions;
import com.dranevia.font.ContextWrapper;
import com.dranevia.font.FontCache;
import com.dranevia.mudras.BaseActivity;
import com.dranevia.mudras.R;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.mudras.listing.MudraItem;
import com.dranevia.mudras.mudraads.AdsDisplay;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.BlurBackground;
import com.dranevia.utils.GoogleAnalyticsApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Acts as the seek bar listener and the click listener for both the page buttons and the mood
 * dialog views. It also implements the TimerCallback of WorkOutMeditationSound, whose PauseTimer
 * pauses the countdown only while it runs.
 */
public class WorkOutPage extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener, WorkOutMeditationSound.TimerCallback {

    /**
     * The page name is sent with every analytics hit. INITIALIZE and BUTTON_ACTION are the event
     * action labels for page entry and for the song button taps.
     */
    public static final String PAGE_NAME = "PRACTICE";
    public static final String INITIALIZE = "initialize";
    public static final String BUTTON_ACTION = "button_press";
    GoogleAnalyticsApp analyticsApp;
    private TextView recommendText, countDownTime, tooltipValue, songCreditText,toolbarTitle;
    private AppCompatImageView play_btn, tooltip_image;
    private AppCompatButton resetBtn;
    private WorkOutMeditationSound meditationSound;
    FrameLayout tooltip_container;
    /**
     * Suggested length in whole minutes: the parsed database duration on content pages, or 5 for
     * quick practice. SetTimer and preProgress both read it, so SetValues must run before them.
     */
    private int recommendTime;
    private boolean isPremium, isDonated;
    /**
     * Seek bar progress points that get a minute label under the bar. Through progressStepValues
     * they read 5, 15, 25, 35 and 45 minutes.
     */
    private int[] intervalValue;
    private int text_grey, colorPrimaryDark, grey, white;
    RelativeLayout tooltipInterval_container;
    private TimerFunctions countDownTimer;
    private long updateDuration; // Remaining time in ms at which the next practiced duration is recorded
    /**
     * One minute in ms. It is both the amount added to the stats on each record and the gap
     * between successive record points.
     */
    private long updateDurationInterval = 60000;
    /**
     * timerState holds one of the TIMER_ constants and is empty until SetTimer runs. updateTiming
     * is the mm:ss text of the next record point, compared against every tick. songState holds the
     * last SONG_ command that was applied.
     */
    private String timerState = "", updateTiming, songState = "";
    private String pageType = "";
    private String mudraName = "";
    /**
     * alreadyInit is true once a music track has been loaded into meditationSound, tickSoundInit
     * once the alert sound has started this run, and soundEnable mirrors the WORKOUT_SOUND_ENABLE
     * preference.
     */
    private boolean alreadyInit = false, soundEnable = false, tickSoundInit = false;
    private Dialog fakeDialogUseToGetWindowForBlurEffect;
    private BlurBackground blurBackground;
    private AlertDialog dialogWhichDisplayAlert;
    private SwitchCompat songSwitch;
    private SharedPreferences pref;
    private Toast toast;
    /**
     * Set once the zero-remaining record has been made, so later ticks in that last second add
     * nothing. onFinish clears it for the next run.
     */
    private boolean stopUpdateDuration = false;
    /**
     * IS_DIALOG_OPEN is 0 or 1 and stops a second mood or exit dialog from opening while one is
     * shown. mood_position is the 1 to 5 mood picked in the mood dialog.
     */
    private int song, workOutTiming, contentId, IS_DIALOG_OPEN = 0, mood_position;
    /**
     * The value "INITIALIZE" is the same literal the tooltip text click compares against, so the
     * two must stay in step.
     */
    private String TIMER_INITIALIZE = "INITIALIZE";
    private String TIMER_START = "START";
    static final String TIMER_PAUSE = "PAUSE";
    static final String SONG_PLAY = "SONG_PLAY";
    static final String SONG_PAUSE = "SONG_PAUSE";
    static final String SONG_RESUME = "SONG_RESUME";
    static final String SONG_STOP = "SONG_STOP";
    static final String PLAY_ALERT_SOUND = "PLAY_ALERT_SOUND";
    static final String PAUSE_ALERT_SOUND = "PAUSE_ALERT_SOUND";
    static final String RESUME_ALERT_SOUND = "RESUME_ALERT_SOUND";
    private String FADE_OUT = "FADE_OUT";
    private TimerCircleView circle_view;
    private MyTimer myTimer;
    private AppCompatImageView backgroundImage;
    private Handler emotiHandler;
    TextView moodText, send_feedback;
    ImageView main_image;
    ToggleButton mood_one, mood_two, mood_three, mood_four, mood_five;
    private AdsDisplay adsDisplay;
    private AppCompatButton song_one, song_two, song_three, song_four, song_five,
            song_six, song_seven, song_eight, song_nine, song_ten, song_eleven, song_twelve;
    private Typeface customFont;
    View bannerholder;
    private String lang;
    Bitmap seekBitmap;
    Canvas seekCanvas;
    /**
     * These back the blurred exit dialog backdrop and are dropped in clearBitMapMemory when that
     * dialog is dismissed.
     */
    private Bitmap map = null;
    private Bitmap pattern = null;
    private Bitmap resizedBitmap = null;
    private Bitmap fast = null;
    /**
     * True while the activity is paused during a running countdown. Ticks then update only the
     * time label and skip redrawing the circle view.
     */
    private boolean APP_PAUSE_STATE = false;
    /**
     * Makes the fade-out at 00:03 fire once per run, even though many ticks show that same text.
     */
    private boolean isVolumeReduce = false;
    FrameLayout circle_container;
    /**
     * Progress points for the thin guide lines: every 10 steps, which is every 5 minutes.
     */
    private int[] intervalLineValue;
    private CustomSeekBar seekBar;

    @Override
    protected void attachBaseContext(Context base) {

        // The locale comes from the "lang" preference with "en" as the default, and it is applied
        // before any resource is loaded, so every string on the page follows the user's language
        // choice.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        super.attachBaseContext(ContextWrapper.wrap
                (base, new Locale(prefs.getString("lang", "en"))));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // The incoming uiMode is saved, the base context's configuration (which carries the
            // wrapped locale) is copied over the override, and then the uiMode is restored. This
            // keeps both the chosen language and the requested night mode.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_out_page);
        analyticsApp = new GoogleAnalyticsApp(this);
        analyticsApp.TrackGoogleAnalytics(PAGE_NAME);
        Toolbar top_toolbar = findViewById(R.id.toolbar);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        isPremium = pref.getBoolean("IS_PREMIUM", false);
        isDonated = pref.getBoolean("IS_DONATED", false);
        soundEnable = pref.getBoolean("WORKOUT_SOUND_ENABLE", true);
        song = pref.getInt("MEDITATION_SONG", 1);
        lang = pref.getString("lang", "en");
        //// Intent of Quick Practise /Workout play.///
        if (savedInstanceState != null) {
            contentId = savedInstanceState.getInt("cId");
            pageType = savedInstanceState.getString("pageType");
        } else {
            // A missing extra gives 0, which this page treats as quick practice. Duration and mood
            // stats are then skipped.
            contentId = getIntent().getIntExtra("cId", 0);
            pageType = getIntent().getStringExtra("pageType");
        }

        // A page-entry event is logged only for content pages, and it is tagged with the content
        // id.
        if (contentId != 0) {
            analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, INITIALIZE, "CP_" + contentId, 0L);
        }
        customFont = FontCache.getTypeface("fonts/brandon-text-regular.ttf", this);
        blurBackground = new BlurBackground(this);
        backgroundImage = findViewById(R.id.background_image);
        bannerholder = findViewById(R.id.bannerholder);
        adsDisplay = new AdsDisplay(this);
        adsDisplay.DisplayBannerAds(bannerholder);
        setSupportActionBar(top_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        top_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toolbar title and recommend text must be found before SetValues, because that method
        // writes to both.
        toolbarTitle = top_toolbar.findViewById(R.id.toolbar_title);
        recommendText = findViewById(R.id.recommend_time_text);
        SetValues();
        // Labels and guide lines are placed from these arrays later, in the layout listener.
        intervalValue = new int[]{0, 20, 40, 60, 80};
        intervalLineValue = new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80};
        text_grey = ContextCompat.getColor(this, R.color.text_grey);
        colorPrimaryDark = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        grey = ContextCompat.getColor(this, R.color.grey);
        white = ContextCompat.getColor(this, android.R.color.white);
        songCreditText = findViewById(R.id.song_credit_text);
        circle_view = findViewById(R.id.circle);
        seekBar = findViewById(R.id.seek_time);
        countDownTime = findViewById(R.id.count_down_time);
        tooltipValue = findViewById(R.id.tooltip_value);
        tooltipValue.setTypeface(customFont);
        tooltipInterval_container = findViewById(R.id.steps_value_container);
        resetBtn = findViewById(R.id.reset_btn);
        play_btn = findViewById(R.id.play_btn);
        tooltip_image = findViewById(R.id.tooltip_image);
        tooltip_container = findViewById(R.id.tooltip_container);
        circle_container = findViewById(R.id.circle_container);
        LinearLayout tooltipText = findViewById(R.id.tooltip_text_container);
        //Song  Button ID
        song_one = findViewById(R.id.sound_one);
        song_two = findViewById(R.id.sound_two);
        song_three = findViewById(R.id.sound_three);
        song_four = findViewById(R.id.sound_four);
        song_five = findViewById(R.id.sound_five);
        song_six = findViewById(R.id.sound_six);
        song_seven = findViewById(R.id.sound_seven);
        song_eight = findViewById(R.id.sound_eight);
        song_nine = findViewById(R.id.sound_nine);
        song_ten = findViewById(R.id.sound_ten);
        song_eleven = findViewById(R.id.sound_eleven);
        song_twelve = findViewById(R.id.sound_twelve);
        songSwitch = findViewById(R.id.song_switch);
        // The checked state is set before the change listener is attached, so restoring the saved
        // preference does not run UpdateSound a second time.
        songSwitch.setChecked(soundEnable);
        //Song Button listener
        song_one.setOnClickListener(this);
        song_two.setOnClickListener(this);
        song_three.setOnClickListener(this);
        song_four.setOnClickListener(this);
        song_five.setOnClickListener(this);
        song_six.setOnClickListener(this);
        song_seven.setOnClickListener(this);
        song_eight.setOnClickListener(this);
        song_nine.setOnClickListener(this);
        song_ten.setOnClickListener(this);
        song_eleven.setOnClickListener(this);
        song_twelve.setOnClickListener(this);
        tooltipText.setOnClickListener(this);
        circle_view.setProgressColor(grey);
        circle_view.setProgressThumbColor(colorPrimaryDark);
        circle_view.setProgressBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        // A maximum of 80 gives 81 steps. progress/2+5 turns them into 5 to 45 minutes, so a
        // recommended 15 minutes gives preProgress 20.
        seekBar.setMax(80);
        seekBar.setProgress(preProgress(recommendTime));
        play_btn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        // SetTimer sets the state to INITIALIZE before UpdateSound runs, so UpdateSound's START
        // check cannot start music during setup.
        SetTimer();
        UpdateSound(soundEnable);
        // Reset only becomes usable while paused. Pause enables it and Play and Resume disable it
        // again.
        resetBtn.setClickable(false);
        // The seek listener is attached after the initial setProgress, so that first value does
        // not go through onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
        tooltip_container.setOnClickListener(this);
        songSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UpdateSound(isChecked);
            }
        });
        resetBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The touch listener returns false, so the click still reaches onClick. The hint
                // toast shows only while the timer is running, which is when Reset would do
                // nothing.
                if (!getState().equalsIgnoreCase(TIMER_INITIALIZE)) {
                    if (!getState().equalsIgnoreCase(TIMER_PAUSE)) {
                        ToastFunction(getString(R.string.reset_alert));
                    }
                }
                return false;
            }
        });
        //Add views to the interval container
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Widths are zero until the first layout, so the work runs inside the layout
                // listener, and the listener removes itself first so it runs only once.
                seekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int x, position;
                int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                for (int i = 0, count = intervalValue.length; i < count; i++) {
                    position = intervalValue[i];
                    // Each label's x is its share of the track width plus the left padding. For
                    // example, with an 800 px track, position 20 gives 800*20/80 = 200, plus the
                    // padding.
                    x = (width * position) / seekBar.getMax();
                    x += seekBar.getPaddingLeft();
                    tooltipInterval_container.addView(intervalText(x, position));
                }
                // Bitmap.createBitmap throws for a zero width or height. The exception is only
                // logged, so the tooltip below is still set.
                try {
                    SeekIndicatorView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The tooltip starts at the minute value of the restored progress, before any drag
                // has happened.
                String value = progressStepValues(seekBar.getProgress()) + " " +
                        getResources().getString(R.string.minutes_en);
                tooltipValue.setText(value);
                UpdateToolTip();
            }
        });
    }

    public void SetValues() {
        // Content pages read the mudra in the current language. Its duration string must parse as
        // an int, or Integer.parseInt throws NumberFormatException.
        if (pageType.equalsIgnoreCase("Content")) {
            recommendText.setVisibility(View.VISIBLE);
            String folderName = new AppDetails(getApplicationContext()).getAssetImageFolderName();
            DBOperation myDbHelper = new DBOperation(this);
            myDbHelper.openSqliteDB();
            MudraItem items = myDbHelper.getMudraByContentId(lang, contentId);
            mudraName = items.getMudraName();
            recommendTime = Integer.parseInt(items.getMudraTimeDuration());
            // Stored names use the "[SQ]" token in place of a single quote, so the token is
            // swapped back for display.
            toolbarTitle.setText(mudraName.replace("[SQ]", "\'"));
            myDbHelper.closeSqliteDB();
            String timeText = getString(R.string.workout_recommended_time_text)
                    + " " + recommendTime + " " + getResources().getString(R.string.minutes);
            recommendText.setText(timeText);
            // The background image is read from the assets folder as <folder>/content/<alarm
            // image>.webp. The stream closes automatically, and an IOException leaves the layout's
            // default image in place.
            try (InputStream image = getAssets().open(folderName + "/content/" + items.getMudraAlarmImg() + ".webp")) {
                Drawable d = Drawable.createFromStream(image, null);
                backgroundImage.setImageDrawable(d);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            toolbarTitle.setText(R.string.quick_practice);
            // Quick practice always starts at 5 minutes, which is progress 0.
            recommendTime = 5;
        }
    }

    /**
     * The inverse of progressStepValues: minutes become progress as (time-5)*2. So 5 gives 0 and
     * 25 gives 40. Both 0 and 5 map to 0.
     */
    public int preProgress(int time) {
        int value;
        if (time == 0) {
            value = 0;
        } else {
            value = time - 5;
            value = value * 2;
        }
        return value;
    }

    public String progressStepValues(int progress) {
        String value;
        // Integer division maps two progress steps to one minute: 0 and 1 give 5, 20 gives 15, and
        // 80 gives 45.
        value = String.valueOf(progress / 2 + 5);
        return value;
    }

    public void SeekIndicatorView() {
        // The bitmap is the seek bar's full size, so every line x computed from the bar's width
        // and padding lands at the same place as its tick.
        seekBitmap = Bitmap.createBitmap(seekBar.getWidth(), seekBar.getHeight(), Bitmap.Config.ARGB_8888);
        View llContainer = findViewById(R.id.interval_lay);
        seekCanvas = new Canvas(seekBitmap);
        Paint paint = new Paint();
        paint.setColor(grey);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        int lineImagePos, position;
        for (int i = 0, count = intervalLineValue.length; i < count; i++) {
            position = intervalLineValue[i];
            int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            // The lines use the same formula as the labels and thumb: width*position/max plus the
            // left padding. Endpoints beyond the bitmap are clipped, so each line spans the full
            // height.
            lineImagePos = (width * position) / seekBar.getMax();
            lineImagePos += (seekBar.getPaddingLeft());
            seekCanvas.drawLine(lineImagePos, 250, lineImagePos, -100, paint);
            // The drawable wraps the same bitmap the canvas draws into, so it shows every line
            // drawn so far.
            Drawable drawable = new BitmapDrawable(getResources(), seekBitmap);
            llContainer.setBackground(drawable);
        }
    }

    public TextView intervalText(int x, int value) {
        TextView tv = new TextView(this);
        // A new TextView has not been measured, so its width here is 0 and the label's left edge
        // sits at x.
        x = x - tv.getWidth() / 2;
        tv.setX(x);
        String intervalValue = progressStepValues(value) + " " +
                getResources().getString(R.string.minutes_en);
        tv.setText(intervalValue);
        tv.setTypeface(customFont);
        tv.setTextSize(11);
        return tv;
    }

    public void SetTimer() {
        // Minutes become ms for the countdown. For example, 5 gives 300000, which displays as
        // "05:00".
        workOutTiming = recommendTime * 60000;
        countDownTime.setText(getDuration(workOutTiming));
        myTimer = new MyTimer();
        // An expired MyTimer with the full length makes the circle show the idle state until Play.
        myTimer.setExpired(true);
        myTimer.setTotalLength(workOutTiming);
        circle_view.update(myTimer);
        setState(TIMER_INITIALIZE);
        // A database duration of 0 leaves play unclickable until the seek bar sets a length.
        if (recommendTime == 0) {
            play_btn.setClickable(false);
        }
    }

    public void HighlightSongBtn(int value) {
        // The chosen song's button gets the dark colour and the other eleven get grey. The credit
        // line shows only for songs 10 to 12. Values outside 1 to 12 leave the colours as they
        // are.
        if (value == 1) {
            song_one.setTextColor(colorPrimaryDark);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.INVISIBLE);
        } else if (value == 2) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(colorPrimaryDark);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.INVISIBLE);
        } else if (value == 3) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(colorPrimaryDark);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.INVISIBLE);
        } else if (value == 4) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(colorPrimaryDark);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.INVISIBLE);
        } else if (value == 5) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(colorPrimaryDark);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.INVISIBLE);
        } else if (value == 6) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(colorPrimaryDark);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.INVISIBLE);
        } else if (value == 7) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(colorPrimaryDark);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.INVISIBLE);
        } else if (value == 8) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(colorPrimaryDark);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.INVISIBLE);
        } else if (value == 9) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(colorPrimaryDark);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.INVISIBLE);
        } else if (value == 10) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(colorPrimaryDark);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.VISIBLE);
        } else if (value == 11) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(colorPrimaryDark);
            song_twelve.setTextColor(text_grey);
            songCreditText.setVisibility(View.VISIBLE);
        } else if (value == 12) {
            song_one.setTextColor(text_grey);
            song_two.setTextColor(text_grey);
            song_three.setTextColor(text_grey);
            song_four.setTextColor(text_grey);
            song_five.setTextColor(text_grey);
            song_six.setTextColor(text_grey);
            song_seven.setTextColor(text_grey);
            song_eight.setTextColor(text_grey);
            song_nine.setTextColor(text_grey);
            song_ten.setTextColor(text_grey);
            song_eleven.setTextColor(text_grey);
            song_twelve.setTextColor(colorPrimaryDark);
            songCreditText.setVisibility(View.VISIBLE);
        }
    }

    public void UpdateTimer(long millisUntilFinished, long duration, String action) {
        // A new MyTimer is built on each call. Its elapsed time is set to the remaining ms from
        // the tick, and the circle view draws from that.
        myTimer = new MyTimer();
        myTimer.setRunning(true);
        myTimer.setReset(false);
        myTimer.setTotalLength(duration);
        if (action.equalsIgnoreCase("OnTick")) {
            countDownTime.setText(getDuration(millisUntilFinished));
            myTimer.setElapsedTime(millisUntilFinished);
            myTimer.setExpired(false);
            circle_view.update(myTimer);
        } else if (action.equalsIgnoreCase("OnFinish")) {
            // On finish the label goes back to the full selected length, so another run can start
            // straight away with the same setting.
            countDownTime.setText(getDuration(workOutTiming));
            setState(TIMER_INITIALIZE);
            myTimer = new MyTimer();
            myTimer.setElapsedTime(0f);
            myTimer.setExpired(true);
            circle_view.update(myTimer);
            // Cancelling here also covers the Reset path, which calls onFinish itself after
            // cancelling.
            countDownTimer.cancel();
            play_btn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.play));
            resetBtn.setTextColor(grey);
            resetBtn.setClickable(false);
            // The seek bar was locked at the first play press and is unlocked only here, so the
            // length cannot change mid-run.
            seekBar.setEnabled(true);
            alreadyInit = false;
            // alreadyInit is cleared and the track is stopped and released, so the next run
            // reloads the current MEDITATION_SONG.
            MeditationSoundControl(SONG_STOP);
        }
    }

    /**
     * @param duration The amount of time in ms  from which to  subtract the update interval
     */

    public void UpdateDurationStats(long duration) {

        // Each call adds one interval, 60000 ms, to both the stats and the total practiced
        // duration, and only for content pages.
        if (contentId != 0) {
            DBOperation dbOperation = new DBOperation(this);
            dbOperation.openSqliteDB();
            dbOperation.addPracticedDurationStats(contentId, updateDurationInterval);
            dbOperation.addPracticedDuration(contentId, updateDurationInterval);
            dbOperation.closeSqliteDB();
        }
        // A duration of 0 is the last record point. The mood dialog is posted on the main looper
        // one second later, and the handler is kept so onDestroy can remove the pending post.
        if (duration == 0) {
            emotiHandler = new Handler(Looper.getMainLooper());
            Runnable emotiRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The flag stops a mood dialog from opening over an exit dialog or another
                        // mood dialog that is already showing.
                        if (IS_DIALOG_OPEN == 0) {
                            IS_DIALOG_OPEN = 1;
                            MoodDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            emotiHandler.postDelayed(emotiRunnable, 1000L);
            // This stops the many later ticks that also read "00:00" from recording extra minutes.
            stopUpdateDuration = true;
        } else {
            // The next record point is one minute lower. With 300000 ms, records fall at 04:00,
            // 03:00, 02:00, 01:00 and 00:00, which is five minutes for a five-minute run.
            updateDuration = duration - updateDurationInterval;
            updateTiming = getDuration(updateDuration);
        }
    }

    public void UpdateUserMood(int mood) {

        if (contentId != 0) {
            DBOperation dbOperation = new DBOperation(this);
            dbOperation.openSqliteDB();
            dbOperation.addPracticedUserMood(contentId, mood);
            dbOperation.closeSqliteDB();
        }
    }

    public void StartCountDown(long time) {

        // Updating Practise Duration-Stats
        updateDuration = time - updateDurationInterval;
        updateTiming = getDuration(updateDuration);
        // An anonymous TimerFunctions is created with the total ms and 22L and started at once.
        // Pause and Resume act on this same instance, and Play builds a new one for each run.
        countDownTimer = new TimerFunctions(time, 22L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While the activity is in the background only the label text is kept current. The
                // circle view catches up on the first tick after onResume.
                if (!APP_PAUSE_STATE) {
                    UpdateTimer(millisUntilFinished, time, "OnTick");
                }else{
                    countDownTime.setText(getDuration(millisUntilFinished));
                }
                // updateTiming moves to the next minute after a match, so the many ticks that show
                // the same mm:ss record only once.
                if (!stopUpdateDuration &&
                        updateTiming.equalsIgnoreCase(getDuration(millisUntilFinished))) {
                    UpdateDurationStats(updateDuration);
                }
                // The label text was set earlier in this same tick, so it always matches
                // millisUntilFinished. tickSoundInit makes the alert start once per run.
                if(!tickSoundInit && countDownTime.getText().toString()
                        .equalsIgnoreCase("00:00")){
                    MeditationSoundControl(PLAY_ALERT_SOUND);
                }
                // At "00:03" the music is asked to fade over 3000 ms, which matches the time left.
                if(!isVolumeReduce &&
                        countDownTime.getText().toString().equalsIgnoreCase("00:03")){
                   MeditationSoundControl(FADE_OUT);
                }
            }

            @Override
            public void onFinish() {
                // Passes 0 remaining and the run's total to the shared finish path. The per-run
                // flags are then cleared so the next run again records stats, plays the alert and
                // fades.
                UpdateTimer(0L, time, "OnFinish");
                tickSoundInit = false;
                stopUpdateDuration = false;
                isVolumeReduce = false;
            }

        }.start();
    }

    // Get Duration in String Format
    public static String getDuration(long time) {

        // Values are truncated, not rounded. 300000 gives "05:00", 59999 gives "00:59", and
        // 3723000 gives h=1, m=2, s=3, so "1:02:03". Minutes and seconds are zero-padded, but
        // hours are not.
        long s = (time / 1000) % 60;
        long m = (time / (1000 * 60)) % 60;
        long h = (time / (1000 * 60 * 60));
        String sec, min, hr, duration;
        if (s < 10) {
            sec = "0" + s;
        } else {
            sec = "" + s;
        }
        if (m < 10) {
            min = "0" + m;
        } else {
            min = "" + m;
        }
        hr = "" + h;

        if (h > 0) {
            duration = hr + ":" + min + ":" + sec;
        } else {
            duration = min + ":" + sec;
        }
        return duration;
    }

    public void BackLightOn() {
        // The screen is kept on while the countdown runs. Pause, Reset, onPause and onDestroy
        // clear it.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void BackLightOnClear() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Song related Values and Functions    /////////////////

    public int MeditationSong(int song) {

        int songID;
        // Ids 1 to 12 match the twelve song buttons in order. Each maps to a raw track whose
        // suffix is one lower than the id.
        switch (song) {
            case 1:
                songID = R.raw.theme;
                break;
            case 2:
                songID = R.raw.theme_one;
                break;
            case 3:
                songID = R.raw.theme_two;
                break;
            case 4:
                songID = R.raw.theme_three;
                break;
            case 5:
                songID = R.raw.theme_four;
                break;
            case 6:
                songID = R.raw.theme_five;
                break;
            case 7:
                songID = R.raw.theme_six;
                break;
            case 8:
                songID = R.raw.theme_seven;
                break;
            case 9:
                songID = R.raw.theme_eight;
                break;
            case 10:
                songID = R.raw.theme_nine;
                break;
            case 11:
                songID = R.raw.theme_ten;
                break;
            case 12:
                songID = R.raw.theme_eleven;
                break;
            default:
                songID = 1;
        }
        return songID;
    }

    public String getSongState() {
        return songState;
    }

    public void setSongState(String state) {
        songState = state;
    }

    /**
     * Music commands act only when soundEnable is set, but STOP still releases a loaded track; the
     * alert commands do not check it. PLAY
     * and RESUME load the chosen track on first use and call Play() after that. STOP releases the
     * player and clears alreadyInit, so the next PLAY reloads the current MEDITATION_SONG.
     * meditationSound must exist for PLAY, PAUSE and the alert commands; it is created on the
     * first play press.
     */
    public void MeditationSoundControl(String state) {

        if (soundEnable) {
            if (state.equalsIgnoreCase(SONG_PLAY) || state.equalsIgnoreCase(SONG_RESUME)) {
                setSongState(state);
                // Once the track is loaded, PLAY and RESUME just continue it. The first PLAY after
                // a stop loads the track instead.
                if (alreadyInit) {
                    meditationSound.Play();
                } else  {
                    if (!alreadyInit){
                    // The preference is read again so a song picked after onCreate is the one that
                    // loads.
                    song = pref.getInt("MEDITATION_SONG", 1);
                    meditationSound.InitMusic(MeditationSong(song));
                    alreadyInit = true;
                    }
                }
            }else if (state.equalsIgnoreCase(SONG_PAUSE)) {
                setSongState(state);
                meditationSound.Pause();
            }else if(state.equalsIgnoreCase(FADE_OUT)){
                // A null check is needed here because FADE_OUT can arrive before any play press
                // has created the player.
                if(meditationSound!=null)
                    meditationSound.FadeOutSound(3000);
                isVolumeReduce = true;
            } else if (state.equalsIgnoreCase(SONG_STOP)) {
                setSongState(state);
                if (meditationSound != null) {
                    meditationSound.Stop();
                    meditationSound.ReleaseMediaPlayer();
                }
                alreadyInit = false;
            }
        }
        // With music off, a track loaded earlier in the run is still released at its end.
        if (!soundEnable && state.equalsIgnoreCase(SONG_STOP) && meditationSound != null) {
            meditationSound.ReleaseMediaPlayer();
        }

        // The alert does not depend on soundEnable. It is reached only from a running countdown,
        // and the play press that started that countdown created meditationSound first.
        if(state.equalsIgnoreCase(PLAY_ALERT_SOUND)){
            meditationSound.InitAlertMusic(R.raw.tick);
            tickSoundInit = true;
        }

        // Pausing or resuming the alert only happens once it has started this run, so a pause
        // earlier in the run leaves it alone.
        if (tickSoundInit) {
            if (state.equalsIgnoreCase(PAUSE_ALERT_SOUND)) {
                meditationSound.AlertSoundPause();
            } else if (state.equalsIgnoreCase(RESUME_ALERT_SOUND)) {

                meditationSound.AlertSoundPlay();
            }
           }

    }

    @Override
    public void PauseTimer() {
        // Acting only in START makes repeated callbacks, or callbacks while paused or idle, do
        // nothing.
        if(getState().equalsIgnoreCase(TIMER_START)){
            Pause();
        }
    }

    public void Play() {
        BackLightOn();
        // The countdown starts from workOutTiming, which holds the length last set by SetTimer or
        // the seek bar.
        StartCountDown(workOutTiming);
        setState(TIMER_START);
        play_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
        resetBtn.setClickable(false);
        resetBtn.setTextColor(grey);
        // The music command comes last. Outside START, UpdateSound and UpdateSongPreference do not
        // start music, so the state must already be START by this point.
        MeditationSoundControl(SONG_PLAY);
    }

    public void Pause() {
        BackLightOnClear();
        // pause keeps the remaining time on the same TimerFunctions, so Resume continues from it
        // rather than restarting.
        countDownTimer.pause();
        setState(TIMER_PAUSE);
        play_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
        resetBtn.setClickable(true);
        resetBtn.setTextColor(text_grey);
        MeditationSoundControl(SONG_PAUSE);
        // The alert pause has effect only after 00:00 has started the tick sound.
        MeditationSoundControl(PAUSE_ALERT_SOUND);
    }

    public void Resume() {
        BackLightOn();
        // The countdown carries on from the time kept by pause. No new timer is created and no
        // stats point is moved.
        countDownTimer.resume();
        setState(TIMER_START);
        play_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
        resetBtn.setClickable(false);
        resetBtn.setTextColor(grey);
        MeditationSoundControl(SONG_RESUME);
        MeditationSoundControl(RESUME_ALERT_SOUND);
    }

    public void Reset() {
        BackLightOnClear();
        // Reset acts only while paused. Calling onFinish by hand sends it through the same cleanup
        // as a natural finish, including stopping the music and clearing the per-run flags, but no
        // mood dialog is shown.
        if (getState().equalsIgnoreCase(TIMER_PAUSE)) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            setState(TIMER_INITIALIZE);
            play_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));

        }
    }

    public void ProgressChanging(String action, int time) {
        // "Tracking" snaps the seek bar to the given step. Any other action only rewrites the
        // tooltip with that step's minutes.
        if (action.equalsIgnoreCase("Tracking")) {
            seekBar.setProgress(time);
        } else {
            String value = progressStepValues(time) + " " +
                    getResources().getString(R.string.minutes_en);
            tooltipValue.setText(value);
        }
    }

    public void UpdateProgress(String action) {
        // Progress snaps to the nearest multiple of 10, which is a 5-minute step: 0 to 5 give 0, 6
        // to 15 give 10, and so on up to 76 to 80, which give 80. For example, 23 snaps to 20,
        // which is 15 minutes.
        if (seekBar.getProgress() >= 0 && seekBar.getProgress() <= 5) {
            ProgressChanging(action, 0);
        } else if (seekBar.getProgress() >= 6 && seekBar.getProgress() <= 10
                || seekBar.getProgress() >= 11 && seekBar.getProgress() <= 15) {
            ProgressChanging(action, 10);
        } else if (seekBar.getProgress() >= 16 && seekBar.getProgress() <= 20
                || seekBar.getProgress() >= 21 && seekBar.getProgress() <= 25) {
            ProgressChanging(action, 20);
        } else if (seekBar.getProgress() >= 26 && seekBar.getProgress() <= 30
                || seekBar.getProgress() >= 31 && seekBar.getProgress() <= 35) {
            ProgressChanging(action, 30);
        } else if (seekBar.getProgress() >= 36 && seekBar.getProgress() <= 40
                || seekBar.getProgress() >= 41 && seekBar.getProgress() <= 45) {
            ProgressChanging(action, 40);
        } else if (seekBar.getProgress() >= 46 && seekBar.getProgress() <= 50
                || seekBar.getProgress() >= 51 && seekBar.getProgress() <= 55) {
            ProgressChanging(action, 50);
        } else if (seekBar.getProgress() >= 56 && seekBar.getProgress() <= 60
                || seekBar.getProgress() >= 61 && seekBar.getProgress() <= 65) {
            ProgressChanging(action, 60);
        } else if (seekBar.getProgress() >= 66 && seekBar.getProgress() <= 70
                || seekBar.getProgress() >= 71 && seekBar.getProgress() <= 75) {
            ProgressChanging(action, 70);
        } else if (seekBar.getProgress() >= 76 && seekBar.getProgress() <= 80) {
            ProgressChanging(action, 80);
        }
    }

    // Cases fall through on purpose: each checked mood from the given one onwards clears the others
    private void setShadeImage(int me) {
        // A ToggleButton flips its checked state before the click listener runs, so isChecked
        // already shows the user's new choice. With case 1 checked, the others are cleared and the
        // later cases then find nothing checked.
        switch (me) {
            case 1:
                if (mood_one.isChecked()) {
                    mood_two.setChecked(false);
                    mood_three.setChecked(false);
                    mood_four.setChecked(false);
                    mood_five.setChecked(false);
                }
            case 2:
                if (mood_two.isChecked()) {
                    mood_one.setChecked(false);
                    mood_three.setChecked(false);
                    mood_four.setChecked(false);
                    mood_five.setChecked(false);
                }
            case 3:
                if (mood_three.isChecked()) {
                    mood_one.setChecked(false);
                    mood_two.setChecked(false);
                    mood_four.setChecked(false);
                    mood_five.setChecked(false);
                }
            case 4:
                if (mood_four.isChecked()) {
                    mood_one.setChecked(false);
                    mood_two.setChecked(false);
                    mood_three.setChecked(false);
                    mood_five.setChecked(false);
                }
            case 5:
                if (mood_five.isChecked()) {
                    mood_one.setChecked(false);
                    mood_two.setChecked(false);
                    mood_three.setChecked(false);
                    mood_four.setChecked(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!getState().equalsIgnoreCase(TIMER_INITIALIZE)) {
            // A running session is paused before the exit dialog, so the countdown and music stop
            // while the user decides.
            if (getState().equalsIgnoreCase(TIMER_START)) {
                Pause();
                meditationSound.Pause();
            }
            if (IS_DIALOG_OPEN == 0) {
                IS_DIALOG_OPEN = 1;
                WorkOutExitDialog();
            }
        } else {
            // From the idle state the page closes at once with RESULT_OK. For users who are
            // neither premium nor donors, the banner is removed first.
            setResult(RESULT_OK);
            if (!isPremium && !isDonated && adsDisplay!=null) {
                adsDisplay.RemoveBannerAds();
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        // One handler serves the page buttons and also the mood dialog views, which MoodDialog
        // registers. The mood cases assume that dialog's fields are set.
        switch (v.getId()) {
            case R.id.reset_btn:
                Reset();
                break;
            case R.id.play_btn:
                if (getState().equalsIgnoreCase(TIMER_INITIALIZE)) {
                    // meditationSound is created on the first play press only and is reused by
                    // later runs on this page.
                    if (meditationSound==null)
                        meditationSound = new WorkOutMeditationSound(this);
                    Play();
                    // The length is locked while a run exists. The finish path unlocks it.
                    seekBar.setEnabled(false);
                } else if (getState().equalsIgnoreCase(TIMER_START)) {
                    Pause();
                } else if (getState().equalsIgnoreCase(TIMER_PAUSE)) {
                    Resume();
                }
                break;
            case R.id.sound_one:
                // Each song button logs its own analytics label and saves its id.
                // UpdateSongPreference ignores the tap when that song is already chosen.
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_ONE", 0L);
                UpdateSongPreference(1);
                break;
            case R.id.sound_two:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_TWO", 0L);
                UpdateSongPreference(2);
                break;

            case R.id.sound_three:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_THREE", 0L);
                UpdateSongPreference(3);
                break;
            case R.id.sound_four:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_FOUR", 0L);
                UpdateSongPreference(4);
                break;
            case R.id.sound_five:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_FIVE", 0L);
                UpdateSongPreference(5);
                break;
            case R.id.sound_six:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_SIX", 0L);
                UpdateSongPreference(6);
                break;
            case R.id.sound_seven:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_SEVEN", 0L);
                UpdateSongPreference(7);
                break;
            case R.id.sound_eight:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_EIGHT", 0L);
                UpdateSongPreference(8);
                break;
            case R.id.sound_nine:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_NINE", 0L);
                UpdateSongPreference(9);
                break;
            case R.id.sound_ten:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_TEN", 0L);
                UpdateSongPreference(10);
                 break;
            case R.id.sound_eleven:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_ELEVEN", 0L);
                UpdateSongPreference(11);
                 break;
            case R.id.sound_twelve:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION,
                        "MEDITATION_MUSIC_TWELVE", 0L);
                UpdateSongPreference(12);
                break;
            case R.id.tooltip_text_container:
                // Tapping the tooltip while a run exists only shows a hint, because the length can
                // change only from the idle state.
                if (!getState().equalsIgnoreCase("INITIALIZE")) {
                    ToastFunction(getResources().getString(R.string.please_reset));
                }
                break;
            case R.id.tooltip_container:
                if (!getState().equalsIgnoreCase(TIMER_INITIALIZE)) {
                    ToastFunction(getResources().getString(R.string.please_reset));
                }
                break;
            case R.id.mood_one_image:
                // Each mood sets its display icon and label, clears the other toggles through
                // setShadeImage and keeps its 1 to 5 value for submission.
                main_image.setImageResource(R.drawable.awful_display_icon);
                send_feedback.setTextColor(ContextCompat.getColor(this, R.color.white));
                moodText.setText(getString(R.string.awful));
                setShadeImage(1);
                mood_position = 1;
                break;

            case R.id.mood_two_image:
                main_image.setImageResource(R.drawable.bad_display_icon);
                send_feedback.setTextColor(ContextCompat.getColor(this, R.color.white));
                moodText.setText(getString(R.string.ok_small));
                setShadeImage(2);
                mood_position = 2;
                break;
            case R.id.mood_three_image:
                main_image.setImageResource(R.drawable.default_display_icon);
                send_feedback.setTextColor(ContextCompat.getColor(this, R.color.white));
                moodText.setText(getString(R.string.fine));
                setShadeImage(3);
                mood_position = 3;
                break;
            case R.id.mood_four_image:
                main_image.setImageResource(R.drawable.good_display_icon);
                send_feedback.setTextColor(ContextCompat.getColor(this, R.color.white));
                moodText.setText(getString(R.string.good));
                setShadeImage(4);
                mood_position = 4;
                break;
            case R.id.mood_five_image:
                main_image.setImageResource(R.drawable.great_display_icon);
                send_feedback.setTextColor(ContextCompat.getColor(this, R.color.white));
                moodText.setText(getString(R.string.great));
                setShadeImage(5);
                mood_position = 5;
                break;
            case R.id.dialog_close:
                dialogWhichDisplayAlert.dismiss();
                break;
            case R.id.send_feeback:
                // A mood is stored only when one toggle is checked. The dialog is dismissed first,
                // which resets IS_DIALOG_OPEN through the dismiss listener.
                if (mood_one.isChecked() || mood_two.isChecked() ||
                        mood_three.isChecked() || mood_four.isChecked() || mood_five.isChecked()) {
                    send_feedback.setTextColor(ContextCompat.getColor(this, R.color.white));
                    dialogWhichDisplayAlert.dismiss();
                    UpdateUserMood(mood_position);
                        Toast.makeText(this, getString(R.string.tq_feedback), Toast.LENGTH_LONG).show();
                    if (!isPremium && !isDonated) {
                        // The full-screen ad call is wrapped so that any exception is only logged
                        // and the feedback path still finishes.
                        try {
                            BaseActivity baseActivity = new BaseActivity() {
                            };
                            baseActivity.ShowWorkoutFSAds();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    send_feedback.setTextColor(ContextCompat.getColor(this, R.color.white));
                    send_feedback.setTextColor(ContextCompat.getColor(this, R.color.text_color));
                    // With no mood chosen, the dialog stays open and a toast asks for a choice.
                    Toast.makeText(this, getString(R.string.none_feedback), Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    public void UpdateSongPreference(int id) {
        // Choosing the current song again does nothing.
        if (song != id) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("MEDITATION_SONG", id);
            editor.apply();
            // The in-memory song is read back from the preference, so the field and the stored
            // value stay the same.
            song = pref.getInt("MEDITATION_SONG", 1);
            HighlightSongBtn(song);
            if (getSongState() !=null && !getSongState().equalsIgnoreCase(SONG_STOP)) {
                // STOP releases the loaded track and clears alreadyInit, so the next PLAY loads
                // the new id. Playback restarts at once only while the timer is running.
                MeditationSoundControl(SONG_STOP);
                alreadyInit = false;
                if (!getSongState().equalsIgnoreCase(SONG_PAUSE)
                        && getState().equalsIgnoreCase(TIMER_START)) {
                    MeditationSoundControl(SONG_PLAY);
                }
            }
        }
    }

    public void UpdateSound(boolean checked) {
        // Turning sound off disables and dims all twelve buttons through the enable/disable colour
        // list.
        if (!checked) {
            song_one.setEnabled(false);
            song_two.setEnabled(false);
            song_three.setEnabled(false);
            song_four.setEnabled(false);
            song_five.setEnabled(false);
            song_six.setEnabled(false);
            song_seven.setEnabled(false);
            song_eight.setEnabled(false);
            song_nine.setEnabled(false);
            song_ten.setEnabled(false);
            song_eleven.setEnabled(false);
            song_twelve.setEnabled(false);
            findViewById(R.id.song_title).setEnabled(false);
            song_one.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_two.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_three.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_four.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_five.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_six.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_seven.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_eight.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_nine.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_ten.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_eleven.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            song_twelve.setTextColor(ContextCompat.getColorStateList(this, R.color.text_enable_disable));
            // Music is paused before soundEnable turns false, because MeditationSoundControl
            // ignores music commands once it is off.
            if (getState().equalsIgnoreCase(TIMER_START)) {
                MeditationSoundControl(SONG_PAUSE);
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("WORKOUT_SOUND_ENABLE", false);
            editor.apply();
            // soundEnable is read back from the preference, so the field always matches the stored
            // value.
            soundEnable = pref.getBoolean("WORKOUT_SOUND_ENABLE", true);
        } else {
            song_one.setEnabled(true);
            song_two.setEnabled(true);
            song_three.setEnabled(true);
            song_four.setEnabled(true);
            song_five.setEnabled(true);
            song_six.setEnabled(true);
            song_seven.setEnabled(true);
            song_eight.setEnabled(true);
            song_nine.setEnabled(true);
            song_ten.setEnabled(true);
            song_eleven.setEnabled(true);
            song_twelve.setEnabled(true);
            findViewById(R.id.song_title).setEnabled(true);
            // Turning sound on restores the highlight for the current song, because the disabled
            // state had replaced the button colours.
            HighlightSongBtn(song);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("WORKOUT_SOUND_ENABLE", true);
            editor.apply();
            soundEnable = pref.getBoolean("WORKOUT_SOUND_ENABLE", true);
            // Music starts only after soundEnable is true. If nothing was loaded this run, PLAY
            // loads the track, and otherwise it resumes the paused one.
            if (getState().equalsIgnoreCase(TIMER_START)) {
                MeditationSoundControl(SONG_PLAY);
            }
        }
    }

    public void ToastFunction(String str) {
        // The previous toast is cancelled so repeated taps replace the message instead of
        // queueing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void UpdateToolTip() {
        int progress = seekBar.getProgress();

        // Near 80 Touching
        if (seekBar.getMax() == progress || progress >= 77 && progress <= 79) {
            int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            // The same x formula as the labels is used. For example, an 800 px track at progress
            // 40 gives 400, plus the left padding.
            int x = (width * seekBar.getProgress()) / seekBar.getMax();
            x += seekBar.getPaddingLeft();
            int midpoint = (tooltipValue.getWidth() / 2) + dpToPx(13);
            int mid_point_image = tooltip_image.getWidth() / 2;
            tooltipValue.setX(x - midpoint);
            tooltip_image.setX(x - mid_point_image);
        } else {
            // Near 0 Touching
            if (progress == 0 || progress == 1 || progress == 2) {
                int thumbMidPointPos = seekBar.getThumb().getBounds().left;
                tooltipValue.setX(thumbMidPointPos);
                tooltip_image.setX(thumbMidPointPos + dpToPx(11));
            } else {
                int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                int x = (width * seekBar.getProgress()) / seekBar.getMax();
                x += seekBar.getPaddingLeft();
                int midpoint = (tooltipValue.getWidth() / 2);
                int mid_point_image = (tooltip_image.getWidth() / 2);
                tooltipValue.setX(x - midpoint);
                tooltip_image.setX(x - mid_point_image);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the content id and page type are kept, and onCreate reads them back before
        // SetValues.
        outState.putInt("cId", contentId);
        outState.putString("pageType", pageType);
        super.onSaveInstanceState(outState);
    }

    private void MoodDialog() {
        Rect rectg = new Rect();
        Window windows = getWindow();
        windows.getDecorView().getWindowVisibleDisplayFrame(rectg);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MoodAlertDialog);
        View dialogLayout;
        ViewGroup container = findViewById(android.R.id.content);
        LayoutInflater inflater = this.getLayoutInflater();
        dialogLayout = inflater.inflate(R.layout.dialog_mood, container, false);
        // The dialog is given the width of the visible window frame, which is the full width.
        dialogLayout.setMinimumWidth((int) (rectg.width() * 1.0f));
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        // These fields are set only here and are read by onClick's mood cases and the submit case.
        main_image = dialogLayout.findViewById(R.id.main_emoji);
        moodText = dialogLayout.findViewById(R.id.mood_text);
        send_feedback = dialogLayout.findViewById(R.id.send_feeback);
        ImageView dialog_close = dialogLayout.findViewById(R.id.dialog_close);
        mood_one = dialogLayout.findViewById(R.id.mood_one_image);
        mood_two = dialogLayout.findViewById(R.id.mood_two_image);
        mood_three = dialogLayout.findViewById(R.id.mood_three_image);
        mood_four = dialogLayout.findViewById(R.id.mood_four_image);
        mood_five = dialogLayout.findViewById(R.id.mood_five_image);

        dialog_close.setOnClickListener(this);
        mood_one.setOnClickListener(this);
        mood_two.setOnClickListener(this);
        mood_three.setOnClickListener(this);
        mood_four.setOnClickListener(this);
        mood_five.setOnClickListener(this);
        send_feedback.setOnClickListener(this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel and dismiss both clear the flag, so the next back press or finish can
                // open a dialog again.
                IS_DIALOG_OPEN = 0;
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                IS_DIALOG_OPEN = 0;
            }
        });

        // The same field holds whichever of the mood or exit dialogs is current, and the close,
        // submit and onDestroy paths act on it.
        dialogWhichDisplayAlert = builder.create();
        // show it
        dialogWhichDisplayAlert.show();
    }

    private void WorkOutExitDialog() {
        // Above API 23, a full-screen plain dialog acts as a backdrop. It shows a blurred
        // screenshot of the page with a pattern overlaid, and the confirm dialog opens on top of
        // it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            fakeDialogUseToGetWindowForBlurEffect = new Dialog(this);
            //Take a screenshot of the current screen from the DecorView, blur it and store it in the map Bitmap

            fakeDialogUseToGetWindowForBlurEffect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The screenshot is taken before the backdrop is shown, so it captures the page
            // itself.
            map = blurBackground.takeScreenShot(this);
            pattern = BitmapFactory.decodeResource(getResources(), R.drawable.dialogue_pattern);
            resizedBitmap = blurBackground.scaleToActualAspectRatio(pattern, this);
            // The blur gets radius 25, and the result is overlaid with the pattern scaled to the
            // screen's aspect ratio.
            Bitmap blurBitmap = blurBackground.blurBitmap(map, 25, this);
            fast = blurBackground.overlay(blurBitmap, resizedBitmap);
            //assign the Blur BitMap to a Drawable object called drawable which will then be assigned
            //as background drawable of the fake Dialogue used to take the Blur Screenshot
            Drawable drawable = new BitmapDrawable(getResources(), fast);
            fakeDialogUseToGetWindowForBlurEffect.getWindow().setBackgroundDrawable(drawable);
            fakeDialogUseToGetWindowForBlurEffect.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            fakeDialogUseToGetWindowForBlurEffect.getWindow().setGravity(Gravity.CENTER);
            fakeDialogUseToGetWindowForBlurEffect.show();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Transparent_Theme);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        TextView dialog_title = dialogLayout.findViewById(R.id.dialog_title);
        String title = getResources().getString(R.string.quick_practice);
        if (!mudraName.isEmpty() && mudraName != null) {
            title = mudraName;
        }
        // Content pages show the mudra name with "[SQ]" turned back into an apostrophe. Quick
        // practice shows its fixed title.
        String xTitle=pageType.equalsIgnoreCase("Content")?title.replace("[SQ]", "\'"):getString(R.string.quick_practice);
        dialog_title.setText(xTitle);
        TextView no = dialogLayout.findViewById(R.id.no);
        TextView yes = dialogLayout.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backdrop and the confirm dialog are closed together, and the flag is cleared
                // so back can open the dialog again.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (null != fakeDialogUseToGetWindowForBlurEffect) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (null != fakeDialogUseToGetWindowForBlurEffect) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
                // Confirming exit returns RESULT_OK and removes the banner for users who are
                // neither premium nor donors, the same as leaving from the idle state.
                setResult(RESULT_OK);
                if (!isPremium && !isDonated && adsDisplay!=null) {adsDisplay.RemoveBannerAds();}
               finish();
            }
        });

        ImageView dialog_close = dialogLayout.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (null != fakeDialogUseToGetWindowForBlurEffect) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (null != fakeDialogUseToGetWindowForBlurEffect) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });
        // On newer versions, dismissal also drops the blur bitmaps, since a later exit dialog
        // builds them again.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (null != fakeDialogUseToGetWindowForBlurEffect) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                    IS_DIALOG_OPEN = 0;
                    clearBitMapMemory();

                } else {
                    dialogWhichDisplayAlert.cancel();
                    IS_DIALOG_OPEN = 0;
                }
            }
        });

        dialogWhichDisplayAlert = builder.create();
        // The no-title feature has to be requested before show builds the dialog's content.
        dialogWhichDisplayAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialogWhichDisplayAlert.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialogWhichDisplayAlert.show();

    }

    /**
     * Clears Cache memory intensive Bitmaps
     */

    private void clearBitMapMemory() {

        // Clearing these references lets the screenshot, pattern and blended bitmaps be collected
        // once the exit dialog is gone.
        if (map != null) {
            map = null;
        }
        if (pattern != null) {
            pattern = null;
        }
        if (resizedBitmap != null) {
            resizedBitmap = null;
        }
        if (fast != null) {
            fast = null;
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates the result. For example, at density 2.0,
        // 13 dp becomes 26 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While dragging, the tooltip follows the thumb and shows the snapped minute value, not
        // the raw progress.
        UpdateToolTip();
        UpdateProgress("ProgressChange");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        // The bar is snapped before the length is read, so the minutes always come from a 10-step
        // position.
        UpdateProgress("Tracking");
        int progress = Integer.parseInt(progressStepValues(sb.getProgress()));
        // The length is taken from the snapped progress. For example, 40 gives 25 minutes, which
        // is 1500000 ms and "25:00".
        workOutTiming = progress * 60000;
        countDownTime.setText(getDuration(workOutTiming));
        if (progress == 0) {
            play_btn.setClickable(false);
        } else {
            play_btn.setClickable(true);
        }
        UpdateToolTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning with a run in progress, running or paused, turns circle redraws back on and
        // keeps the screen on.
        if (!getState().equalsIgnoreCase(TIMER_INITIALIZE)) {

            APP_PAUSE_STATE = false;
            BackLightOn();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen-on flag is always cleared. The background flag is set only when the countdown
        // is running, so ticks then skip the circle view.
        BackLightOnClear();
        if(getState().equalsIgnoreCase(TIMER_START)){
            APP_PAUSE_STATE = true;
        }
    }

    @Override
    protected void onDestroy() {

        // On newer versions, both the backdrop and its confirm dialog are closed and their fields
        // cleared, so the check below does not touch them again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (fakeDialogUseToGetWindowForBlurEffect != null) {
                fakeDialogUseToGetWindowForBlurEffect.dismiss();
                if (dialogWhichDisplayAlert != null) {
                    dialogWhichDisplayAlert.cancel();
                }
                fakeDialogUseToGetWindowForBlurEffect = null;
                dialogWhichDisplayAlert = null;
            }
        }
        // The mood dialog has no backdrop dialog, so it is dismissed on its own.
        if (dialogWhichDisplayAlert != null) {
            dialogWhichDisplayAlert.dismiss();
        }
        super.onDestroy();
        BackLightOnClear();
        backgroundImage.setBackgroundDrawable(null);
        blurBackground = null;
        // Release Song
        if (alreadyInit) {
            meditationSound.Stop();
            meditationSound.ReleaseMediaPlayer();
            meditationSound.releaseAudioFocusForMyApp(this);
            meditationSound = null;
        }
        if (tickSoundInit) {
            // The alert release is wrapped so that any exception there is only logged and the rest
            // of teardown still runs.
            try {
                meditationSound.StopAlert();
                meditationSound.ReleaseAlertMusic();
                meditationSound.releaseAudioFocusForMyApp(this);
                meditationSound = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (emotiHandler != null) {
            // A mood dialog still waiting on its one-second post is dropped, so it cannot open
            // after the page is gone.
            emotiHandler.removeCallbacksAndMessages(null);
            emotiHandler = null;
        }
        if (circle_view != null) {
            circle_view = null;
        }
        if (seekCanvas != null) {
            seekCanvas = null;
        }
        if (seekBitmap != null) {
            seekBitmap = null;
        }
        if (seekBar != null) {
            seekBar = null;
        }
        if (myTimer != null) {
            myTimer = null;
        }
        if (countDownTimer != null) {
            // Cancelling stops further ticks, which would otherwise still call into the page's
            // views.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        tooltip_container.removeAllViews();
        circle_container.removeAllViews();
    }

    public void setState(String state) {
        // Holds one of TIMER_INITIALIZE, TIMER_START or TIMER_PAUSE. Every click, back and
        // lifecycle check compares against it.
        timerState = state;
    }

    public String getState() {
        // Returns the empty string before SetTimer runs. After that it returns one of the three
        // timer states.
        return timerState;
    }

}
