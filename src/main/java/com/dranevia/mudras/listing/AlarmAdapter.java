/*
 * Shows a list of mudra alarms in a RecyclerView and turns each row's taps into schedule changes.
 * When the list holds more than one alarm, a null entry is appended and drawn as a blank gap row,
 * so every method that reads or trims the list must allow for it. A day toggle writes a day code
 * into the bean, rebinds the row and calls setAlarmByState. That method cancels the stored alarms
 * through AppAlarmManager, builds a JSON day list, and hands it to OneTimeAlarm or RepeatingAlarm,
 * which register each entry and save the schedule through DBOperation. Select, delete and
 * notify-switch taps are only forwarded to the OnAlarmItemClickListener the host registers.
 */
package com.dranevia.mudras.listing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mudras.R;
import com.dranevia.mudras.alarm.AlarmBean;
import com.dranevia.mudras.alarm.AppAlarmManager;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.utils.AppDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: a null list
     * slot maps to the gap type and any bean to the item type.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_GAP = 1;
    /**
     * The constructor and updateList append the null gap entry to the very list they are given,
     * and the click handlers change its beans in place.
     */
    private ArrayList<AlarmBean> alarmList;
    private Context ctx;

    private DBOperation databaseOperations;
    /**
     * Language code read from default shared preferences under "lang", falling back to "en".
     * setAlarmByState passes it to the database lookup of the stored alarm.
     */
    private String lang = "en";
    private OnAlarmItemClickListener mAlarmClickListener;
    private AppAlarmManager appAlarmManager;
    /**
     * Folder name under the app assets, from AppDetails, used to build each row's image URI in
     * onBindViewHolder.
     */
    private String localAssetImagePath;

    private ImageLoader imageLoader;
    private DisplayImageOptions doption;


    public AlarmAdapter(Context ctx, ArrayList<AlarmBean> alarmList) {
        this.ctx = ctx;
        this.alarmList = alarmList;
        // Only lists of two or more alarms get the trailing null gap; with one alarm or none,
        // nothing is appended. For example, three beans become four slots, and the last one is
        // bound to a GapViewHolder.
        if (this.alarmList.size() > 1) {
            this.alarmList.add(this.alarmList.size(), null);
        }

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(ctx);
        lang = preferenceManager.getString("lang", "en");

        // Both helpers and the image loader are set up once per adapter, so the scheduling and
        // binding methods use them without further setup.
        appAlarmManager = new AppAlarmManager(this.ctx);
        databaseOperations = new DBOperation(this.ctx);
        initImageLoader();
        localAssetImagePath = new AppDetails(this.ctx).getAssetImageFolderName();
    }

    /**
     * Registers a non-repeating alarm for every entry of selectedDay, a JSON array of objects with
     * "aId" keys, then saves the schedule with repeat flag "N". The target is today's date at the
     * bean's hour and minute. "now" keeps the current hour and minute but drops seconds and
     * milliseconds, so both sides compare at minute precision.
     */
    private void OneTimeAlarm(String selectedDay, AlarmBean Item) {
        int hour = Item.getAlarmHour();
        int minute = Item.getAlarmMinute();

        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        Calendar selectedTimeInitial = Calendar.getInstance();
        selectedTimeInitial.set(Calendar.HOUR_OF_DAY, hour);
        selectedTimeInitial.set(Calendar.MINUTE, minute);
        selectedTimeInitial.set(Calendar.SECOND, 0);
        selectedTimeInitial.set(Calendar.MILLISECOND, 0);
        // A JSONException stops registering at the bad entry and is only logged; the database
        // write below still runs with the full selectedDay string.
        try {
            JSONArray jsonArray = new JSONArray(selectedDay);
            int jsonLength = jsonArray.length();
            for (int i = 0; i < jsonLength; i++) {
                int aId = jsonArray.getJSONObject(i).getInt("aId");
                appAlarmManager.SetOneTimeAlarm(Item.getAlarmContentId(), aId, hour, minute,Item.getAlarmRandomNum());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        databaseOperations.openSqliteDB();
        // The stored time is today's calendar at hour:minute in milliseconds, whether or not that
        // moment has already passed.
        databaseOperations.ScheduleAlarm(Item.getAlarmContentId(), selectedDay, "N", selectedTimeInitial.getTimeInMillis(), hour, minute, Item.getMusicId(),Item.getAlarmRandomNum(),Item.getAlarmCanNotify());
        // When today's time is already behind, updateAlarmFiredDate is called for this alarm's
        // random number. For example, at 09:30 an alarm for 09:15 takes this branch, while one for
        // 09:30 does not, because after is strict and both sides have zero seconds.
        if (now.after(selectedTimeInitial)) {
            databaseOperations.openSqliteDB();
            databaseOperations.updateAlarmFiredDate(Item.getAlarmRandomNum());
            databaseOperations.closeSqliteDB();
        }
        databaseOperations.closeSqliteDB();
    }


    /**
     * Same flow as OneTimeAlarm, with two differences. Each JSON entry must also carry a "day"
     * code (1 for Sunday up to 7 for Saturday, as built in setAlarmByState), which is passed to
     * SetRepeatingAlarm. The schedule is saved with repeat flag "Y".
     */
    private void RepeatingAlarm(String selectedDay, AlarmBean Item) {
        int hour = Item.getAlarmHour();
        int minute = Item.getAlarmMinute();

        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        Calendar selectedTimeInitial = Calendar.getInstance();
        selectedTimeInitial.set(Calendar.HOUR_OF_DAY, hour);
        selectedTimeInitial.set(Calendar.MINUTE, minute);
        selectedTimeInitial.set(Calendar.SECOND, 0);
        selectedTimeInitial.set(Calendar.MILLISECOND, 0);
        try {
            JSONArray jsonArray = new JSONArray(selectedDay);
            int jsonLength = jsonArray.length();
            for (int i = 0; i < jsonLength; i++) {
                int aId = jsonArray.getJSONObject(i).getInt("aId");
                int day = jsonArray.getJSONObject(i).getInt("day");
                appAlarmManager.SetRepeatingAlarm(Item.getAlarmContentId(), aId,day, hour, minute,Item.getAlarmRandomNum());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        databaseOperations.openSqliteDB();
        databaseOperations.ScheduleAlarm(Item.getAlarmContentId(), selectedDay, "Y", selectedTimeInitial.getTimeInMillis(), hour, minute, Item.getMusicId(),Item.getAlarmRandomNum(),Item.getAlarmCanNotify());
        if (now.after(selectedTimeInitial)) {
            databaseOperations.openSqliteDB();
            databaseOperations.updateAlarmFiredDate(Item.getAlarmRandomNum());
            databaseOperations.closeSqliteDB();
        }
        databaseOperations.closeSqliteDB();

    }

    /**
     * Builds a per-day alarm id by joining the decimal digits of the two numbers, not by
     * arithmetic. For example, alarmId 4521 and day 3 give the text "45213" and so 45213, while
     * day 0 gives 45210. An int has at most ten digits plus a sign, so the joined text always fits
     * in a long.
     */
    private Long getAlarmId(int alarmId, int dayOfWeek) {
        return Long.parseLong(String.valueOf(alarmId).concat(String.valueOf(dayOfWeek)));
    }

    /**
     * Cancels every alarm listed in the bean's stored selected-day JSON, using the same "aId" and
     * "day" pairs that OneTimeAlarm or RepeatingAlarm registered. An empty string means nothing
     * was scheduled and is skipped; a malformed entry stops the loop after logging.
     */
    private void removeOldAlarm(AlarmBean Item) {
        if (!Item.getSelectedDay().isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(Item.getSelectedDay());
                int jsonLength = jsonArray.length();
                for (int i = 0; i < jsonLength; i++) {
                    int aId = jsonArray.getJSONObject(i).getInt("aId");
                    int day = jsonArray.getJSONObject(i).getInt("day");
                    appAlarmManager.CancelAlarmById(Item,aId,day);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the whole schedule of one alarm from its seven day codes. The old alarms come from
     * the database, not from the bean passed in, because the toggle handler has already changed
     * the bean's day codes before this call. The database copy still holds the previous
     * selected-day JSON to cancel.
     */
    private void setAlarmByState(AlarmBean Item) {
        databaseOperations.openSqliteDB();
        removeOldAlarm(databaseOperations.getAlarmByContentId(lang, Item.getAlarmContentId(), Item.getAlarmRandomNum()));
        databaseOperations.closeSqliteDB();

        JSONArray alarmDays = new JSONArray();
        // All seven codes at 0 means no weekday is chosen, so a single one-time entry with day 0
        // is built, and its id ends in 0.
        if (Item.getSunStatus() == 0 && Item.getMonStatus() == 0 && Item.getTueStatus() == 0 && Item.getWedStatus() == 0 && Item.getThuStatus() == 0 && Item.getFriStatus() == 0 && Item.getSatStatus() == 0){
            try {
                JSONObject alarmDay = new JSONObject();
                alarmDay.put("aId", getAlarmId(Item.getAlarmRandomNum(),0));
                alarmDay.put("day", 0);
                alarmDays.put(alarmDay);
                OneTimeAlarm(alarmDays.toString(), Item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Each day is kept only when its code equals that day's number, 1 for Sunday up to 7
            // for Saturday; any other value drops the day. For example, Monday 2 and Friday 6 give
            // two entries, with ids ending in 2 and 6.
            if (Item.getSunStatus() == 1){
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(Item.getAlarmRandomNum(),1));
                    alarmDay.put("day", 1);
                    alarmDays.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (Item.getMonStatus() == 2){
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(Item.getAlarmRandomNum(),2));
                    alarmDay.put("day", 2);
                    alarmDays.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (Item.getTueStatus() == 3){
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(Item.getAlarmRandomNum(),3));
                    alarmDay.put("day", 3);
                    alarmDays.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (Item.getWedStatus() == 4){
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(Item.getAlarmRandomNum(),4));
                    alarmDay.put("day", 4);
                    alarmDays.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (Item.getThuStatus() == 5){
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(Item.getAlarmRandomNum(),5));
                    alarmDay.put("day", 5);
                    alarmDays.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (Item.getFriStatus() == 6){
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(Item.getAlarmRandomNum(),6));
                    alarmDay.put("day", 6);
                    alarmDays.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (Item.getSatStatus() == 7){
                try {
                    JSONObject alarmDay = new JSONObject();
                    alarmDay.put("aId", getAlarmId(Item.getAlarmRandomNum(),7));
                    alarmDay.put("day", 7);
                    alarmDays.put(alarmDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached whenever at least one code is nonzero. If none of them matched its day
            // number, the array stays empty, so no alarm is registered, but the schedule is still
            // saved with repeat flag "Y".
            RepeatingAlarm(alarmDays.toString(),Item);
        }

    }

    /**
     * Callbacks for row actions the adapter does not handle itself. Each gets the bean and its
     * adapter position, and setMudraNotifyState also gets the new "Y" or "N" flag.
     */
    public interface OnAlarmItemClickListener {
        void onDeleteAlarm(AlarmBean alarmBean, int pos);

        void onSelectAlarm(AlarmBean alarmBean, int pos);

        void setMudraNotifyState(AlarmBean alarmBean, String Status, int pos);

    }

    /**
     * Stores a single listener, and calling again replaces it. Until one is set, select, delete
     * and notify-switch taps do nothing, while day toggles still reschedule.
     */
    public void AdpaterOnAlarmItemClickListener(OnAlarmItemClickListener listener) {
        this.mAlarmClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts the gap slot too, so a list of three alarms reports four rows.
        return (alarmList == null) ? 0 : alarmList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null is the gap marker appended by the constructor or updateList.
        if (alarmList.get(position) == null)
            return VIEW_TYPE_GAP;
        else
            return VIEW_TYPE_ITEM;
    }

    public void initImageLoader() {

        // ImageLoader is a process-wide singleton, so it is configured here only if nothing has
        // configured it yet.
        imageLoader = ImageLoader.getInstance(); // Get singleton instance

        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        }
        // The same placeholder shows while loading, on failure and for an empty URI, and
        // resetViewBeforeLoading clears a recycled row's old image first. RGB_565 stores two bytes
        // per pixel instead of the four of ARGB_8888, halving bitmap memory but dropping alpha.
        doption = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.app_placeholder)
                .showImageOnFail(R.drawable.app_placeholder)
                .showImageForEmptyUri(R.drawable.app_placeholder)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // Gap rows carry no data, so only item rows are filled in.
        if (holder instanceof AlarmItemViewHolder) {

            // Each day toggle below is checked only when its code equals the day number, the same
            // test setAlarmByState uses.
            AlarmBean alarmBean = alarmList.get(position);

            ((AlarmItemViewHolder) holder).sundayToggle.setChecked(alarmBean.getSunStatus() == 1);
            ((AlarmItemViewHolder) holder).mondayToggle.setChecked(alarmBean.getMonStatus() == 2);
            ((AlarmItemViewHolder) holder).tuesdayToggle.setChecked(alarmBean.getTueStatus() == 3);
            ((AlarmItemViewHolder) holder).wednesdayToggle.setChecked(alarmBean.getWedStatus() == 4);
            ((AlarmItemViewHolder) holder).thursdayToggle.setChecked(alarmBean.getThuStatus() == 5);
            ((AlarmItemViewHolder) holder).fridayToggle.setChecked(alarmBean.getFriStatus() == 6);
            ((AlarmItemViewHolder) holder).saturdayToggle.setChecked(alarmBean.getSatStatus() == 7);

            ((AlarmItemViewHolder) holder).alarmTime.setText(alarmBean.getAlarmFormattedTime());
            ((AlarmItemViewHolder) holder).mudraName.setText(alarmBean.getAlarmTitle().replace("[SQ]", "\'"));
            imageLoader.displayImage("assets://" + localAssetImagePath + "/content/" + alarmBean.getAlarmImage() + ".webp", ((AlarmItemViewHolder) holder).mudraImage, doption);
            ((AlarmItemViewHolder) holder).alarmSwitch.setChecked(alarmBean.getAlarmCanNotify().equalsIgnoreCase("Y"));

            // A disabled alarm ("N") is drawn in greyscale through a saturation-0 colour matrix,
            // with a dimmer time background; any other flag takes the else branch. That branch
            // must clear the filter, since a recycled holder may still carry the grey filter of an
            // earlier disabled row.
            if (alarmBean.getAlarmCanNotify().equalsIgnoreCase("N")) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                ((AlarmItemViewHolder) holder).mudraImage.setColorFilter(filter);
                ((AlarmItemViewHolder) holder).alarmTime.setBackgroundColor(ContextCompat.getColor(ctx,R.color.button_default_opacity));
            } else {
                ((AlarmItemViewHolder) holder).mudraImage.setColorFilter(null);
                ((AlarmItemViewHolder) holder).alarmTime.setBackgroundColor(ContextCompat.getColor(ctx,R.color.button_selected_opacity));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only yields these two codes, so the null return at the end is not
        // reached by this adapter's own data.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.alarm_list_item, parent, false);
            return new AlarmItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_GAP) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.dummy_layout, parent, false);
            return new GapViewHolder(view);
        }

        return null;
    }

    /**
     * When the list is one alarm plus the gap, the gap is removed first, so a single remaining
     * alarm has none, as the constructor's rule would give. For example, [A, null] with index 0
     * becomes [A], then []. Only the removal at index is announced to the RecyclerView.
     */
    public void removeListItem(int index) {
        if (alarmList.size() == 2) {
            alarmList.remove(alarmList.size() - 1);
        }
        alarmList.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Replaces the list reference, appends the gap under the constructor's rule, then rebinds
     * every row. The caller's new list gains the null entry.
     */
    public void updateList(ArrayList<AlarmBean> newList) {
        alarmList = newList;
        if (alarmList.size() > 1) {
            alarmList.add(alarmList.size(), null);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the blank dummy_layout row drawn for the null gap slot; nothing is bound to it.
     */
    private class GapViewHolder extends RecyclerView.ViewHolder {
        GapViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds the row views once and wires their clicks. Each handler reads the row's adapter
     * position at click time rather than keeping one from binding, since rows shift after
     * removals.
     */
    private class AlarmItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout alarmContainer;
        private TextView alarmTime;
        private TextView mudraName;
        private ImageView mudraImage;
        private ImageView deleteButton;
        private ToggleButton sundayToggle;
        private ToggleButton mondayToggle;
        private ToggleButton tuesdayToggle;
        private ToggleButton wednesdayToggle;
        private ToggleButton thursdayToggle;
        private ToggleButton fridayToggle;
        private ToggleButton saturdayToggle;
        private SwitchCompat alarmSwitch;
        private LinearLayout switchContainer;

        AlarmItemViewHolder(@NonNull View itemView) {
            super(itemView);
            alarmContainer = itemView.findViewById(R.id.alarm_container);
            mudraName = itemView.findViewById(R.id.mudra_name);
            alarmTime = itemView.findViewById(R.id.mudra_alarm_time);
            mudraImage = itemView.findViewById(R.id.mudra_image);
            deleteButton = itemView.findViewById(R.id.delete_mudra_alarm);
            sundayToggle = itemView.findViewById(R.id.chk_sunday);
            mondayToggle = itemView.findViewById(R.id.chk_monday);
            tuesdayToggle = itemView.findViewById(R.id.chk_tuesday);
            wednesdayToggle = itemView.findViewById(R.id.chk_wednesday);
            thursdayToggle = itemView.findViewById(R.id.chk_thursday);
            fridayToggle = itemView.findViewById(R.id.chk_friday);
            saturdayToggle = itemView.findViewById(R.id.chk_saturday);
            alarmSwitch = itemView.findViewById(R.id.alarm_switch);
            switchContainer = itemView.findViewById(R.id.list_switch_container);
            alarmContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAbsoluteAdapterPosition returns NO_POSITION (-1) while the row is not
                    // attached to a valid position, so the tap is ignored instead of indexing the
                    // list with -1.
                    if (mAlarmClickListener != null) {
                        if (getAbsoluteAdapterPosition() >= 0)
                            mAlarmClickListener.onSelectAlarm(alarmList.get(getAbsoluteAdapterPosition()), getAbsoluteAdapterPosition());
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAlarmClickListener != null) {
                        if (getAbsoluteAdapterPosition() >= 0)
                            mAlarmClickListener.onDeleteAlarm(alarmList.get(getAbsoluteAdapterPosition()), getAbsoluteAdapterPosition());
                    }
                }
            });

            switchContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAlarmClickListener != null) {
                        if (getAbsoluteAdapterPosition() >= 0) {
                            int pos = getAbsoluteAdapterPosition();
                            AlarmBean alarmBean = alarmList.get(pos);
                            // Flips the bean's flag in place, "N" to "Y" and anything else to "N",
                            // before the listener is told. The row is not rebound here, so its
                            // greyscale styling changes only when the host refreshes it.
                            String states = alarmBean.getAlarmCanNotify().equalsIgnoreCase("N") ? "Y" : "N";
                            alarmBean.setAlarmCanNotify(states);
                            alarmList.set(pos, alarmBean);
                            mAlarmClickListener.setMudraNotifyState(alarmList.get(pos), alarmBean.getAlarmCanNotify(), pos);
                        }
                    }
                }
            });

            sundayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The code written is the day number when checked and 0 when not.
                    // notifyItemChanged rebinds the row before setAlarmByState cancels the old
                    // alarms and schedules the new set. The other six day handlers follow the same
                    // order with their own codes.
                    if (getAbsoluteAdapterPosition() >= 0) {
                        int pos = getAbsoluteAdapterPosition();
                        AlarmBean alarmBean = alarmList.get(pos);
                        alarmBean.setSunStatus(sundayToggle.isChecked() ? 1 : 0);
                        alarmList.set(pos, alarmBean);
                        notifyItemChanged(pos);
                        setAlarmByState(alarmBean);
                    }
                }
            });

            mondayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAbsoluteAdapterPosition() >= 0) {
                        int pos = getAbsoluteAdapterPosition();
                        AlarmBean alarmBean = alarmList.get(pos);
                        // Monday uses code 2. Any day click reschedules the whole alarm, not just
                        // this day.
                        alarmBean.setMonStatus(mondayToggle.isChecked() ? 2 : 0);
                        alarmList.set(pos, alarmBean);
                        notifyItemChanged(pos);
                        setAlarmByState(alarmBean);
                    }
                }
            });

            tuesdayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAbsoluteAdapterPosition() >= 0) {
                        int pos = getAbsoluteAdapterPosition();
                        AlarmBean alarmBean = alarmList.get(pos);
                        alarmBean.setTueStatus(tuesdayToggle.isChecked() ? 3 : 0);
                        alarmList.set(pos, alarmBean);
                        notifyItemChanged(pos);
                        setAlarmByState(alarmBean);
                    }
                }
            });

            wednesdayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAbsoluteAdapterPosition() >= 0) {
                        int pos = getAbsoluteAdapterPosition();
                        AlarmBean alarmBean = alarmList.get(pos);
                        alarmBean.setWedStatus(wednesdayToggle.isChecked() ? 4 : 0);
                        alarmList.set(pos, alarmBean);
                        notifyItemChanged(pos);
                        setAlarmByState(alarmBean);
                    }
                }
            });

            thursdayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAbsoluteAdapterPosition() >= 0) {
                        int pos = getAbsoluteAdapterPosition();
                        AlarmBean alarmBean = alarmList.get(pos);
                        alarmBean.setThuStatus(thursdayToggle.isChecked() ? 5 : 0);
                        alarmList.set(pos, alarmBean);
                        notifyItemChanged(pos);
                        setAlarmByState(alarmBean);
                    }
                }
            });

            fridayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAbsoluteAdapterPosition() >= 0) {
                        int pos = getAbsoluteAdapterPosition();
                        AlarmBean alarmBean = alarmList.get(pos);
                        alarmBean.setFriStatus(fridayToggle.isChecked() ? 6 : 0);
                        alarmList.set(pos, alarmBean);
                        notifyItemChanged(pos);
                        setAlarmByState(alarmBean);
                    }
                }
            });

            saturdayToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAbsoluteAdapterPosition() >= 0) {
                        int pos = getAbsoluteAdapterPosition();
                        AlarmBean alarmBean = alarmList.get(pos);
                        // Saturday uses code 7, the highest, so its per-day id ends in 7.
                        alarmBean.setSatStatus(saturdayToggle.isChecked() ? 7 : 0);
                        alarmList.set(pos, alarmBean);
                        notifyItemChanged(pos);
                        setAlarmByState(alarmBean);
                    }
                }
            });
        }
    }

}
