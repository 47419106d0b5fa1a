/*
 * Lets the user pick an age band, a gender and a profession by tapping tiles, and saves the choice
 * to the default shared preferences. The three ids live in fields: onCreate loads them from
 * preferences, the set*State methods update them and recolour the tiles, and saveUserPref writes
 * them back. Tapping done runs saveUserPref on a background task. If any id changed, the task also
 * rebuilds the suggested table through DBOperation. Once the task ends, the screen closes only if
 * the stored age and gender are both non-zero; on first run it opens MudraDashboard, otherwise it
 * returns RESULT_OK.
 */
package com.dranevia.mudras;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.dashboard.MudraDashboard;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.utils.AppDetails;

import java.util.Locale;

/**
 * Acts as the single click listener for every tile and for skip and done, so onClick dispatches on
 * the view id.
 */
public class UserDetailsActivity extends AppCompatActivity implements View.OnClickListener {


    SharedPreferences defaultSharedPref;
    /**
     * Read once in onCreate (default true); it decides whether skip is shown and whether leaving
     * opens the dashboard or just returns a result.
     */
    boolean isFirstTime;

    /**
     * 0 means nothing selected: the set*State methods highlight no tile for 0, and onPostExecute
     * refuses to close while the stored age or gender is 0; profession may stay 0.
     */
    int genderId = 0;
    int ageId = 0;
    int professionId = 0;

    private TextView age_set_one;
    private TextView age_set_two;
    private TextView age_set_three;
    private TextView age_set_four;
    private TextView age_set_five;
    private TextView age_set_six;
    private TextView male;
    private TextView female;
    private TextView student;
    private TextView working;
    private TextView business;
    private TextView retired;
    private TextView homemaker;
    private TextView others;
    /**
     * Set in onPreExecute, which execute() runs on the UI thread, and cleared in onPostExecute, so
     * a second tap on done during a save starts no second task.
     */
    boolean asyncStarted = false;

    /**
     * Called from doInBackground, so the save and any database rebuild run off the UI thread.
     */
    static void saveUserPrefsFromTask(UserDetailsActivity activity){
        activity.saveUserPref();
    }

    /**
     * The stored values must be compared before the putInt calls below; after them, the check
     * would always see no change and the suggested table would never be rebuilt. Example: stored
     * ageId 2 and field ageId 3 differ, so the table is rebuilt.
     */
    private void saveUserPref(){

        if (defaultSharedPref.getInt("ageId", 0) != ageId
                || defaultSharedPref.getInt("genderId", 0) != genderId
                || defaultSharedPref.getInt("professionId", 0) != professionId) {
            // Written only when at least one of the three ids differs from its stored value.
            defaultSharedPref.edit().putInt("SLIDER_SET_ID", 1000).apply();
            // rebuild the suggested table for the changed profile.
            DBOperation db = new DBOperation(this);
            // The database is opened before the delete and repopulate and closed after them;
            // exceptions from these calls are not caught in this method.
            db.openSqliteDB();
            db.deleteSuggestedTable();
            db.PopulateSuggestedTable(genderId, ageId, professionId);
            db.closeSqliteDB();
        }
        // apply() updates the in-memory preferences at once, so onPostExecute sees these values
        // even if the disk write is still pending.
        defaultSharedPref.edit().putInt("ageId", ageId).apply();
        defaultSharedPref.edit().putInt("professionId", professionId).apply();
        defaultSharedPref.edit().putInt("genderId", genderId).apply();

        // An AppDetails is created only when a non-empty ONESIGNAL_REGID is stored; any exception
        // here is printed and swallowed, so the ids above stay saved.
        try {
            String regId = defaultSharedPref.getString(
                    "ONESIGNAL_REGID", "");
            if (regId != null && !regId.isEmpty())
                new AppDetails(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run on the UI thread; this code calls it only from onPostExecute.
     */
    public void ShowToastMessage(String message){
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
    }






    /**
     * Keeps only the override's uiMode and copies everything else from the base context's current
     * configuration, so settings from the context wrapped in attachBaseContext are not replaced by
     * the override.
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
     * Reads the preferences from newBase because the activity's own context is not attached yet.
     * The stored "lang" code, default "en", becomes the Locale passed to ContextWrapper.wrap.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        // Get Saved Language.
        super.attachBaseContext(ContextWrapper.wrap(newBase,
                new Locale(prefs.getString("lang", "en"))));
    }

    /**
     * Each tile's view tag must hold an integer string; a tag that is not an integer throws
     * NumberFormatException here. Example: an age tile tagged "3" calls setAgeState(3), which
     * highlights age_set_three.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.age_set_one:
            case R.id.age_set_two:
            case R.id.age_set_three:
            case R.id.age_set_four:
            case R.id.age_set_five:
            case R.id.age_set_six:
                setAgeState(Integer.parseInt(v.getTag().toString()));
                break;

            case R.id.male:
            case R.id.female:
                setGenderState(Integer.parseInt(v.getTag().toString()));
                break;

            case R.id.student:
            case R.id.working:
            case R.id.business:
            case R.id.retired:
            case R.id.homemaker:
            case R.id.others:
                setProfessionState(Integer.parseInt(v.getTag().toString()));
                break;

            case R.id.done:
                // The asyncStarted check stops repeated taps from queuing more saves while one is
                // running.
                if (!asyncStarted)
                    new SaveUserDetailsTask().execute();
                break;
            // Leaves without saving the current selections; on first run the flag is cleared so
            // this screen is not treated as first run again.
            case R.id.skip:
                if (isFirstTime) {
                    defaultSharedPref.edit().putBoolean("isFirstTime",false).apply();
                    startActivity(new Intent(this,MudraDashboard.class));
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and views are set up before the set*State calls at the end, which read these
        // fields.
        setContentView(R.layout.mudra_userdetails_layout);
        defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        isFirstTime = defaultSharedPref.getBoolean("isFirstTime",true);

        TextView skip = (TextView) findViewById(R.id.skip);
        skip.setPaintFlags(skip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Skip is shown only on first run.
        skip.setVisibility(isFirstTime?View.VISIBLE:View.GONE);
        TextView done = (TextView) findViewById(R.id.done);
        age_set_one = (TextView) findViewById(R.id.age_set_one);
        age_set_two = (TextView) findViewById(R.id.age_set_two);
        age_set_three = (TextView) findViewById(R.id.age_set_three);
        age_set_four = (TextView) findViewById(R.id.age_set_four);
        age_set_five = (TextView) findViewById(R.id.age_set_five);
        age_set_six = (TextView) findViewById(R.id.age_set_six);
        male = (TextView) findViewById(R.id.male);
        female = (TextView) findViewById(R.id.female);
        student = (TextView) findViewById(R.id.student);
        working = (TextView) findViewById(R.id.working);
        business = (TextView) findViewById(R.id.business);
        retired = (TextView) findViewById(R.id.retired);
        homemaker = (TextView) findViewById(R.id.homemaker);
        others = (TextView) findViewById(R.id.others);

        age_set_one.setOnClickListener(this);
        age_set_two.setOnClickListener(this);
        age_set_three.setOnClickListener(this);
        age_set_four.setOnClickListener(this);
        age_set_five.setOnClickListener(this);
        age_set_six.setOnClickListener(this);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        student.setOnClickListener(this);
        business.setOnClickListener(this);
        working.setOnClickListener(this);
        others.setOnClickListener(this);
        retired.setOnClickListener(this);
        homemaker.setOnClickListener(this);
        skip.setOnClickListener(this);
        done.setOnClickListener(this);

        // Restores the saved selection; a key that was never saved gives 0, so no tile in that
        // group is highlighted.
        genderId = defaultSharedPref.getInt("genderId", 0);
        ageId = defaultSharedPref.getInt("ageId", 0);
        professionId = defaultSharedPref.getInt("professionId", 0);

        setGenderState(genderId);
        setAgeState(ageId);
        setProfessionState(professionId);

    }

    /**
     * Resets all six tiles to the default colour, then highlights at most one. Values outside 1 to
     * 6 are still stored in ageId but leave no tile highlighted.
     */
    public void setAgeState(int age) {
        ageId = age;
        age_set_one.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        age_set_two.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        age_set_three.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        age_set_four.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        age_set_five.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        age_set_six.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        if(age==1){
            age_set_one.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(age==2){
            age_set_two.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(age==3){
            age_set_three.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(age==4){
            age_set_four.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(age==5){
            age_set_five.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(age==6){
            age_set_six.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }
    }

    /**
     * 1 highlights male and 2 highlights female; any other value is stored but highlights neither.
     */
    public void setGenderState(int gender) {
        genderId = gender;
        male.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        female.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));

        if(gender==1){
            male.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(gender==2){
            female.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }
    }

    /**
     * 1 to 6 map in turn to student, working, business, retired, homemaker and others; other
     * values are stored but highlight nothing.
     */
    public void setProfessionState(int profession) {
        professionId = profession;
        student.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        working.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        business.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        retired.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        homemaker.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        others.setBackgroundColor(ContextCompat.getColor(this,R.color.button_default));
        if(profession==1){
            student.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(profession==2){
            working.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(profession==3){
            business.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(profession==4){
            retired.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(profession==5){
            homemaker.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }else if(profession==6){
            others.setBackgroundColor(ContextCompat.getColor(this,R.color.button_selected));
        }
    }

    /**
     * A non-static inner class, so it reads and writes the activity's fields directly and keeps a
     * reference to the activity while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveUserDetailsTask extends AsyncTask<Void,Integer,String>{

        @SuppressWarnings("unused")
        String simpleName = getClass().getSimpleName();

        @Override
        protected String doInBackground(Void... voids) {
            // The String result is always null and onPostExecute does not use it.
            saveUserPrefsFromTask(UserDetailsActivity.this);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            asyncStarted = true;
            // Runs on the UI thread before doInBackground, so the progress view is visible during
            // the save.
            findViewById(R.id.user_details_progress).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            asyncStarted = false;
            // Runs on the UI thread after the save, so it can update views, show toasts and finish
            // the activity.
            findViewById(R.id.user_details_progress).setVisibility(View.GONE);
            // check if either of them is not selected.
            if (defaultSharedPref.getInt("ageId", 0) == 0
                    || defaultSharedPref.getInt("genderId", 0) == 0) {
                // Age is checked first, so only one toast appears: if both age and gender are 0,
                // only the age message is shown and the screen stays open.
                if (defaultSharedPref.getInt("ageId", 0) == 0) {
                    ShowToastMessage(getResources().getString(R.string.age_validation));
                } else if (defaultSharedPref.getInt("genderId", 0) == 0) {
                    ShowToastMessage(getResources().getString(R.string.gender_validation));
                }
            } else {
                if (isFirstTime) {
                    // The flag is cleared before the dashboard starts, so later visits to this
                    // screen hide skip and just return RESULT_OK.
                    defaultSharedPref.edit().putBoolean("isFirstTime",false).apply();
                    Intent intent = new Intent(UserDetailsActivity.this,MudraDashboard.class);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }
}
