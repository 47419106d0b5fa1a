/*
 * Lets the user set a timed reminder for one item, choosing an hour and minute, a preview sound
 * and either a single day or repeating weekdays. onCreate takes the item id and alarm key
 * (randomNum) from the saved state or the intent. It loads any stored alarm from DBOperation,
 * fills the day toggles and sound buttons, records a snapshot for spotting changes, and embeds the
 * time picker fragment. Saving runs saveAlarm, removeOldAlarm, setAlarmByState and then
 * RepeatingAlarm or OneTimeAlarm, which schedule through AppAlarmManager, write the database row
 * and finish. On back, the current state is compared with the snapshot, and if anything differs a
 * blurred confirmation dialog is shown.
 */
package com.dranevia.mudras.alarm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.dranevia.font.ContextWrapper;
import com.dranevia.font.FontCache;
import com.dranevia.mudras.R;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.mudras.listing.MudraItem;
import com.dranevia.mudras.mudraads.AdsDisplay;
import com.dranevia.tplibrary.time.CustomTimePickerDialog;
import com.dranevia.utils.BlurBackground;
import com.dranevia.utils.NotificationPermissionUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the spinner's selection listener for picking an item and as the click listener for the
 * five sound buttons.
 */
public class TimePickerActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, OnClickListener {
    /**
     * Only a permission result carrying this code triggers a retry of saveAlarm or the settings
     * dialog in onRequestPermissionsResult.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION_CODE = 1001;
    private AdsDisplay adsDisplay;
    AppCompatCheckBox alarmrepeat;
    AppAlarmManager appAlarmManager;
    private View bannerholder;
    RelativeLayout days_select_container;
    String lang;
    String mudraname;
    CustomTimePickerDialog pickerDialog;
    private boolean isPremium;
    private boolean isDonated;
    /**
     * 0 means no item is chosen yet: the save button then shows a toast instead of saving, and
     * back finishes without prompting.
     */
    int contentId = 0;
    /**
     * 1 to 4 select the four preview sounds and 5 selects silent; MusicBtnState highlights by
     * these values.
     */
    int musicId = 1;
    /**
     * Stays 0 until the spinner's first selection callback, which is skipped so the default item
     * does not become the chosen content.
     */
    int SPINNER_FLAG = 0;
    String TAG = "TimePickerActivity";
    /**
     * Passed to ScheduleAlarm. It is loaded from the stored alarm only when isFromListing is set.
     * An "N" is recomputed on save, "Y" is kept, and any other value, including the initial empty
     * string, is written unchanged.
     */
    String canNotify = "";
    /**
     * True from the moment a preview player is created until it completes or a caller resets it;
     * InitAlarmMusic uses it to decide between playing and stopping.
     */
    private boolean soundState = false;
    /**
     * Days stored for this alarm when the screen opened; currentStateList is rebuilt from the
     * toggles before every comparison.
     */
    private ArrayList<Integer> previousStateList = new ArrayList<>();
    private ArrayList<Integer> currentStateList = new ArrayList<>();
    /**
     * 1 while the exit dialog is showing, so repeated back presses do not stack dialogs.
     */
    private int IS_DIALOG_OPEN = 0;
    /**
     * currentTime and previousTime use the unpadded "H : M" format, so they compare as plain
     * strings.
     */
    private String currentTime = "";
    private String previousTime = "";
    private int previousMusicId = 0;
    private int previousCId = 0;
    /**
     * Intermediate bitmaps used to build the blurred dialog background; clearBitMapMemory drops
     * these references on finish.
     */
    private Bitmap map = null, resizedBitmap = null, fast = null, pattern = null;
    boolean isFromCnt;
    boolean isFromListing;
    /**
     * Key that groups one alarm's per-day entries; getAlarmId prefixes it to each day number.
     */
    int randomNum;
    /**
     * Full-screen plain dialog that only shows the blurred screenshot behind the exit alert on
     * newer API levels.
     */
    private Dialog fakeDialogUseToGetWindowForBlurEffect;
    private AlertDialog dialogWhichDisplayAlert;
    private Animation shakeAnimation;
    private Context ctx;
    BlurBackground blurBackground;
    DBOperation databaseOperations;
    ArrayList<MudraItem> spinnerArrayList;
    MediaPlayer mediaPlayer;
    Button sound_one, sound_two, sound_three, sound_four, silent_btn;
    private ToggleButton chk_monday, chk_tuesday, chk_wednesday, chk_thursday, chk_friday, chk_sat, chk_sunday;


    /**
     * Colours the button for musicId orange and the other four grey; 5 highlights the silent
     * button, and any value outside 1..5 leaves all colours unchanged.
     */
    private void MusicBtnState(int musicId) {
        if (musicId == 1) {
            sound_one.setTextColor(ContextCompat.getColor(this, R.color.text_orange));
            sound_two.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_three.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_four.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            silent_btn.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        } else if (musicId == 2) {
            sound_two.setTextColor(ContextCompat.getColor(this, R.color.text_orange));
            sound_one.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_three.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_four.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            silent_btn.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        } else if (musicId == 3) {
            sound_three.setTextColor(ContextCompat.getColor(this, R.color.text_orange));
            sound_one.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_two.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_four.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            silent_btn.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        } else if (musicId == 4) {
            sound_four.setTextColor(ContextCompat.getColor(this, R.color.text_orange));
            sound_one.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_two.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_three.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            silent_btn.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        } else if (musicId == 5) {
            sound_four.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_one.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_two.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            sound_three.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
            silent_btn.setTextColor(ContextCompat.getColor(this, R.color.text_orange));
        }
    }

    /**
     * On API levels above M it first shows a full-screen dialog whose background is the screen
     * capture blurred at radius 25 and overlaid with the pattern bitmap. It then shows the alert
     * on top. Cancel leaves without saving, save stores the alarm, and the close icon only
     * dismisses both dialogs so the user stays on the screen.
     */
    private void alarmExitDialog() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            fakeDialogUseToGetWindowForBlurEffect = new Dialog(this);
            fakeDialogUseToGetWindowForBlurEffect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Order matters: capture, blur, overlay the scaled pattern, then set the result as the
            // window background before show().
            map = blurBackground.takeScreenShot(this);
            pattern = BitmapFactory.decodeResource(getResources(), R.drawable.dialogue_pattern);
            resizedBitmap = blurBackground.scaleToActualAspectRatio(pattern, this);
            fast = blurBackground.overlay(blurBackground.blurBitmap(map, 25, this), resizedBitmap);
            BitmapDrawable d = new BitmapDrawable(getResources(), fast);
            Window window = fakeDialogUseToGetWindowForBlurEffect.getWindow();
            window.setBackgroundDrawable(d);
            window.setLayout(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            fakeDialogUseToGetWindowForBlurEffect.show();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Transparent_Theme);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_alarm_exit, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        TextView dialogDesc = dialogView.findViewById(R.id.dialog_desc);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView save = dialogView.findViewById(R.id.save);
        String desc = getResources().getString(R.string.dialog_alarm_exit_desc);
        // The description text carries a "[MUDRANAME]" placeholder that is filled with the current
        // item name.
        desc = desc.replace("[MUDRANAME]", mudraname);
        dialogDesc.setText(desc);
        cancel.setOnClickListener(new OnClickListener() {
            // This leaves the screen without saving.
            public void onClick(View d) {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                    IS_DIALOG_OPEN = 0;
                    finishActivity();
                } else {
                    dialogWhichDisplayAlert.cancel();
                    IS_DIALOG_OPEN = 0;
                    finishActivity();
                }
            }
        });
        // saveAlarm finishes the activity itself when notification permission is granted; if
        // permission is missing it only requests it, and the dialogs still close so the screen
        // remains open.
        save.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                saveAlarm();
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });

        ImageView dialogClose = dialogView
                .findViewById(R.id.dialog_close);
        // Closes the prompt without saving or finishing, returning the user to the editor.
        dialogClose.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });

        // Runs for back or outside taps because the builder is cancelable, and also when the
        // handlers above call cancel(), so it may repeat dismissals already done.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }

        });

        // The click handlers read dialogWhichDisplayAlert when they are clicked, so assigning it
        // here before show() makes it non-null by then.
        dialogWhichDisplayAlert = builder.create();
        dialogWhichDisplayAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = dialogWhichDisplayAlert.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWhichDisplayAlert.show();
    }

    /**
     * Only drops the references so the bitmaps can be collected; it does not recycle them.
     */
    private void clearBitMapMemory() {
        if (map != null) {
            map = null;
        }

        if (resizedBitmap != null) {
            resizedBitmap = null;
        }

        if (fast != null) {
            fast = null;
        }

        if (pattern != null) {
            pattern = null;
        }
    }

    /**
     * Joins the decimal digits of randomNum and the day number. For randomNum 123456789 and day 3,
     * "1234567893" parses to 1234567893L. The result can exceed the int range, which is why it is
     * a Long.
     */
    private Long getAlarmId(int alarmDay) {
        String idStr = String.valueOf(randomNum).concat(String.valueOf(alarmDay));
        Long idNum = Long.parseLong(idStr);
        return idNum;
    }

    /**
     * Binds the sound buttons to onClick and makes every day toggle re-evaluate the repeat
     * checkbox. It makes the repeat checkbox show or hide the day row, and wires the save button.
     */
    private void initListener() {
        sound_one = (Button) findViewById(R.id.sound_one);
        sound_two = (Button) findViewById(R.id.sound_two);
        sound_three = (Button) findViewById(R.id.sound_three);
        sound_four = (Button) findViewById(R.id.sound_four);
        silent_btn = (Button) findViewById(R.id.silent_btn);
        silent_btn.setOnClickListener(this);
        sound_one.setOnClickListener(this);
        sound_two.setOnClickListener(this);
        sound_three.setOnClickListener(this);
        sound_four.setOnClickListener(this);
        chk_monday = (ToggleButton) findViewById(R.id.chk_monday);
        chk_tuesday = (ToggleButton) findViewById(R.id.chk_tuesday);
        chk_wednesday = (ToggleButton) findViewById(R.id.chk_wednesday);
        chk_thursday = (ToggleButton) findViewById(R.id.chk_thursday);
        chk_friday = (ToggleButton) findViewById(R.id.chk_friday);
        chk_sat = (ToggleButton) findViewById(R.id.chk_saturday);
        chk_sunday = (ToggleButton) findViewById(R.id.chk_sunday);
        days_select_container = (RelativeLayout) findViewById(R.id.days_select_container);
        chk_sunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                setRepeatStatus();
            }

        });

        chk_monday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                setRepeatStatus();
            }

        });

        chk_tuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                setRepeatStatus();
            }

        });

        chk_wednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                setRepeatStatus();
            }

        });

        chk_thursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                setRepeatStatus();
            }

        });

        chk_friday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                setRepeatStatus();
            }

        });

        chk_sat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                setRepeatStatus();
            }

        });

        alarmrepeat = (AppCompatCheckBox) findViewById(R.id.alarmrepeat);
        Typeface CF = FontCache.getTypeface("fonts/brandon-text-regular.ttf", this);
        alarmrepeat.setTypeface(CF);

        FloatingActionButton set_alarm = (FloatingActionButton) findViewById(R.id.btn_set_alarm);
        set_alarm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a chosen item there is nothing to schedule, so only a toast is shown.
                if (contentId != 0) {
                    saveAlarm();
                } else {
                    Toast.makeText(TimePickerActivity.this, getResources().getString(R.string.select_mudra), Toast.LENGTH_SHORT).show();
                }

            }

        });

        alarmrepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Choose the day for alarm
                if (alarmrepeat.isChecked()) {
                    // Turning repeat on with no day selected selects all seven, so a repeating
                    // alarm never starts with an empty day set.
                    if (!chk_sunday.isChecked() && !chk_monday.isChecked() && !chk_tuesday.isChecked() && !chk_wednesday.isChecked()
                            && !chk_thursday.isChecked() && !chk_friday.isChecked() && !chk_sat.isChecked()) {
                        // Each setChecked fires setRepeatStatus. After the seventh, all are
                        // checked and it sets repeat to true, which is already its state, so no
                        // further callback occurs.
                        chk_sunday.setChecked(true);
                        chk_monday.setChecked(true);
                        chk_tuesday.setChecked(true);
                        chk_wednesday.setChecked(true);
                        chk_thursday.setChecked(true);
                        chk_friday.setChecked(true);
                        chk_sat.setChecked(true);
                    }

                    days_select_container.setVisibility(View.VISIBLE);

                } else {
                    // Hiding the row leaves the toggles as they were; they are simply ignored by
                    // getCurrentAlarmState and setAlarmByState while repeat is off.
                    days_select_container.setVisibility(View.GONE);
                }
            }

        });

        // The listener only reacts to changes, so the initial visibility must be set from the
        // checkbox's current state here.
        if (alarmrepeat.isChecked()) {
            days_select_container.setVisibility(View.VISIBLE);
        } else {
            days_select_container.setVisibility(View.GONE);
        }

    }

    /**
     * Loads every item for the current language and uses it as the spinner's data. Setting the
     * adapter triggers the initial selection callback that SPINNER_FLAG skips.
     */
    private void setMudraSpinner() {
        databaseOperations.openSqliteDB();
        spinnerArrayList = databaseOperations.getAllMudras(lang);
        databaseOperations.closeSqliteDB();
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        MudraSpinner customAdapter = new MudraSpinner(TimePickerActivity.this, spinnerArrayList);
        spinner.setAdapter(customAdapter);
    }

    /**
     * Builds a 9-digit key: the two-digit year and day of month from "yydd", followed by
     * nextInt(20000)+10000, which is always 5 digits in 10000..29999. The largest possible value,
     * 993129999, fits in an int. When the year digits start with 0, parsing drops that zero and
     * gives 8 digits.
     */
    public int genRnum() {
        Date date = new Date();
        final DateFormat dateFormat = new SimpleDateFormat("yydd");
        String dt = dateFormat.format(date);
        String rNumStr = dateFormat.format(date) + String.valueOf(new Random(System.currentTimeMillis()).nextInt(20000) + 10000);
        int rNum = Integer.parseInt(rNumStr);
        return rNum;
    }

    public boolean getSoundState() {
        return soundState;
    }

    public void setSoundState(boolean soundState) {
        this.soundState = soundState;
    }

    public int getMusicId() {
        return musicId;
    }

    /**
     * Refills the list with the days in effect now. 1 is Sunday through 7 Saturday, matching
     * Calendar.DAY_OF_WEEK. 0 stands for a one-time alarm, except when isFromCnt is set.
     */
    public void getCurrentAlarmState() {
        currentStateList.clear();
        if (alarmrepeat.isChecked()) {
            if (chk_sunday.isChecked()) {
                currentStateList.add(1);
            }
            if (chk_monday.isChecked()) {
                currentStateList.add(2);
            }

            if (chk_tuesday.isChecked()) {
                currentStateList.add(3);
            }
            if (chk_wednesday.isChecked()) {
                currentStateList.add(4);
            }
            if (chk_thursday.isChecked()) {
                currentStateList.add(5);
            }
            if (chk_friday.isChecked()) {
                currentStateList.add(6);
            }
            if (chk_sat.isChecked()) {
                currentStateList.add(7);
            }
        } else {
            // With isFromCnt and repeat off, the list stays empty. That matches the empty
            // previousStateList such an alarm has when no days were stored, so no change is
            // reported.
            if (!isFromCnt) {
                currentStateList.add(0);
            }
        }
    }

    /**
     * musicId here is a raw sound resource, not the 1..5 field. The method toggles: with no active
     * preview it creates a player and marks sound active; otherwise it stops the current player
     * and clears the flag.
     */
    public void InitAlarmMusic(int musicId, final View alrmBtn) {
        if (!getSoundState()) {
            mediaPlayer = MediaPlayer.create(TimePickerActivity.this, musicId);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    stopAnimation();
                    alrmBtn.startAnimation(shakeAnimation);
                }
            });
            // On natural end the player releases itself and the flag clears, so the next tap
            // creates a fresh player instead of stopping.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mediaPlayer = null;
                    setSoundState(false);
                    stopAnimation();
                }
            });
            setSoundState(true);
        } else {
            Stop();
            setSoundState(false);
        }
    }

    /**
     * Uses the same unpadded format as setTpLauncherTime; 7:05 becomes "7 : 5" on both sides. It
     * also stores the result in currentTime.
     */
    public boolean isTimeChange() {
        currentTime = pickerDialog.getSelectedTime().getHour() + " : " + pickerDialog.getSelectedTime().getMinute();
        return !previousTime.equalsIgnoreCase(currentTime);
    }

    public boolean isMusicChange() {
        return musicId != previousMusicId;
    }

    /**
     * Order is ignored: previous [1,2] and current [2,1] count as unchanged. A one-time alarm
     * stored as [0] with repeat still off gives current [0], also unchanged; differing sizes
     * report a change at once.
     */
    public boolean isDaysChange() {

        int previousStateListSize = previousStateList.size();
        int curreStateListSize = currentStateList.size();
        boolean contains = true;
        if(previousStateListSize != curreStateListSize){
            return true;
        }else{
            for (int i = 0; i < curreStateListSize; i++) {
                if(!previousStateList.contains(currentStateList.get(i))){
                    contains = false;
                    break;
                }
            }
            return !contains;
        }
    }

    public boolean isContentIdChange() {
        return contentId != previousCId;
    }

    /**
     * Same checks as the back-key path, but without the prompt. It refills currentStateList
     * through getCurrentAlarmState.
     */
    public boolean isAlarmStateChanged() {
        getCurrentAlarmState();
        // With no item chosen, nothing is considered changed.
        if (contentId != 0) {
            if (isContentIdChange()) {
                return true;
            } else if (isTimeChange()) {
                return true;
            } else if (isMusicChange()) {
                return true;
            } else if (isDaysChange()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a JSON array of {aId, day} for each checked day, from Sunday 1 to Saturday 7. For
     * randomNum 123456789 with Monday and Friday it gives
     * [{"aId":1234567892,"day":2},{"aId":1234567896,"day":6}]. With repeat off it builds a single
     * day-0 entry for OneTimeAlarm.
     */
    public void setAlarmByState() {
        JSONArray alarms = new JSONArray();
        if (alarmrepeat.isChecked()) {
            if (chk_sunday.isChecked()) {
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(1));
                    alarmDay.put("day", 1);
                    alarms.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (chk_monday.isChecked()) {
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(2));
                    alarmDay.put("day", 2);
                    alarms.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (chk_tuesday.isChecked()) {
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(3));
                    alarmDay.put("day", 3);
                    alarms.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (chk_wednesday.isChecked()) {
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(4));
                    alarmDay.put("day", 4);
                    alarms.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (chk_thursday.isChecked()) {
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(5));
                    alarmDay.put("day", 5);
                    alarms.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (chk_friday.isChecked()) {
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(6));
                    alarmDay.put("day", 6);
                    alarms.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (chk_sat.isChecked()) {
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(7));
                    alarmDay.put("day", 7);
                    alarms.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // If repeat is on but no day is checked, the array is empty, so nothing is scheduled
            // but the row is still written with "Y".
            RepeatingAlarm(alarms.toString());

        } else {
            try {
                JSONObject alarmDay = new JSONObject();
                alarmDay.put("aId", getAlarmId(0));
                alarmDay.put("day", 0);
                alarms.put(alarmDay);
                OneTimeAlarm(alarms.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels each alarm listed in the stored day JSON by its aId and day. An empty string means
     * nothing was stored and nothing is cancelled; a parse error stops cancelling at the failing
     * entry.
     */
    public void removeOldAlarm(AlarmBean bean) {
        if (!bean.getSelectedDay().isEmpty()) {
            JSONArray jArr;
            try {
                jArr = new JSONArray(bean.getSelectedDay());
                for (int i = 0, j = jArr.length(); i < j; i++) {
                    int nId = jArr.getJSONObject(i).getInt("aId");
                    int day = jArr.getJSONObject(i).getInt("day");
                    appAlarmManager.CancelAlarmById(bean, nId, day);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the repeat checkbox consistent with the toggles: no day selected turns it off, all
     * seven turn it on, and a partial selection leaves it as it is.
     */
    public void setRepeatStatus() {
        if (!chk_sunday.isChecked() && !chk_monday.isChecked() && !chk_tuesday.isChecked() && !chk_wednesday.isChecked()
                && !chk_thursday.isChecked() && !chk_friday.isChecked() && !chk_sat.isChecked()) {
            alarmrepeat.setChecked(false);
        } else if (chk_sunday.isChecked() && chk_monday.isChecked() && chk_tuesday.isChecked() && chk_wednesday.isChecked()
                && chk_thursday.isChecked() && chk_friday.isChecked() && chk_sat.isChecked()) {
            alarmrepeat.setChecked(true);
        }
    }

    /**
     * Stops the player if it is playing, and releases it.
     */
    public void Stop() {
        // Stop does not reset soundState, so callers follow it with setSoundState(false) to let
        // the next tap play again.
        stopAnimation();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Reads the picked time, asks AppAlarmManager for one repeating alarm per array entry, then
     * writes the row with repeat flag "Y". mc is now truncated to the minute and mcSelected is
     * today at the picked time. At 14:30 with 09:00 picked, mc is after mcSelected, so the fired
     * date is updated; at 14:30:45 with 14:30 picked, they are equal and it is not.
     */
    public void RepeatingAlarm(String selectedDays) {
        int selectedHour = pickerDialog.getSelectedTime().getHour();
        int selectedMinutes = pickerDialog.getSelectedTime().getMinute();
        Calendar mc = Calendar.getInstance();
        mc.set(Calendar.SECOND, 0);
        mc.set(Calendar.MILLISECOND, 0);
        Calendar mcSelected = Calendar.getInstance();
        mcSelected.set(Calendar.HOUR_OF_DAY, selectedHour);
        mcSelected.set(Calendar.MINUTE, selectedMinutes);
        mcSelected.set(Calendar.SECOND, 0);
        mcSelected.set(Calendar.MILLISECOND, 0);
        JSONArray jArr;
        try {
            jArr = new JSONArray(selectedDays);
            for (int i = 0, j = jArr.length(); i < j; i++) {
                int nId = jArr.getJSONObject(i).getInt("aId");
                int day = jArr.getJSONObject(i).getInt("day");
                appAlarmManager.SetRepeatingAlarm(contentId, nId, day, selectedHour, selectedMinutes, randomNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only for alarms opened from the listing: an "N" flag becomes "Y" when the item, time,
        // sound or days differ from the snapshot taken in onCreate.
        if (isFromListing) {
            if (canNotify.equalsIgnoreCase("N")) {
                canNotify = (isAlarmStateChanged()) ? "Y" : "N";
            }
        }
        databaseOperations.openSqliteDB();
        databaseOperations.ScheduleAlarm(contentId, selectedDays, "Y", mcSelected.getTimeInMillis(), selectedHour, selectedMinutes, musicId, randomNum,
                canNotify);
        if (mc.after(mcSelected)) {
            databaseOperations.updateAlarmFiredDate(randomNum);
        }
        databaseOperations.closeSqliteDB();

    }

    /**
     * Same flow as RepeatingAlarm but schedules one-shot alarms from each entry's aId only and
     * writes the repeat flag "N".
     */
    public void OneTimeAlarm(String selectedDays) {
        int selectedHour = pickerDialog.getSelectedTime().getHour();
        int selectedMinutes = pickerDialog.getSelectedTime().getMinute();
        Calendar mc = Calendar.getInstance();
        mc.set(Calendar.SECOND, 0);
        mc.set(Calendar.MILLISECOND, 0);
        Calendar mcSelected = Calendar.getInstance();
        mcSelected.set(Calendar.HOUR_OF_DAY, selectedHour);
        mcSelected.set(Calendar.MINUTE, selectedMinutes);
        mcSelected.set(Calendar.SECOND, 0);
        mcSelected.set(Calendar.MILLISECOND, 0);
        JSONArray jArr;
        try {
            jArr = new JSONArray(selectedDays);
            for (int i = 0, j = jArr.length(); i < j; i++) {
                int nId = jArr.getJSONObject(i).getInt("aId");
                appAlarmManager.SetOneTimeAlarm(contentId, nId, selectedHour, selectedMinutes, randomNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isFromListing) {
            if (canNotify.equalsIgnoreCase("N")) {
                canNotify = (isAlarmStateChanged()) ? "Y" : "N";
            }
        }
        databaseOperations.openSqliteDB();
        databaseOperations.ScheduleAlarm(contentId, selectedDays, "N", mcSelected.getTimeInMillis(), selectedHour, selectedMinutes,
                musicId, randomNum, canNotify);
        if (mc.after(mcSelected)) {
            databaseOperations.updateAlarmFiredDate(randomNum);
        }
        databaseOperations.closeSqliteDB();
    }

    /**
     * The existing alarms for this item and key are cancelled before the new state is scheduled,
     * so an edit does not leave earlier day entries firing. Without notification permission it
     * only requests it, and onRequestPermissionsResult calls this again on grant.
     */
    public void saveAlarm() {
        if (NotificationPermissionUtil.isNotificationEnabled(TimePickerActivity.this)) {
            databaseOperations.openSqliteDB();
            AlarmBean alarmBean = databaseOperations.getAlarmByContentId(
                    lang, contentId, randomNum);
            databaseOperations.closeSqliteDB();
            removeOldAlarm(alarmBean);
            setAlarmByState();
            finishActivity();
        } else {
            // Request permission
            NotificationPermissionUtil.requestNotificationPermission(this);
        }
    }

    /**
     * Stores the choice and refreshes the button colours in one step; onClick calls it before
     * starting any preview.
     */
    public void setMusicId(int ui) {
        musicId = ui;
        MusicBtnState(ui);
    }

    /**
     * The silent button is never animated, since it never plays a preview.
     */
    public void stopAnimation() {
        sound_one.clearAnimation();
        sound_two.clearAnimation();
        sound_three.clearAnimation();
        sound_four.clearAnimation();
    }

    /**
     * Maps 1 to Sunday through 7 to Saturday; 0, the one-time marker, and any other value check
     * nothing.
     */
    public void setSelectedState(int selectedDay) {
        switch (selectedDay) {
            case 1:
                chk_sunday.setChecked(true);
                break;
            case 2:
                chk_monday.setChecked(true);
                break;
            case 3:
                chk_tuesday.setChecked(true);
                break;
            case 4:
                chk_wednesday.setChecked(true);
                break;
            case 5:
                chk_thursday.setChecked(true);
                break;
            case 6:
                chk_friday.setChecked(true);
                break;
            case 7:
                chk_sat.setChecked(true);
                break;
        }
    }

    /**
     * Every exit reports RESULT_OK, whether or not anything was saved. Banner removal is limited
     * to users who are neither premium nor donors.
     */
    public void finishActivity() {
        clearBitMapMemory();
        if (!(isPremium || isDonated)) {
            adsDisplay.RemoveBannerAds();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Applies the language saved under "lang" (default "en") before resources are resolved, so
     * this screen's strings follow that choice.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        String pageLanguage = prefs.getString("lang", "en");
        super.attachBaseContext(ContextWrapper.wrap(newBase, new Locale(pageLanguage)));
    }

    /**
     * Copies the base context's configuration, which carries the wrapped locale, into the override
     * while keeping the override's own uiMode.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * A local contentId shadows the field. When restoring, the field is set directly; on a fresh
     * start the field stays 0 unless the edit branch below copies it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timepicker_layout);
        int contentId;
        if (savedInstanceState != null) {
            this.contentId = savedInstanceState.getInt("cId");
            randomNum = savedInstanceState.getInt("randomNum");
            mudraname = savedInstanceState.getString("mudraname");
            isFromCnt = savedInstanceState.getBoolean("isFromCnt");
            isFromListing = savedInstanceState.getBoolean("isFromListing");
            contentId = this.contentId;

        } else {
            contentId = getIntent().getIntExtra("cId", 0);
            randomNum = getIntent().getIntExtra("randomNum", 0);
            mudraname = getIntent().getStringExtra("mudraName");
            isFromCnt = getIntent().getBooleanExtra("isFromCnt", false);
            isFromListing = getIntent().getBooleanExtra("isFromListing", false);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        TextView tbTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        String tbTitle_str = mudraname.isEmpty() ? getResources().getString(R.string.app_title) : mudraname;
        tbTitle.setText(tbTitle_str);

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK));
            }
        });

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.alarm_shake);
        appAlarmManager = new AppAlarmManager(this);
        ctx = this;
        databaseOperations = new DBOperation(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        lang = prefs.getString("lang", "en");
        initListener();
        isPremium = prefs.getBoolean("IS_PREMIUM", false);
        isDonated = prefs.getBoolean("IS_DONATED", false);

        bannerholder = findViewById(R.id.bannerholder);
        adsDisplay = new AdsDisplay(this);
        adsDisplay.DisplayBannerAds(bannerholder);

        chk_sunday.setChecked(false);
        chk_monday.setChecked(false);
        chk_tuesday.setChecked(false);
        chk_wednesday.setChecked(false);
        chk_thursday.setChecked(false);
        chk_friday.setChecked(false);
        chk_sat.setChecked(false);

        //Get the current time
        Calendar c = Calendar.getInstance();

        // Editing an existing alarm, or opening with isFromCnt, hides the item spinner. Otherwise
        // a new key is generated and the spinner is shown, so the user must pick an item before
        // saving.
        if ((contentId != 0 && randomNum != 0) || isFromCnt) {
            // An isFromCnt start without a key gets a new one, so its alarm entries have a
            // non-zero prefix.
            if(randomNum == 0 && isFromCnt){
                randomNum = genRnum();
            }
            this.contentId = contentId;
            FrameLayout spcontaier = (FrameLayout) findViewById(R.id.spinner_container);
            spcontaier.setVisibility(View.GONE);
            // A stored alarm supplies the picker's starting hour and minute; new alarms start at
            // the current time held in c.
            if (!isFromCnt) {
                databaseOperations.openSqliteDB();
                AlarmBean alarmBean = databaseOperations.getAlarmByContentId(lang, this.contentId, randomNum);
                c.set(Calendar.HOUR_OF_DAY, alarmBean.getAlarmHour());
                c.set(Calendar.MINUTE, alarmBean.getAlarmMinute());
                if (isFromListing) {
                    canNotify = alarmBean.getAlarmCanNotify();
                }
                databaseOperations.closeSqliteDB();
            }
        } else {
            randomNum = genRnum();
            setMudraSpinner();
        }

        databaseOperations.openSqliteDB();
        int muId = databaseOperations.getMusicIdByContentId(this.contentId, randomNum);
        MusicBtnState(muId);
        setMusicId(muId);
        String selectedDays = databaseOperations.getSelectedDaysbyContentId(this.contentId, randomNum);
        // Stored days check their toggles and seed previousStateList for later comparison. With
        // none stored, today's weekday (DAY_OF_WEEK, Sunday = 1, same as the toggles) is checked
        // and the snapshot list stays empty.
        if (!selectedDays.isEmpty()) {
            JSONArray jArr;
            try {
                jArr = new JSONArray(selectedDays);
                for (int i = 0, j = jArr.length(); i < j; i++) {
                    int selDay = jArr.getJSONObject(i).getInt("day");
                    setSelectedState(selDay);
                    previousStateList.add(selDay);
                }

                // Set after the toggles because checking all seven already turns repeat on through
                // setRepeatStatus; the stored flag then has the final say.
                boolean result = databaseOperations.isRepeatedAlram(this.contentId, randomNum);
                alarmrepeat.setChecked(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setSelectedState(c.get(Calendar.DAY_OF_WEEK));
        }
        databaseOperations.closeSqliteDB();

        // Must run after the item and music id are loaded and before any user input, since it is
        // the baseline for the change checks on back.
        setTpLauncherTime(c);
        blurBackground = new BlurBackground(this);

        CustomTimePickerDialog LOBPkr = new CustomTimePickerDialog();

        pickerDialog = CustomTimePickerDialog.newInstance(null,
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                false
        );
        pickerDialog.vibrate(false);
        pickerDialog.setVersion(CustomTimePickerDialog.Version.VERSION_2);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adds the picker only when the fragment manager holds no fragment tagged "tplibrary", so
        // a recreated activity does not place a second copy into picker_container.
        if(fragmentManager.findFragmentByTag("tplibrary") == null){
            fragmentManager.beginTransaction()
                    .add(R.id.picker_container, pickerDialog, "tplibrary")
                    .addToBackStack( null )
                    .commit();
        }
    }

    /**
     * Records the item, sound and time the screen opened with; the is*Change methods compare
     * against these.
     */
    public void setTpLauncherTime(Calendar c) {
        previousCId = contentId;
        previousMusicId = musicId;
        previousTime = c.get(Calendar.HOUR_OF_DAY) + " : " + c.get(Calendar.MINUTE);
    }

    /**
     * Only the item, key, name and origin flags are saved. The restore in onCreate reads
     * "mudraname", while the intent extra is "mudraName".
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("cId", contentId);
        savedInstanceState.putInt("randomNum", randomNum);
        savedInstanceState.putString("mudraname", mudraname);
        savedInstanceState.putBoolean("isFromCnt", isFromCnt);
        savedInstanceState.putBoolean("isFromListing", isFromListing);
    }

    /**
     * Stops any preview so it does not keep playing while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.Stop();
        this.setSoundState(false);
    }

    @Override
    protected void onDestroy() {

        // Closes both dialogs before the window goes away; on older API levels only the alert was
        // ever created.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            if (this.fakeDialogUseToGetWindowForBlurEffect != null) {
                this.fakeDialogUseToGetWindowForBlurEffect.dismiss();
                this.dialogWhichDisplayAlert.cancel();
                this.fakeDialogUseToGetWindowForBlurEffect = null;
                this.dialogWhichDisplayAlert = null;
            }
            blurBackground = null;
        } else if (this.dialogWhichDisplayAlert != null) {
            this.dialogWhichDisplayAlert.dismiss();
        }

        super.onDestroy();

        if (shakeAnimation != null) {
            stopAnimation();
            shakeAnimation.cancel();
            shakeAnimation = null;
        }

        if (pickerDialog != null) {
            pickerDialog = null;
        }

        if (mediaPlayer != null) {
            Stop();
        }
        blurBackground = null;
    }

    /**
     * Back compares the current state with the snapshot: the first difference found, whether item,
     * time, sound or days, shows the exit prompt. No difference, or no chosen item, finishes
     * directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getCurrentAlarmState();
            if (contentId != 0) {
                if (isContentIdChange()) {
                    ShowExitPopUp();
                } else if (isTimeChange()) {
                    ShowExitPopUp();
                } else if (isMusicChange()) {
                    ShowExitPopUp();
                } else if (isDaysChange()) {
                    ShowExitPopUp();
                } else {
                    finishActivity();
                }
            } else {
                finishActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The preview is stopped when the prompt opens so the sound does not play behind it.
     */
    public void ShowExitPopUp() {
        if (IS_DIALOG_OPEN == 0) {
            IS_DIALOG_OPEN = 1;
            alarmExitDialog();
            Stop();
            this.setSoundState(false);
        }
    }

    /**
     * Tapping a different sound while one is playing stops it and starts the new one. Tapping the
     * playing sound again leaves soundState true, so InitAlarmMusic stops it instead. Silent stops
     * any preview and selects 5 without playing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sound_one:

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying() && (getMusicId() != 1)) {
                        Stop();
                        this.setSoundState(false);
                    }
                }
                setMusicId(1);
                InitAlarmMusic(R.raw.notify_one, v);
                break;

            case R.id.sound_two:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying() && (getMusicId() != 2)) {
                        Stop();
                        this.setSoundState(false);
                    }
                }
                setMusicId(2);
                InitAlarmMusic(R.raw.notify_two, v);
                break;

            case R.id.sound_three:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying() && (getMusicId() != 3)) {
                        Stop();
                        this.setSoundState(false);
                    }
                }
                setMusicId(3);
                InitAlarmMusic(R.raw.notify_three, v);
                break;

            case R.id.sound_four:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying() && (getMusicId() != 4)) {
                        Stop();
                        this.setSoundState(false);
                    }
                }
                setMusicId(4);
                InitAlarmMusic(R.raw.notify_four, v);
                break;
            case R.id.silent_btn:
                Stop();
                this.setSoundState(false);
                setMusicId(5);
                break;
            default:
                break;

        }
    }

    /**
     * A later selection takes the item's id and name and looks up its alarm. A stored random
     * number of 0 means none was found, so a new key is generated; otherwise the stored key is
     * reused so saving replaces that alarm. previousCId stays 0, so back will prompt once an item
     * is chosen.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (SPINNER_FLAG != 0) {
            MudraItem item = spinnerArrayList.get(position);
            contentId = item.getMudraContentId();
            mudraname = item.getMudraName();
            databaseOperations.openSqliteDB();
            AlarmBean alarmBean = databaseOperations.getAlarmByContentId(lang, contentId, randomNum);
            if (alarmBean.getAlarmRandomNum() == 0) {
                randomNum = genRnum();
            } else {
                randomNum = alarmBean.getAlarmRandomNum();
            }
            databaseOperations.closeSqliteDB();
        } else {
            SPINNER_FLAG++;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_NOTIFICATION_PERMISSION_CODE) {
            // An empty result array, as when the request is interrupted, is treated like a denial
            // and leads to the settings dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveAlarm();
            } else {
                NotificationPermissionUtil.showNotificationSettingsDialog(TimePickerActivity.this);
            }
        }
    }
}
