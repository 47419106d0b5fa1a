/*
 * Shows the user's saved mudra alarms in a RecyclerView, loaded from the SQLite store in the
 * language saved under "lang" in the default preferences, with a placeholder view when the list is
 * empty. onCreateView creates the helpers and the adapter, then wires the adapter's callbacks:
 * delete opens a blurred confirmation dialog, select opens TimePickerActivity, and the notify
 * toggle writes to the database. The list is reloaded from the database when an activity result
 * arrives and when the fragment becomes visible. updateAlarmList and deleteAlarmItem rely on
 * dbOperation, adapter and list_container, which only onCreateView assigns.
 */
package com.dranevia.mudras.listing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dranevia.mudras.R;
import com.dranevia.mudras.alarm.AlarmBean;
import com.dranevia.mudras.alarm.AppAlarmManager;
import com.dranevia.mudras.alarm.TimePickerActivity;
import com.dranevia.mudras.dashboard.WrapContentLinearLayoutManager;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.utils.BlurBackground;
import com.dranevia.utils.NotificationPermissionUtil;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmFragment extends Fragment {

    private RecyclerView mudra_recylerview;
    private WrapContentLinearLayoutManager wrapContentLinearLayoutManager;
    private ArrayList<AlarmBean> alarmArrayList;
    private AlarmAdapter adapter;
    /**
     * Request code for TimePickerActivity; onActivityResult reloads the list for this code
     * whatever the result code is.
     */
    private int ALARM_LIST_UPDATE_RESULT = 105;
    private int SEARCH_RESULT = 900;
    /**
     * 0 while no delete dialog is showing and 1 while one is; onDeleteAlarm checks it so repeated
     * taps open only one dialog, and each close path sets it back to 0.
     */
    private int IS_DIALOG_OPEN = 0;
    private String lang;
    private FrameLayout list_container;
    private BlurBackground blurBackground;
    /**
     * These four bitmaps build the blurred backdrop of the delete dialog; clearBitMapMemory drops
     * the references when that dialog is dismissed.
     */
    private Bitmap map = null;
    private Bitmap resizedBitmap = null;
    private Bitmap fast = null;
    private Bitmap pattern = null;
    private AppAlarmManager appAlarmManager;
    private DBOperation dbOperation;
    private AlertDialog dialogWhichDisplayAlert;
    /**
     * A full-screen dialog with no title, shown only so its window can carry the blurred
     * screenshot as a background behind dialogWhichDisplayAlert.
     */
    private Dialog fakeDialogUseToGetWindowForBlurEffect;


    /**
     * Builds two dialogs: a full-screen backdrop holding a blurred screenshot, then the
     * confirmation dialog above it. Every close path dismisses both and resets IS_DIALOG_OPEN.
     */
    private void DeleteConfirmDialog(final AlarmBean alarmBean, final int position){

        fakeDialogUseToGetWindowForBlurEffect = new Dialog(getActivity());
        fakeDialogUseToGetWindowForBlurEffect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screenshot is taken before either dialog is shown, so it captures the list itself.
        map=blurBackground.takeScreenShot(getActivity());
        pattern = BitmapFactory.decodeResource(this.getResources(), R.drawable.dialogue_pattern);
        resizedBitmap = blurBackground.scaleToActualAspectRatio(pattern,getActivity());
        // Blurs the screenshot with radius 25, then lays the pattern over it, scaled to the
        // activity's aspect ratio; the result becomes the backdrop.
        fast = blurBackground.overlay(blurBackground.blurBitmap(map,25, getActivity()),resizedBitmap);


        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), fast);
        Window window = fakeDialogUseToGetWindowForBlurEffect.getWindow();
        window.setBackgroundDrawable(bitmapDrawable);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        // The backdrop is shown first so that the alert window shown later stacks above it.
        fakeDialogUseToGetWindowForBlurEffect.show();


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.Theme_Transparent_Theme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View _delete_alaramView = inflater.inflate(R.layout.dialog_delete_alarm, null);
        builder.setView(_delete_alaramView);
        builder.setCancelable(true);
        TextView no = (TextView) _delete_alaramView.findViewById(R.id.no);
        TextView yes = (TextView) _delete_alaramView.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fakeDialogUseToGetWindowForBlurEffect != null) {fakeDialogUseToGetWindowForBlurEffect.dismiss(); dialogWhichDisplayAlert.cancel();}
                IS_DIALOG_OPEN=0;
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes before dismissing, using the position captured when the dialog was
                // opened.
                deleteAlarmItem(alarmBean,position);
                if(fakeDialogUseToGetWindowForBlurEffect != null) {fakeDialogUseToGetWindowForBlurEffect.dismiss(); dialogWhichDisplayAlert.cancel();}
                IS_DIALOG_OPEN=0;
            }
        });

        ImageView close = (ImageView) _delete_alaramView.findViewById(R.id.dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fakeDialogUseToGetWindowForBlurEffect != null) {fakeDialogUseToGetWindowForBlurEffect.dismiss(); dialogWhichDisplayAlert.cancel();}
                IS_DIALOG_OPEN=0;
            }
        });


        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(fakeDialogUseToGetWindowForBlurEffect != null) {fakeDialogUseToGetWindowForBlurEffect.dismiss(); dialogWhichDisplayAlert.cancel();}
                IS_DIALOG_OPEN=0;
            }
        });

        // Dismissal follows every close path, including cancel and the buttons, so the bitmap
        // references are cleared here and only once per dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(fakeDialogUseToGetWindowForBlurEffect != null) {fakeDialogUseToGetWindowForBlurEffect.dismiss(); dialogWhichDisplayAlert.cancel();}
                IS_DIALOG_OPEN=0;
                clearBitMapMemory();
            }
        });


        dialogWhichDisplayAlert = builder.create();
        dialogWhichDisplayAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWhichDisplayAlert.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialogWhichDisplayAlert.show();


    }

    /**
     * Only sets the fields to null so that the bitmaps can be garbage collected; it does not call
     * recycle on them.
     */
    private void clearBitMapMemory()
    {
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
     * Does nothing unless alarmArrayList is empty. When it is, every child of list_container is
     * replaced with the placeholder layout.
     */
    private void setMudraPlaceholder()
    {
        if(alarmArrayList.size() == 0)
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View mudraPlaceholderView = inflater.inflate(R.layout.mudra_alarm_placeholder, null, false);
            list_container.removeAllViews();
            list_container.addView(mudraPlaceholderView);
        }
    }

    /**
     * Removes the row from the database by content id and random number, then removes the adapter
     * item, then cancels each system alarm listed in the bean's selected-day JSON.
     */
    public void deleteAlarmItem(AlarmBean alarmBean , int position)
    {
        dbOperation.openSqliteDB();
        dbOperation.deleteAlarmBycId(alarmBean.getAlarmContentId(),alarmBean.getAlarmRandomNum());
        dbOperation.closeSqliteDB();

        adapter.removeListItem(position);
        try {
            // The selected days are stored as a JSON array of objects. For example,
            // [{"aId":7,"day":2},{"aId":8,"day":4}] makes two cancel calls: (7, 2) and (8, 4).
            JSONArray jsonArray = new JSONArray(alarmBean.getSelectedDay());
            for(int i=0;i<jsonArray.length();i++)
            {
                int alarmId = jsonArray.getJSONObject(i).getInt("aId");
                int day = jsonArray.getJSONObject(i).getInt("day");
                appAlarmManager.CancelAlarmById(alarmBean,alarmId,day);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only after the last item is removed: the adapter is refreshed in full and the
        // placeholder is shown.
        if(adapter.getItemCount()==0)
        {
            adapter.notifyDataSetChanged();
            setMudraPlaceholder();
        }
    }

    /**
     * Creates a fresh AlarmFragment rather than configuring this one; the position goes into its
     * arguments under "position".
     */
    public Fragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        Fragment swipeFragment = new AlarmFragment();
        swipeFragment.setArguments(args);
        return swipeFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALARM_LIST_UPDATE_RESULT) {updateAlarmList();
        } else if (requestCode == SEARCH_RESULT) {
            updateAlarmList();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.mudra_recylerview, container, false);
        // The language code, "en" by default, selects which localized rows fetchAllAlarm returns,
        // both here and in updateAlarmList.
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        lang = sf.getString("lang", "en");
        blurBackground = new BlurBackground(getActivity());
        appAlarmManager = new AppAlarmManager(getActivity());
        mudra_recylerview = (RecyclerView) mainView.findViewById(R.id.mudra_recylerview);
        RecyclerView.ItemAnimator animator = mudra_recylerview.getItemAnimator();
        // Turns off change animations, so a notifyDataSetChanged after a notify toggle redraws
        // rows without a cross-fade.
        if (animator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        list_container = (FrameLayout)mainView.findViewById(R.id.list_container);


        wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mudra_recylerview.setLayoutManager(wrapContentLinearLayoutManager);

        // ifLayoutManager sizes the indexes in advance, you can call this method to improve performance, if the recyclerView is a fixed wide and high.
        mudra_recylerview.setHasFixedSize(true);

        dbOperation = new DBOperation(getActivity());
        dbOperation.openSqliteDB();
        alarmArrayList=dbOperation.fetchAllAlarm(lang);
        dbOperation.closeSqliteDB();

        // Runs before the adapter is attached, so an empty first load shows the placeholder at
        // once.
        setMudraPlaceholder();

        adapter = new AlarmAdapter(getActivity(), alarmArrayList);
        mudra_recylerview.setAdapter(adapter);
        adapter.AdpaterOnAlarmItemClickListener( new AlarmAdapter.OnAlarmItemClickListener() {
            @Override
            public void onDeleteAlarm(final AlarmBean alarmBean,final int position) {
                // The flag is set before the dialog is built, so a second tap that arrives
                // meanwhile is ignored.
                if(IS_DIALOG_OPEN==0)
                {
                    IS_DIALOG_OPEN=1;
                    DeleteConfirmDialog(alarmBean,position);
                }
            }

            @Override
            public void onSelectAlarm(AlarmBean alarmBean, int position) {
                // "isFromListing" true and "isFromCnt" false tell TimePickerActivity that it was
                // opened from this list; the result comes back as ALARM_LIST_UPDATE_RESULT.
                Intent intent = new Intent(getActivity(), TimePickerActivity.class);
                intent.putExtra("cId", alarmBean.getAlarmContentId());
                intent.putExtra("randomNum", alarmBean.getAlarmRandomNum());
                intent.putExtra("mudraName", alarmBean.getAlarmTitle());
                intent.putExtra("isFromCnt", false);
                intent.putExtra("isFromListing",true);
                startActivityForResultLogged(AlarmFragment.this, intent, ALARM_LIST_UPDATE_RESULT);
            }

            @Override
            public void setMudraNotifyState(AlarmBean alarmBean, String notifyState, int position) {
                // The new state is saved only when notifications are enabled; otherwise the
                // permission is requested and the database is left unchanged.
                if (NotificationPermissionUtil.isNotificationEnabled(getActivity())) {
                    dbOperation.openSqliteDB();
                    dbOperation.updateMudraNotifyState(alarmBean.getAlarmContentId(), notifyState, alarmBean.getAlarmRandomNum());
                    dbOperation.closeSqliteDB();
                    adapter.notifyDataSetChanged();
                } else {
                    NotificationPermissionUtil.requestNotificationPermission(getActivity());
                }
            }
        });
        return mainView;
    }

    // Logs the call, then starts the activity unless the intent is null.
    private static void startActivityForResultLogged(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity()!=null) {
            updateAlarmList();
        }


    }

    /**
     * Reloads all alarms. A non-empty result clears list_container of any placeholder and hands
     * the list to the adapter. An empty result shows the placeholder and leaves the adapter's old
     * data in place.
     */
    public void updateAlarmList()
    {
        dbOperation.openSqliteDB();
        alarmArrayList=dbOperation.fetchAllAlarm(lang);
        dbOperation.closeSqliteDB();

        if(alarmArrayList.size()!=0)
        {
            if (alarmArrayList.size() >= 1) {list_container.removeAllViews();}
            adapter.updateList(alarmArrayList);
        }else {
            setMudraPlaceholder();
        }
    }
}
