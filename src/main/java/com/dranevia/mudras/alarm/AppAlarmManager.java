/*
 * Schedules, cancels and restores exact wake-up broadcasts to MyReceiver through the system
 * AlarmManager, with one alarm for each selected-day entry of an AlarmBean. Each alarm is a
 * PendingIntent whose request code is the entry's aId and whose intent carries a shared action
 * plus cId, aId, day and randomNum extras; cancelling rebuilds the same intent and request code so
 * the system matches the registered alarm. Weekly alarms land on a Calendar day of week and move a
 * week ahead once that time has passed, and one-time alarms move a day ahead. The missed-alarm
 * checks compare today's date with a fired date kept in the database, which the set methods
 * refresh whenever they push an alarm forward.
 */
package com.dranevia.mudras.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dranevia.mudras.database.DBOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppAlarmManager {
	
	private Context ctx;
	private DBOperation dbOperation;
	/**
	 * Set on every intent built here. MyReceiver ignores intents with no action, and PendingIntent
	 * matching compares the action but not the extras, so cancel finds the alarm registered under
	 * the same request code.
	 */
	private static final String ACTION_LOCAL_NOTIFICATION = "com.dranevia.mudras.alarm.ACTION_LOCAL_NOTIFICATION";
	private String TAG = "AppAlarmManager";
	
	public AppAlarmManager(Context ctx){
		this.ctx = ctx;
		dbOperation = new DBOperation(ctx);
	}
	
	/**
	 * Get the Current Date.
	 * @return
	 */
	private String getCurrentDate(){
		Date date = null;
		String currentDate  = "";
		// Day, month and four-digit year joined by dashes; the missed-alarm checks compare this
		// text, ignoring case, against the stored fired date, so they match only if that date was
		// written in the same pattern.
		SimpleDateFormat sdf  = new SimpleDateFormat("dd-MM-yyyy");
		Calendar c = Calendar.getInstance();
        date = c.getTime();
        currentDate = String.valueOf(sdf.format(date));
        return currentDate;
	}
	
	/**
	 * Cancel the Alarm.
	 * @param alarmBean
	 * @param aId
	 * @param day
	 */
	public void CancelAlarmById(AlarmBean alarmBean, int aId, int day) {
		AlarmManager alarmManager;
		Intent intent = new Intent(ctx,MyReceiver.class);
		intent.setAction(ACTION_LOCAL_NOTIFICATION);
		intent.putExtra("cId", alarmBean.getAlarmContentId());
		intent.putExtra("aId", aId);
		intent.putExtra("day", day);
		intent.putExtra("randomNum", alarmBean.getAlarmRandomNum());
		
		// The request code aId, with an intent of equal action and component, identifies the
		// alarm; the extras are not part of the match. AlarmManager.cancel removes the pending
		// alarm and PendingIntent.cancel drops the PendingIntent itself, so a later getBroadcast
		// builds a new one carrying fresh extras.
		PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(
				ctx, aId, intent, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
		
				if (pendingNotificationIntent != null) {
					alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(pendingNotificationIntent);
					pendingNotificationIntent.cancel();
				}
		
	}
	
	/**
	 * Check for Repeating Alarm.
	 * @param cId
	 * @param randomNum
	 * @return
	 */
	public boolean IsRepeateAlarm(int cId,int randomNum){
		boolean isRepeatingAlarm = false;
		dbOperation.openSqliteDB();
		// Arguments go in the order randomNum then cId, the reverse of this method's parameters.
		isRepeatingAlarm = dbOperation.getIsRepeatingAlarmByContentId(randomNum, cId);
		dbOperation.closeSqliteDB();
		return isRepeatingAlarm;
	}

	
	/**
	 * Reset the Notification.
	 * @param cId
	 * @param aId
	 * @param day
	 * @param randomNum
	 */
	public void ReScheduleAlarm(int cId,int aId,int day,int randomNum){
		// Only alarms the database marks as repeating are booked again; for any other alarm the
		// method does nothing.
		if(IsRepeateAlarm(cId,randomNum)){
			AlarmBean alarmBean = null;
			ArrayList<AlarmBean> listAlarm = null;
			dbOperation.openSqliteDB();
			listAlarm = dbOperation.fetchAllAlarmByID(randomNum,cId);
			dbOperation.closeSqliteDB();

			int alarmSize = listAlarm.size();
			// Each row receives the fired aId. ScheduleRepeatingAlarm acts only on the selectedDay
			// entry with that aId.
			for (int alarmIndex = 0; alarmIndex < alarmSize; alarmIndex++) {
				alarmBean = listAlarm.get(alarmIndex);
				ScheduleRepeatingAlarm(alarmBean, aId);
			}
					
		}
	}
	
	/**
	 * Reset One Time Alarm.
	 * @param cId
	 * @param id
	 * @param hour
	 * @param minute
	 * @param randomNumber
	 */
	public void ResetOneTimeAlarm(int cId, int id,int hour,int minute,int randomNumber) {
		AlarmManager alarmManager;
		PendingIntent pendingIntent = null;
		Intent intent = null;
		// Today at hour:minute with no roll-over to the next day, unlike SetOneTimeAlarm. When
		// that time has passed, which is the case RestoreAlarm calls this for, AlarmManager
		// delivers the exact alarm right away.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			
		
		intent = new Intent(ctx,MyReceiver.class);
		intent.setAction(ACTION_LOCAL_NOTIFICATION);
		intent.putExtra("cId", cId);
		intent.putExtra("aId", id);
		// Day 0 marks a one-time alarm in the broadcast; weekly alarms send their Calendar day of
		// week here.
		intent.putExtra("day", 0);
		intent.putExtra("randomNum", randomNumber);
		pendingIntent = PendingIntent.getBroadcast(ctx,id, intent, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
		
		// setExactAndAllowWhileIdle exists from API 23 and still fires while the device idles;
		// older releases use setExact. RTC_WAKEUP takes wall-clock milliseconds and wakes the
		// device.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}else{
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
			
	}
	
	/**
	 * Reset Repeating Alarm.
	 * @param cId
	 * @param id
	 * @param day
	 * @param hour
	 * @param minute
	 * @param randomNumber
	 */
	public void ResetRepeatingAlarm(int cId, int id,int day,int hour,int minute,int randomNumber) {
		AlarmManager alarmManager;
		PendingIntent pendingIntent = null;
		Intent intent = null;
		Calendar calendar = Calendar.getInstance();
		// RestoreAlarm calls this only when today is the given weekday, so the result is today at
		// a time that has already passed and the alarm is delivered at once.
		calendar.set(Calendar.DAY_OF_WEEK, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			
		
				
		intent = new Intent(ctx,MyReceiver.class);
		intent.setAction(ACTION_LOCAL_NOTIFICATION);
		intent.putExtra("cId", cId);
		intent.putExtra("aId", id);
		intent.putExtra("day", day);
		intent.putExtra("randomNum", randomNumber);
        pendingIntent = PendingIntent.getBroadcast(ctx,id, 
			intent, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
			
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			}else{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			}
		
	}
	
	
	/**
	 * ScheduleRepeatingAlarm.
	 * @param alarmBean
	 * @param nId
	 */
	public void ScheduleRepeatingAlarm(AlarmBean alarmBean, int nId) {
			
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;
			// Non-repeating beans are left as they are.
			if(alarmBean.getIsRepetable().equalsIgnoreCase("Y")){
				try {
					// An empty or malformed selectedDay throws JSONException, which is printed;
					// entries handled before a failing one stay scheduled.
					jsonArray = new JSONArray(alarmBean.getSelectedDay());
					int jSize = jsonArray.length();
					for (int jIteration = 0; jIteration < jSize; jIteration++) {
						jsonObject  = jsonArray.getJSONObject(jIteration);
						int aId = jsonObject.getInt("aId");
						int day = jsonObject.getInt("day");
						
						// Only the entry whose aId just fired is moved on: its alarm is cancelled
						// first, then the seven-argument SetRepeatingAlarm books it again.
						// Example: entries aId 12 on day 2 and aId 13 on day 4 with nId 12 re-arm
						// only aId 12, whose Monday time has just passed, so it lands on next
						// Monday.
						if(nId == aId){
							CancelAlarmById(alarmBean, aId, day);
							SetRepeatingAlarm(alarmBean.getAlarmContentId(), 
								aId, day, alarmBean.getAlarmHour(), 
								alarmBean.getAlarmMinute(),alarmBean.getAlarmRandomNum(),"NextSchedule");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
	}
	
	/**
	 * SetOneTimeAlarm.
	 * @param cId
	 * @param id
	 * @param hour
	 * @param minute
	 * @param randomNumber
	 */
	public void SetOneTimeAlarm(int cId, int id,int hour,int minute,int randomNumber) {
		AlarmManager alarmManager;
		PendingIntent pendingIntent = null;
		Intent intent = null;
		Calendar calendar = Calendar.getInstance();
		// Now, with seconds and milliseconds cleared, so an alarm for the current minute does not
		// count as passed and is booked for today; its :00 lies a few seconds back, so
		// AlarmManager fires it at once.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Calendar alarmDate = Calendar.getInstance();
		alarmDate.set(Calendar.HOUR_OF_DAY, hour);
		alarmDate.set(Calendar.MINUTE, minute);
		alarmDate.set(Calendar.SECOND, 0);
		alarmDate.set(Calendar.MILLISECOND, 0);
		
		// Selected Alarm Time is before the current time
		if (calendar.after(alarmDate)) {
			// Scheduled to the next day.
			alarmDate.add(Calendar.DATE, 1);
			// Example: at 10:15, an alarm for 09:00 moves to 09:00 tomorrow, and the stored fired
			// date for this random number is updated; the missed-alarm checks compare that date
			// with today's.
			dbOperation.openSqliteDB();
			dbOperation.updateAlarmFiredDate(randomNumber);
			dbOperation.closeSqliteDB();
		}
		
		alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			
		intent = new Intent(ctx,MyReceiver.class);
		intent.setAction(ACTION_LOCAL_NOTIFICATION);
		intent.putExtra("cId", cId);
		intent.putExtra("aId", id);
		intent.putExtra("day", 0);
		intent.putExtra("randomNum", randomNumber);
		pendingIntent = PendingIntent.getBroadcast(ctx,id, intent, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
			
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmDate.getTimeInMillis(), pendingIntent);
		}else{
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmDate.getTimeInMillis(), pendingIntent);
		}
			
	}
	
	/**
	 * SetRepeatingAlarm.
	 * @param cId
	 * @param id
	 * @param day
	 * @param hour
	 * @param minute
	 * @param randomNumber
	 */
	public void SetRepeatingAlarm(int cId, int id,int day,int hour,int minute,int randomNumber) {
		AlarmManager alarmManager;
		PendingIntent pendingIntent = null;
		Intent intent = null;
		// Weekday values follow Calendar, with Sunday = 1 through Saturday = 7. Setting
		// DAY_OF_WEEK picks that day inside the current calendar week, whose first day depends on
		// the default locale, so the result can lie in the past.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_WEEK, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		Calendar updatedTime = Calendar.getInstance();
		// Now keeps its seconds here. Example: on Wednesday at 10:00, day 2 (Monday) at 08:00
		// resolves to this week's Monday, which has passed, so adding one week books next Monday
		// at 08:00 and updates the fired date.
		if(updatedTime.after(calendar)){
			calendar.add(Calendar.WEEK_OF_MONTH,1);
			// Update the fired date
			dbOperation.openSqliteDB();
			dbOperation.updateAlarmFiredDate(randomNumber);
			dbOperation.closeSqliteDB();
		}
		alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			
		intent = new Intent(ctx,MyReceiver.class);
		intent.setAction(ACTION_LOCAL_NOTIFICATION);
		intent.putExtra("cId", cId);
		intent.putExtra("aId", id);
		intent.putExtra("day", day);
		intent.putExtra("randomNum", randomNumber);
		pendingIntent = PendingIntent.getBroadcast(ctx,id, 
			intent, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
			
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}else{
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		
	}
	
	/**
	 * Check for Instant Missed Alarm.
	 * @param alarmBean
	 * @return
	 */
	public boolean isInstantMissedAlarm(AlarmBean alarmBean) {
		// True only when the stored fired date is not today's date and the current time is
		// strictly past the alarm's hour and minute. Example: for an alarm at 07:30, 07:31 gives
		// true, 07:30 gives false, and 06:59 gives false because the hour is lower.
		boolean status = false;
		Calendar calSystemTime = Calendar.getInstance();
		calSystemTime.set(Calendar.SECOND, 0);
		calSystemTime.set(Calendar.MILLISECOND, 0);

		Calendar calAlarmTime = Calendar.getInstance();
		calAlarmTime.set(Calendar.HOUR_OF_DAY, alarmBean.getAlarmHour());
		calAlarmTime.set(Calendar.MINUTE, alarmBean.getAlarmMinute());

		String alarmFiredDate = "";
		dbOperation.openSqliteDB();
		alarmFiredDate = dbOperation.getAlarmFiredDateByRNo(alarmBean.getAlarmRandomNum());
		dbOperation.closeSqliteDB();

		String currentDate = getCurrentDate();

		// A stored fired date equal to today's text ends the check with false, whatever the time.
		if (!currentDate.equalsIgnoreCase(alarmFiredDate)) {

			if (calSystemTime.get(Calendar.HOUR_OF_DAY) > calAlarmTime
					.get(Calendar.HOUR_OF_DAY)) {
				status = true;
			} else if (calSystemTime.get(Calendar.HOUR_OF_DAY) == calAlarmTime
					.get(Calendar.HOUR_OF_DAY)) {

				if (calSystemTime.get(Calendar.MINUTE) > calAlarmTime
						.get(Calendar.MINUTE)) {
					status = true;
				}
			}
		}
		return status;
	}

	/**
	 * Check for Repeating Missed Alarm.
	 * @param alarmBean
	 * @param dayOfWeek
	 * @return
	 */
	public boolean isRepeatMissedAlarm(AlarmBean alarmBean, int dayOfWeek) {
		// Missed only on its own weekday: another day's entry waits for its next occurrence.
		boolean status = false;
		Calendar calSystemTime = Calendar.getInstance();
		calSystemTime.set(Calendar.SECOND, 0);
		calSystemTime.set(Calendar.MILLISECOND, 0);

		Calendar calAlarmTime = Calendar.getInstance();
		calAlarmTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		calAlarmTime.set(Calendar.HOUR_OF_DAY, alarmBean.getAlarmHour());
		calAlarmTime.set(Calendar.MINUTE, alarmBean.getAlarmMinute());

		String alarmFiredDate = "";
		dbOperation.openSqliteDB();
		alarmFiredDate = dbOperation.getAlarmFiredDateByRNo(alarmBean.getAlarmRandomNum());
		dbOperation.closeSqliteDB();

		String currentDate = getCurrentDate();

		// Uses the same fired-date and time test as isInstantMissedAlarm. The DAY_OF_WEEK set on
		// calAlarmTime is not compared; only today's weekday is checked against dayOfWeek.
		// Example: dayOfWeek 4 at 09:00, tested on Wednesday at 09:05, gives true; on Thursday it
		// gives false.
		if (!currentDate.equalsIgnoreCase(alarmFiredDate) && calSystemTime.get(Calendar.DAY_OF_WEEK) == dayOfWeek) {

			if (calSystemTime.get(Calendar.HOUR_OF_DAY) > calAlarmTime
					.get(Calendar.HOUR_OF_DAY)) {
				status = true;
			} else if (calSystemTime.get(Calendar.HOUR_OF_DAY) == calAlarmTime
					.get(Calendar.HOUR_OF_DAY)) {

				if (calSystemTime.get(Calendar.MINUTE) > calAlarmTime
						.get(Calendar.MINUTE)) {
					status = true;
				}
			}
		}
		return status;
	}


	/**
	 * Restore the Alarm.
	 * @param alarmBean
	 */
	public void RestoreAlarm(AlarmBean alarmBean) {
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		int size = 0;
		// Each entry is cancelled before it is booked, so restoring twice leaves one alarm per
		// aId.
		if(alarmBean.getIsRepetable().equalsIgnoreCase("Y")){
			try {
				jsonArray = new JSONArray(alarmBean.getSelectedDay());
				size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					jsonObject  = jsonArray.getJSONObject(i);
					int aId = jsonObject.getInt("aId");
					int day = jsonObject.getInt("day");
					
					CancelAlarmById(alarmBean, aId, day);
					// Missed entries are booked at today's passed time so they fire at once; the
					// rest go through SetRepeatingAlarm, which moves a passed day to the following
					// week.
					if(isRepeatMissedAlarm(alarmBean, day)){
						ResetRepeatingAlarm(alarmBean.getAlarmContentId(), aId, day, alarmBean.getAlarmHour(), alarmBean.getAlarmMinute(), alarmBean.getAlarmRandomNum());
					}else{
						SetRepeatingAlarm(alarmBean.getAlarmContentId(), 
								aId, day, alarmBean.getAlarmHour(), 
								alarmBean.getAlarmMinute(),alarmBean.getAlarmRandomNum());
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		 }else{
			try {
				// One-time alarms use the same selectedDay array; the parsed day serves only the
				// cancel, and the new alarm is sent with day 0.
				jsonArray = new JSONArray(alarmBean.getSelectedDay());
				size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					jsonObject  = jsonArray.getJSONObject(i);
					int aId = jsonObject.getInt("aId");
					int day = jsonObject.getInt("day");
					
					CancelAlarmById(alarmBean, aId, day);
					// isInstantMissedAlarm does not look at the entry, so every entry of one bean
					// gets the same result.
					if(isInstantMissedAlarm(alarmBean)){
						ResetOneTimeAlarm(alarmBean.getAlarmContentId(), 
								aId, alarmBean.getAlarmHour(), alarmBean.getAlarmMinute(), alarmBean.getAlarmRandomNum());
					}else{
						SetOneTimeAlarm(alarmBean.getAlarmContentId(), 
								aId, alarmBean.getAlarmHour(), alarmBean.getAlarmMinute(),alarmBean.getAlarmRandomNum());
					}
					
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}
	
	/**
	 *SetRepeatingAlarm for Next Schedule Alarm.
	 * @param cId
	 * @param id
	 * @param day
	 * @param hour
	 * @param minute
	 * @param randomNumber
	 * @param dayflag
	 */
	public void SetRepeatingAlarm(int cId, int id,int day,int hour,int minute,int randomNumber, String dayflag) {
		AlarmManager alarmManager;
		PendingIntent pendingIntent = null;
		Intent intent = null;
		// Schedules the same way as the six-argument SetRepeatingAlarm, including the one-week
		// push and the fired-date update; ScheduleRepeatingAlarm calls this form after cancelling
		// the fired entry.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_WEEK, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		Calendar updatedTime = Calendar.getInstance();
		if(updatedTime.after(calendar)){
			calendar.add(Calendar.WEEK_OF_MONTH,1);
			// Update the fired date
			dbOperation.openSqliteDB();
			dbOperation.updateAlarmFiredDate(randomNumber);
			dbOperation.closeSqliteDB();
		}
		alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			
		
				
		intent = new Intent(ctx,MyReceiver.class);
		intent.setAction(ACTION_LOCAL_NOTIFICATION);
		intent.putExtra("cId", cId);
		intent.putExtra("aId", id);
		intent.putExtra("day", day);
		intent.putExtra("randomNum", randomNumber);
        pendingIntent = PendingIntent.getBroadcast(ctx,id, 
			intent, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			}else{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			}
		
	}
	
	
	
	
	
	
}
