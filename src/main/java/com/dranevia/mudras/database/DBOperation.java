/*
 * Wraps one SQLite database for the mudra app: it reads catalogue rows whose listData column holds
 * JSON, and records bookmarks, practice time, reminder alarms, suggestions and search keys. Every
 * method goes through the shared database field, so openSqliteDB must run before any of them and
 * closeSqliteDB after the last. Read methods join mudraList with bookmarks, pduration,
 * mudraGroupMap or mudraalarm and turn each row's JSON, picked by a language key, into MudraItem
 * or AlarmBean objects. Write methods mostly select first and then insert or update, keyed by cId,
 * randomNum or syncId. The helpers millsToDateFormat and MillisecondsToMins turn stored
 * millisecond totals into the short labels the read methods attach to items.
 */
package com.dranevia.mudras.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dranevia.mudras.R;
import com.dranevia.mudras.alarm.AlarmBean;
import com.dranevia.mudras.listing.MudraItem;
import com.dranevia.mudras.search.MudraFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Database Helper class provides the helper methods to perform the operations with sqlite DB
 * 
 */

public class DBOperation {
	/**
	 * Used only to reach string resources for the AM/PM and hour/minute labels in FormattedTime
	 * and MillisecondsToMins.
	 */
	Context context;
	
	// Database instance 
    public SQLiteDatabase database;
    // Database helper 
    private DatabaseHandler dbHelper;

    public DBOperation(Context context) {
    	this.context = context;
    	// Creates the helper but opens nothing; database stays null until openSqliteDB is called,
    	// and every query method dereferences it.
    	dbHelper = new DatabaseHandler(context);
    }

    /**
     * This method provides current date
     * 
     * @return  current date in string format
     */
    private String getCurrentDate(){
    	 // Uses the device's default time zone, so the day key changes at local midnight;
    	 // pdurationstats.pDate and mudraalarm.fdate are stored and matched in this day-month-year
    	 // text, so changing the pattern would stop rows saved earlier from matching today's key.
    	 Calendar cal = Calendar.getInstance();
         SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
         return String.valueOf(sdf.format(cal.getTime()));
	}
    
    /**
     * This method provides the time formatted 
     * 
     * @return  formatted time in string format
     */
	public String FormattedTime(String time)
    {
            String result ="";
            try {
                    // Parses the 24-hour text that callers build from ahour and aminute without
                    // zero padding: "9:5" still parses because the colon separates the fields,
                    // giving 09:05 and then "09:05" plus the default locale's marker for the
                    // morning.
                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");

                    // The chain swaps the several spellings of the morning and afternoon marker
                    // that the default locale may print for the app's own format_time_AM and
                    // format_time_PM strings. replace is case-sensitive, so an uppercase "AM" or
                    // "PM" passes through untouched; for "21:30" under an English locale the
                    // result stays "09:30 PM".
                    result = displayFormat.format(parseFormat.parse(time)).replace("முற்பகல்",context.getResources().getString(R.string.format_time_AM)).replace("பிற்பகல்",
                                    context.getResources().getString(R.string.format_time_PM)).replace("vorm.",context.getResources().getString(R.string.format_time_AM)).replace("nachm.",
                                                    context.getResources().getString(R.string.format_time_PM)).replace("a.m.",context.getResources().getString(R.string.format_time_AM)).replace("p.m.",
                                                                    context.getResources().getString(R.string.format_time_PM)).replace("a. m.",context.getResources().getString(R.string.format_time_AM)).replace("p. m.",
                                                                                    context.getResources().getString(R.string.format_time_PM)).replace("am",context.getResources().getString(R.string.format_time_AM)).replace("pm",
                                                                                                    context.getResources().getString(R.string.format_time_PM));

            } catch (Exception e) {
            	// On any parse or resource failure the trace is printed and the empty initial
            	// result is returned, so the alarm beans then carry an empty formatted time.
            	e.printStackTrace();
            }
            return result;
    }
	
	/**
     * This method provides the millisec to min conversion
     * 
     * @return  min in string format
     */
	public String MillisecondsToMins(long tStampMilisecs){
		// Shows only the largest nonzero unit: hours when there is at least one full hour,
		// otherwise minutes; once hours show, the leftover minutes are dropped.
		String strMins = "0 Mins";
		String tempDtaeFormat =  millsToDateFormat(tStampMilisecs);
		String splitFormattedDate[] =null;
		// "00:00" means under one full minute, since millsToDateFormat truncates seconds away.
		if(tempDtaeFormat.equalsIgnoreCase("00:00")){
			strMins = "0 Mins";
		}else{
			splitFormattedDate =   tempDtaeFormat.split(":");
			// Example: 5,400,000 ms gives "01:30", hours 1, so the result is " 1 " followed by the
			// singular hour string; 150,000 ms gives "00:02" and " 2 " with the plural minutes
			// string; 30,000 ms gives "00:00" and " 0 Mins".
			if(Integer.parseInt(splitFormattedDate[0])>0){
				strMins = Integer.parseInt(splitFormattedDate[0]) + " "  + context.getResources().getString((Integer.parseInt(splitFormattedDate[0])==1)?R.string.hour_en:R.string.hours_en);
			}else if(Integer.parseInt(splitFormattedDate[1])>0){
				strMins = Integer.parseInt(splitFormattedDate[1]) + " " + context.getResources().getString((Integer.parseInt(splitFormattedDate[1])==1)?R.string.minute_en:R.string.minutes_en);
			}else{
				// Reached when neither part is positive, which happens for negative input:
				// -5,400,000 ms formats as "-1:-30" and falls through to here.
				strMins = "0 Mins";
			}
		}
		
		// The leading space is always added, so getPracticedCumulativeDuration trims before
		// comparing; "0 Mins" is a literal, not a localized resource.
		return " "+strMins;
	}

	/**
     * This method  move suggested items to a seperate table 
     * 
     * @return  void
     */
	public void PopulateSuggestedTable(int genderId, int ageId,int pId){
		// Copies matching rows of masterSuggestList into suggestion without clearing it first; a
		// pId of 0 selects the rows stored with pId 100, which getSuggestedMudras also treats as
		// the general set.
		String populateSql = null;
		if(pId==0){
		// Example: genderId 1, ageId 2, pId 0 copies the masterSuggestList rows with genderId 1,
		// ageId 2 and pId 100, highest weight first.
		populateSql = "INSERT INTO suggestion"
				+ " ( cId,genderId,ageId,gId,pId,sId,weight ) "
				+ " SELECT  cId,genderId,ageId,gId,pId,sId,weight"
				+ " FROM  masterSuggestList WHERE genderId = "+genderId+""
				+ " AND pId = 100 AND ageId = "+ageId+""
				+ " ORDER BY weight DESC";
		}else{
			// Otherwise only rows for the given pId are copied, and if none exist the fallback
			// below adds the pId 100 rows for the same gender and age.
			populateSql = "INSERT INTO suggestion"
					+ " ( cId,genderId,ageId,gId,pId,sId,weight ) "
					+ " SELECT  cId,genderId,ageId,gId,pId,sId,weight"
					+ " FROM  masterSuggestList WHERE genderId = "+genderId+""
					+ " AND ageId = "+ageId+""
					+ " AND pId = "+pId+""
					+ " ORDER BY weight DESC";
		}
		database.execSQL(populateSql);
		
		// The check counts the whole suggestion table, not just the rows added now, so the
		// fallback fires only when the table was empty before this call and nothing matched;
		// running deleteSuggestedTable first makes the check reflect this call alone. When pId was
		// 0 the fallback repeats the same pId 100 selection.
		Cursor cursor = database.rawQuery("SELECT * FROM suggestion",null);
		if(cursor.getCount()==0){
			String defSql = "INSERT INTO suggestion"
					+ " ( cId,genderId,ageId,gId,pId,sId,weight ) "
					+ " SELECT  cId,genderId,ageId,gId,pId,sId,weight"
					+ " FROM  masterSuggestList WHERE genderId = "+genderId+""
					+ " AND ageId = "+ageId+""
					+ " AND pId = 100 ORDER BY weight DESC";
			database.execSQL(defSql);
		}
		cursor.close();
	}

	/**
     * This method saves the alarm details to the DB
     * 
     * @return  void
     */
	public void ScheduleAlarm(int cId,String sDay,String isRepeat,long alarmTime,int ahour,int aminute,int musicId,int randomNum,String canNotify){
		// The pair randomNum and cId identifies one alarm row; whether a row with that pair exists
		// decides between insert and update.
		String selectSql = "SELECT * FROM mudraalarm WHERE randomNum = "+randomNum+" AND cId = "+cId+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		ContentValues values = new ContentValues();
		values.put("cId", cId);
		values.put("sDay", sDay);
		values.put("isRepeat", isRepeat);
		values.put("atimeStamp", alarmTime);
		values.put("ahour", ahour);
		values.put("aminute", aminute);
		values.put("musicId", musicId);
		values.put("randomNum", randomNum);
		if(cursor.getCount()==0){
			// A new alarm is always stored with canNotify "Y" whatever was passed; only an
			// existing alarm takes the caller's canNotify value.
			values.put("canNotify", "Y");
			database.insert("mudraalarm", null, values);
		} else {
			values.put("canNotify", canNotify);
			// The update rewrites every column in values, including sDay and the timestamp, on all
			// rows with this randomNum and cId.
			database.update("mudraalarm", values, "randomNum = "+randomNum+" AND cId = "+cId+"", null);
		}
		cursor.close();
	}
	

	/**
     * This method saves tthe content to the DB
     * 
     * @return  void
     */
	public void UpdateMudraContent(int id,String mData,String lang,int version){
		// Only updates an existing mudradesc row for this cId and language; when none exists
		// nothing is written. lang is placed inside single quotes in the WHERE text, so a language
		// code containing a quote would break the statement.
		ContentValues values = new ContentValues();
		 values.put("mData", mData);
		 values.put("vCode", version);
		database.update("mudradesc", values, "cId = "+id+" AND lang" +
				" = '"+lang+"'", null);
	}

	/**
     * This method saves the mudra content timestamp to the DB
     * 
     * @return  void
     */
	public void UpdateMudraContentTime(int id,long dtime,String lang){
		// Same update-only rule as UpdateMudraContent: dtime is set just on an existing row for
		// cId and lang, and getContentVersionAndTime reads it back as localTimeStamp.
		ContentValues values = new ContentValues();
		 values.put("dtime", dtime);
		database.update("mudradesc", values, "cId = "+id+" AND lang" +
				" = '"+lang+"'", null);
	}

	/**
	 * This method saves the practiced data of repective user mudra to the DB
	 * 
	 * @return void
	 */
	public void addPracticedDuration(int id,long duration){
		// Keeps one running total per cId in pduration: the first session inserts, later sessions
		// add to the stored value.
		String selectSql = "SELECT * FROM pduration WHERE cId = "+id+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					// Example: a stored 60,000 ms plus a 30,000 ms session writes 90,000. The
					// update matches by cId alone, so if several rows share the cId each pass
					// rewrites all of them and the last row's sum is what remains.
					long prevDurationTime  = 	cursor.getLong(cursor.getColumnIndex("duration"));
					ContentValues values = new ContentValues();
					prevDurationTime = prevDurationTime + duration;
					 values.put("duration", prevDurationTime);
					 database.update("pduration", values, "cId = "+id+"", null);
				} while (cursor.moveToNext());
			}
		 cursor.close();
		}else{
			ContentValues values = new ContentValues();
			 values.put("cId", id);
			 values.put("duration",duration);
			 // Insert path when the cId has no total yet; the session length is stored as given.
			 database.insert("pduration", null, values);
		}
		cursor.close();
	}
	


	/**
	 * This method saves the practiced data of repective user mudra for graph stats to the DB
	 * 
	 * @return void
	 */
	public void addPracticedDurationStats(int id,long duration){
		// Same accumulation as addPracticedDuration but keyed by cId and today's date, giving one
		// row per content per day for the stats.
		String selectSql = "SELECT * FROM pdurationstats WHERE cId = "+id+" AND pDate = '"+getCurrentDate()+"'";
		Cursor cursor = database.rawQuery(selectSql, null);
		
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					long prevDurationTime  = 	cursor.getLong(cursor.getColumnIndex("duration"));
					ContentValues values = new ContentValues();
					prevDurationTime = prevDurationTime + duration;
					 values.put("duration", prevDurationTime);
					 database.update("pdurationstats", values, "cId = "+id+" AND pDate = '"+getCurrentDate()+"'", null);
				} while (cursor.moveToNext());
			}
		 cursor.close();
		}else{
			ContentValues values = new ContentValues();
			 values.put("cId", id);
			 values.put("pDate",getCurrentDate());
			 values.put("duration",duration);
			 // New daily rows start with userMood 0, which addPracticedUserMood may later
			 // overwrite.
			 values.put("userMood", 0);
			 database.insert("pdurationstats", null, values);
		}
		cursor.close();
	}
	

	/**
	 * This method saves the user mood to the DB
	 * 
	 * @return void
	 */
	public void addPracticedUserMood(int id,int userMood){
		// Only overwrites today's existing stats row; when no practice was recorded today for this
		// cId the mood is dropped, so addPracticedDurationStats must run first on the same day.
		String selectSql = "SELECT * FROM pdurationstats WHERE cId = "+id+" AND pDate = '"+getCurrentDate()+"'";
		Cursor cursor = database.rawQuery(selectSql, null);
		
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					 values.put("userMood", userMood);
					 database.update("pdurationstats", values, "cId = "+id+" AND pDate = '"+getCurrentDate()+"'", null);
				} while (cursor.moveToNext());
			}
		 cursor.close();
		}
		cursor.close();
	}
		
	/**
	 * This method saves the user bookmarked content info to the DB
	 * 
	 * @return void
	 */
	public void addToBookmark(int id){
		// With exactly one existing row the update writes the same cId back, leaving it unchanged;
		// with no row, or more than one, a new row is inserted. isBookmarkedMudra treats any count
		// above zero as bookmarked.
		String selectSql = "SELECT * FROM bookmarks WHERE cId = "+id+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		ContentValues values = new ContentValues();
		 values.put("cId", id);
		if(cursor.getCount()==1){
		 database.update("bookmarks", values, "cId = "+id+"", null);
		}else{
			database.insert("bookmarks", null, values);
		}
		cursor.close();
	}

	/**
	 * This method opens the database
	 * 
	 * @return void
	 */
	public void openSqliteDB() throws SQLException {
		// Assigns the shared handle used by every other method, including the inserts, updates and
		// deletes; until this runs database is null and any call that uses it throws
		// NullPointerException.
		database = dbHelper.getReadableDatabase();
	}
	
	/**
	 * This method closes the database
	 * 
	 * @return void
	 */
	public void closeSqliteDB() throws SQLException {
		// Closes the shared handle without clearing the field, so later calls reach a closed
		// database until openSqliteDB runs again.
		database.close();
	}
	
	/**
	 * This method  deletes the user bookmarked content from DB
	 * 
	 * @return void
	 */
	public void deleteBookmarkedMudra(int id){
		// Removes every bookmarks row with this cId, so repeated rows left by addToBookmark go as
		// well.
		database.delete("bookmarks", "cId" +
				" = "+id, null);
	}

	/**
	 * This method  deletes one reminder of a mudra from DB
	 * 
	 * @return void
	 */
	public void deleteAlarmBycId(int cId, int randomNum){
		// Removes just the alarm identified by cId and randomNum; other alarms of the same content
		// stay. Unlike most methods here, the values are bound as arguments rather than
		// concatenated.
		database.delete("mudraalarm", "cId = ? AND randomNum = ?",
				new String[]{String.valueOf(cId), String.valueOf(randomNum)});
	}

	/**
	 * This method  deletes all suggested mudras from DB
	 * 
	 * @return void
	 */
	public void deleteSuggestedTable(){
		// A null where-clause deletes every row, leaving suggestion empty for the next
		// PopulateSuggestedTable.
		database.delete("suggestion", null,
				null);
	}
	
	
	/**
	 * This method gets all the pushed/scheduled  alarm details from DB 
	 * 
	 * @return add all mudra alarm details into bean object
	 */
	public ArrayList<AlarmBean> fetchAllAlarm(String lang) {
		//get selected content details and corresponding alarm schedule info from DB
		Cursor cursor = database.rawQuery("SELECT DISTINCT mudraList.listData,mudraList.cId,mudraalarm.id," +
			"mudraalarm.sDay,mudraalarm.ahour,mudraalarm.aminute,mudraalarm.isRepeat,mudraalarm.atimeStamp," +
			"mudraalarm.canNotify,mudraalarm.randomNum,mudraalarm.musicId" +
				" FROM mudraList INNER JOIN mudraalarm ON mudraList.cId=mudraalarm.cId" +
				" ORDER BY mudraalarm.ahour ASC ,mudraalarm.aminute ASC ", null);
		
		// One bean per alarm row in hour-then-minute order; the inner join drops alarms whose cId
		// has no mudraList row, and the list is empty rather than null when nothing is found.
		ArrayList<AlarmBean> bookmarkArray = new ArrayList<AlarmBean>();
		 if (cursor!=null && cursor.moveToFirst()) {
		        do {
			        	 int cId = 	cursor.getInt(cursor.getColumnIndex("cId"));
						 String listData = 	cursor.getString(cursor.getColumnIndex("listData"));
						 String sDay =  cursor.getString(cursor.getColumnIndex("sDay"));
						 int ahour =  cursor.getInt(cursor.getColumnIndex("ahour"));
						 int aminute = cursor.getInt(cursor.getColumnIndex("aminute"));
						 String isRepeat =  cursor.getString(cursor.getColumnIndex("isRepeat"));
						 String alarmNotify  = cursor.getString(cursor.getColumnIndex("canNotify"));
						 long atimeStamp = 	cursor.getLong(cursor.getColumnIndex("atimeStamp"));
						 int musicId = cursor.getInt(cursor.getColumnIndex("musicId"));
						 int randomNum = cursor.getInt(cursor.getColumnIndex("randomNum"));
						 int id = cursor.getInt(cursor.getColumnIndex("id"));
						 
						 AlarmBean bean  = new AlarmBean();
						 bean.setSelectedDay(sDay);
						 bean.setAlarmHour(ahour);
						 bean.setAlarmMinute(aminute);
						 bean.setAlarmTime(atimeStamp);
						 bean.setIsRepetable(isRepeat);
						 bean.setMusicId(musicId);
						 // ahour and aminute are joined without padding, relying on
						 // FormattedTime's parser; 7 and 5 become "7:5".
						 bean.setAlarmFormattedTime(FormattedTime(ahour+":"+aminute));
						 bean.setAlarmCanNotify(alarmNotify);
						 bean.setAlarmRandomNum(randomNum);
						 try {
							// Title comes from data.<lang>.name and image from aImg; if either is
							// missing the exception is caught and the bean is still added, without
							// title, image or content id.
							JSONObject jsonObject = new JSONObject(listData);
							String alarmTitle = jsonObject.getJSONObject("data").getJSONObject(lang).getString("name");
							String image = jsonObject.getString("aImg");
							bean.setAlarmTitle(alarmTitle);
							bean.setAlarmImage(image);
							bean.setAlarmContentId(cId);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						 try {
							 // sDay holds a JSON array such as
							 // [{"day":2,"aId":7},{"day":6,"aId":8}]; days 1 to 7 run Sunday to
							 // Saturday and each setter receives the day number itself, so this
							 // example sets Monday to 2 and Friday to 6. A malformed array leaves
							 // every day unset.
							 JSONArray sDayList = new JSONArray(sDay);
							 int sDayLength  = sDayList.length();
							 for(int i =0;i<sDayLength;i++){
								int sDayId = sDayList.getJSONObject(i).getInt("day");
								// An entry with no integer aId makes getInt throw, which ends the
								// loop and leaves that day and later days unset.
								int sDayNotifyId = sDayList.getJSONObject(i).getInt("aId");
								// Day values outside 1 to 7 match no case and are ignored.
								switch (sDayId) {
									case 1:
										bean.setSunStatus(sDayId);
										break;
									case 2:
										bean.setMonStatus(sDayId);
										break;
									case 3:
										bean.setTueStatus(sDayId);
										break;
									case 4:
										bean.setWedStatus(sDayId);
										break;
									case 5:
										bean.setThuStatus(sDayId);
										break;
									case 6:
										bean.setFriStatus(sDayId);
										break;
									case 7:
										bean.setSatStatus(sDayId);
										break;
								}
							 }
						 } catch (JSONException e) {
							e.printStackTrace();
						} 
						 bookmarkArray.add(bean);
			            } while (cursor.moveToNext());
			      
			    }
		 if (cursor != null) {
			 cursor.close();
		    }
	    return bookmarkArray;
	}
	
	/**
	 * This method gets  scheduled  alarm details by content id from DB 
	 * 
	 * @return add mudra alarm details into bean object
	 */
	public AlarmBean getAlarmByContentId(String lang, int cId,int randomNum) {
		//get selected content details and corresponding alarm schedule info from DB
		String queryStr ="SELECT DISTINCT mudraList.listData,mudraList.cId,mudraalarm.id," +
				"mudraalarm.sDay,mudraalarm.ahour,mudraalarm.aminute,mudraalarm.isRepeat,mudraalarm.atimeStamp," +
				"mudraalarm.canNotify,mudraalarm.randomNum,mudraalarm.musicId" +
					" FROM mudraList INNER JOIN mudraalarm ON mudraList.cId=mudraalarm.cId" +
					" WHERE mudraalarm.cId="+cId+" AND mudraalarm.randomNum="+randomNum;
		Cursor cursor = database.rawQuery(queryStr,null);
		// The bean is created up front and returned even when no row matches, so callers get an
		// empty bean rather than null; only the first row is read.
		AlarmBean bean  = new AlarmBean();
		 if (cursor!=null && cursor.moveToFirst()) {
			        	 int contentId = 	cursor.getInt(cursor.getColumnIndex("cId"));
						 String listData = 	cursor.getString(cursor.getColumnIndex("listData"));
						 String sDay =  cursor.getString(cursor.getColumnIndex("sDay"));
						 int ahour =  cursor.getInt(cursor.getColumnIndex("ahour"));
						 int aminute = cursor.getInt(cursor.getColumnIndex("aminute"));
						 String isRepeat =  cursor.getString(cursor.getColumnIndex("isRepeat"));
						 String alarmNotify  = cursor.getString(cursor.getColumnIndex("canNotify"));
						 long atimeStamp = 	cursor.getLong(cursor.getColumnIndex("atimeStamp"));
						 int musicId = cursor.getInt(cursor.getColumnIndex("musicId"));
						 int getRandomNum = cursor.getInt(cursor.getColumnIndex("randomNum"));
						 bean.setAlarmContentId(contentId);
						 bean.setSelectedDay(sDay);
						 bean.setAlarmHour(ahour);
						 bean.setAlarmMinute(aminute);
						 bean.setAlarmTime(atimeStamp);
						 bean.setIsRepetable(isRepeat);
						 bean.setMusicId(musicId);
						 bean.setAlarmFormattedTime(FormattedTime(ahour+":"+aminute));
						 bean.setAlarmCanNotify(alarmNotify);
						 bean.setAlarmRandomNum(getRandomNum);
						 try {
								JSONObject jsonObject = new JSONObject(listData);
								JSONObject mjsonObject = jsonObject.getJSONObject("data");
								String alarmTitle =	mjsonObject.getJSONObject(lang).getString("name");
								String alarmShortDesc = mjsonObject.getJSONObject(lang).getString("desc");
								// Unlike fetchAllAlarm, this bean carries the desc text and the
								// tImg image instead of aImg; any missing key leaves all of these
								// JSON-derived fields unset.
								String image = jsonObject.getString("tImg");
								bean.setAlarmTitle(alarmTitle);
								bean.setAlarmShortDesc(alarmShortDesc);
								bean.setAlarmImage(image);
								bean.setAlarmContentId(contentId);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						 
						 try {
							 // Same day parsing as fetchAllAlarm, with the same stop on an entry
							 // lacking aId.
							 JSONArray sDayList = new JSONArray(sDay);
							 int sDayLength  = sDayList.length();
							 for(int i =0;i<sDayLength;i++){
								int sDayId = sDayList.getJSONObject(i).getInt("day");
								int sDayNotifyId = sDayList.getJSONObject(i).getInt("aId");
								switch (sDayId) {
									case 1:
										bean.setSunStatus(sDayId);
										break;
									case 2:
										bean.setMonStatus(sDayId);
										break;
									case 3:
										bean.setTueStatus(sDayId);
										break;
									case 4:
										bean.setWedStatus(sDayId);
										break;
									case 5:
										bean.setThuStatus(sDayId);
										break;
									case 6:
										bean.setFriStatus(sDayId);
										break;
									case 7:
										bean.setSatStatus(sDayId);
										break;
								}
							 }
						 } catch (JSONException e) {
							e.printStackTrace();
						} 
			      
			    }
		 if (cursor != null) {
			 cursor.close();
		    }
	    return bean;
	}
	
	/**
	 * This method gets the date on which the alarm was last fired
	 * 
	 * @return string
	 */
	public String getAlarmFiredDateByRNo(int randomNum) {
		// Returns the fdate of the last row with this randomNum, which may belong to any cId; null
		// when no row exists or updateAlarmFiredDate never stamped it. The text has
		// getCurrentDate's day-month-year form.
		String firedDate = null;
		String selectSql = "SELECT * FROM mudraalarm WHERE randomNum = "+randomNum+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					String fDate  = 	cursor.getString(cursor.getColumnIndex("fdate"));
					firedDate = fDate;
				} while (cursor.moveToNext());
			}
		 cursor.close();
		}
		cursor.close();
		return firedDate;
	}
	
	/**
	 * This method get the total alarm count
	 * 
	 * @return integer
	 */
	public int getAlarmTotalCount() {
		// Counts every alarm row across all contents by loading them into a cursor.
		String selectSql = "SELECT * FROM mudraalarm";
		Cursor cursor = database.rawQuery(selectSql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	

	/**
	 * This method get the saved mudra content info
	 * 
	 * @return Hashmap<String, String>
	 */
	public HashMap<String, String> getContentVersionAndTime(String lang,int id) {
		// Returns null when no description row exists for cId and lang, else a map with
		// localTimeStamp from dtime and version from vCode as decimal strings; with several rows
		// each pass builds a fresh map, so the last row wins.
		HashMap<String, String> timeStamp = null;
		String selectSql = "SELECT * FROM mudradesc WHERE cId = "+id+" AND lang = '"+lang+"'";
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					timeStamp = new HashMap<String, String>();
					String time  = 	String.valueOf(cursor.getLong(cursor.getColumnIndex("dtime")));
					String version  = 	String.valueOf(cursor.getLong(cursor.getColumnIndex("vCode")));
					timeStamp.put("localTimeStamp", time);
					timeStamp.put("version", version);
				} while (cursor.moveToNext());
			}
		 cursor.close();
		 return timeStamp;
		}else{
			cursor.close();
			return null;
		}
	}

	/**
	 * This method gets the default group id from map
	 * 
	 * @return integer
	 */
	public int getDefaultGroupByCatId(int cateId) {
		int groupId = 0;
		// Picks the gId of the highest-weight group in the category; 0 means the category has no
		// groups, so a real gId of 0 cannot be told apart from that case.
		String selectSql = "SELECT * FROM catGroups WHERE catId = "+cateId+" ORDER BY weight desc LIMIT 1";
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					groupId = 	cursor.getInt(cursor.getColumnIndex("gId"));
				} while (cursor.moveToNext());
			}
		 cursor.close();
		 return groupId;
		}
		cursor.close();
		return 0;
	}

	/**
	 * This method gets the details of the repetable alarm set
	 * for particular content id
	 * 
	 * @return boolean
	 */
	public boolean getIsRepeatingAlarmByContentId(int randomNum,int contentId) {
		String selectSql = "SELECT * FROM mudraalarm WHERE randomNum = "+randomNum+" AND cId = "+contentId+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		String repeat="";
		// True only when exactly one row matches and its isRepeat equals "Y" in any case; zero or
		// several rows give false. isRepeatedAlram differs: it is true whenever any matching row
		// has exactly 'Y'.
		if(cursor!=null && cursor.getCount()==1){
		if (cursor.moveToFirst()) {
			do {
				repeat = cursor.getString(cursor.getColumnIndex("isRepeat"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return repeat.equalsIgnoreCase("Y")?true:false;
		}
		cursor.close();
		return false;
	}

	/**
	 * This method get all mudra that is related to the provided filter id
	 * 
	 * @return array list of mudra
	 */
	public ArrayList<MudraItem> getMudraBySearch(int filterId,String lang) {
		// The subquery keeps mudraSearch rows for the filter id; grouping by cId leaves one row
		// per content, and since SQLite takes bare columns from the row holding the max, the
		// weight used for ordering is each content's highest weight for this filter.
		String selectSql = "SELECT  DISTINCT mudraList.cId as cId, mudraList.listData as listData ,max(tempSearch.weight)" +
				" FROM (SELECT mudraSearch.cId,mudraSearch.weight FROM mudraSearch" +
				" WHERE mudraSearch.fId = "+filterId+" ) as tempSearch" +
				" INNER JOIN mudraList ON mudraList.cId=tempSearch.cId" +
				" GROUP BY mudraList.cId ORDER BY tempSearch.weight DESC";
		ArrayList<MudraItem> mGroupList = new ArrayList<MudraItem>();
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					MudraItem itemObj = new MudraItem();
					int cId =cursor.getInt(cursor.getColumnIndex("cId"));	
					String listData = cursor.getString(cursor.getColumnIndex("listData"));
					try {
						// Rows whose listData lacks tImg, duration or the language's name, desc or
						// mTags are left out of the list.
						JSONObject jsonObject = new JSONObject(listData);
						String image = jsonObject.getString("tImg");
						String duration = jsonObject.getString("duration");
						String name =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("name");
						String desc =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("desc");
						String tags =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("mTags");
						
						itemObj.setMudraImage(image);
						itemObj.setMudraTimeDuration(duration);
						itemObj.setMudraName(name);
						itemObj.setMudraShortDesc(desc);
						itemObj.setMudraTags(tags);
						itemObj.setMudraContentId(cId);
						mGroupList.add(itemObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return mGroupList;
	}
	

	/**
	 * This method gets the saved mudra content description
	 * 
	 * @return string
	 */
	public String getMudraContent(String lang,int id) {
		// Returns the mData of the last matching row for cId and lang, or null when no row exists,
		// which lets callers tell missing content apart from an empty body.
		String mudraContent = null;
		String selectSql = "SELECT * FROM mudradesc WHERE cId = "+id+" AND lang = '"+lang+"'";
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					String mdata  = 	cursor.getString(cursor.getColumnIndex("mData"));
					mudraContent = mdata;
				} while (cursor.moveToNext());
			}
		 cursor.close();
		 return mudraContent;
		}
		 cursor.close();
		 return null;
	}

	/**
	 * This method gets the selected mudra available filters  for the provided filter text
	 * 
	 * @return array list of Mudra filters
	 */
	public ArrayList<MudraFilter> getMudraFilterText(String filterInput,String code) {
		  // Doubling each single quote keeps the search text inside its SQL string literal: o'm
		  // becomes o''m. Percent and underscore are not escaped, so they still act as LIKE
		  // wildcards.
		  filterInput = filterInput.replaceAll("'", "''");
		  // Default: prefix match on fText, with lang also matched as a prefix, so code "en" picks
		  // any lang value starting with en; at most 50 rows, highest weight first.
		  String selectSql ="SELECT fId,fText FROM searchKey WHERE lang LIKE '"+code+"%' AND" +
		  		" fText LIKE '"+filterInput+"%' ORDER BY weight DESC LIMIT 50";
		  
		  
		  // For ta and hi the language must match exactly or be en, so English keys are offered
		  // alongside those languages.
		  if(code.equalsIgnoreCase("ta")||code.equalsIgnoreCase("hi")){
			  selectSql = "SELECT fId,fText FROM searchKey WHERE fText LIKE '"+filterInput+"%' AND " +
			  		" (lang = '"+code+"' OR lang =  'en') ORDER BY weight DESC LIMIT 50";
		  }
		
		Cursor cursor = database.rawQuery(selectSql, null);
		ArrayList<MudraFilter> mfilterArrayList = new  ArrayList<MudraFilter>();
		// The list is empty, never null, when nothing matches.
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					MudraFilter filterObj = new MudraFilter();
					String itemObj = cursor.getString(cursor.getColumnIndex("fText"));
					int filterId = cursor.getInt(cursor.getColumnIndex("fId"));
					filterObj.setFilterId(filterId);
					filterObj.setFilterText(itemObj);
					mfilterArrayList.add(filterObj);
				} while (cursor.moveToNext());
			}
		 }
		 cursor.close();
		 return mfilterArrayList;
	}
	

	/**
	 * This method gets the items for suggestion slider at home
	 * 
	 * @return array list of mudras
	 */
	public ArrayList<MudraItem> getMudraForSlider(String lang,int sId,int limit) {
		ArrayList<MudraItem> mGroupList = new ArrayList<MudraItem>();
		
		int nextSId = 0;
		// Pages downward through suggestion sets by finding the largest sId strictly below the one
		// passed in. With sets 5, 3 and 1 stored, passing 5 yields 3, passing 3 yields 1, and
		// passing 1 yields nothing; a first call needs an sId above the largest stored.
		String uniqueSet = "SELECT * FROM suggestion WHERE sId < "+sId+" ORDER BY sId DESC LIMIT 1";
		Cursor cursor = database.rawQuery(uniqueSet, null);
		if(cursor.getCount() ==1){
			if (cursor.moveToFirst()) {
				do {
					nextSId = cursor.getInt(cursor.getColumnIndex("sId"));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		
		// 0 doubles as "no lower set", so a set whose sId is 0 is never returned and an empty list
		// comes back instead.
		if(nextSId!=0){
				// Items of the chosen set come out highest weight first, capped at limit, and each
				// item keeps its sId and gId.
				String selectSql = "SELECT suggestion.cId,suggestion.sId,suggestion.gId,mudraList.listData"
						+ " FROM suggestion INNER JOIN mudraList ON suggestion.cId=mudraList.cId"
						+ " WHERE suggestion.sId = "+nextSId+""
						+ " ORDER BY suggestion.weight DESC LIMIT "+limit+"";
				Cursor mcursor = database.rawQuery(selectSql, null);
				if(mcursor.getCount()>0){
					if (mcursor.moveToFirst()) {
						do {
							int cId =mcursor.getInt(mcursor.getColumnIndex("cId"));	
							int setId =mcursor.getInt(mcursor.getColumnIndex("sId"));
							int gId =mcursor.getInt(mcursor.getColumnIndex("gId"));
							String listData = mcursor.getString(mcursor.getColumnIndex("listData"));
							try {
								MudraItem itemObj = new MudraItem();
								JSONObject jsonObject = new JSONObject(listData);
								String image = jsonObject.getString("tImg");
								String duration = jsonObject.getString("duration");
								String name =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("name");
								String desc =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("desc");
								String tags =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("mTags");
								itemObj.setMudraImage(image);
								itemObj.setMudraTimeDuration(duration);
								itemObj.setMudraName(name);
								itemObj.setMudraShortDesc(desc);
								itemObj.setMudraTags(tags);
								itemObj.setMudraContentId(cId);
								itemObj.setMudraSetId(setId);
								itemObj.setMudraGroupId(gId);
								mGroupList.add(itemObj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						} while (mcursor.moveToNext());
					}
				}
				mcursor.close();
		}
		return mGroupList;
	}

	/**
	 * This method gets the mudra group list
	 * 
	 * @return Array list of hashmap group list
	 */
	public ArrayList<HashMap<String, String>> getMudraGroupList(String lang,int categoryId) {
		// Builds one map per group in the category, highest weight first, with keys groupId, name
		// and image taken from the gdata JSON (gImg and groupName.<lang>.name); groups whose JSON
		// lacks these are left out, and an empty category gives an empty list.
		String selectSql = "SELECT * FROM catGroups WHERE catId = "+categoryId+" ORDER BY weight DESC";
		Cursor cursor = database.rawQuery(selectSql, null);
		ArrayList<HashMap<String, String>> groupList = new ArrayList<HashMap<String,String>>();
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> hMap = new HashMap<String, String>();
					int gId = 	cursor.getInt(cursor.getColumnIndex("gId"));
					String gData = 	cursor.getString(cursor.getColumnIndex("gdata"));
					try {
						JSONObject jsonObject = new JSONObject(gData);
						String image = jsonObject.getString("gImg");
						String grouptitle =	jsonObject.getJSONObject("groupName").getJSONObject(lang).getString("name");
						hMap.put("groupId", String.valueOf(gId));
						hMap.put("name", grouptitle);
						hMap.put("image", image);
						groupList.add(hMap);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} while (cursor.moveToNext());
			}
		 cursor.close();
		 return groupList;
		}
		cursor.close();
		return groupList;
	}
	
	/**
	 * This method get the music id from DB which is set for repective mudra content by user
	 * 
	 * @return integer
	 */
	public int getMusicIdByContentId(int contentId,int randomNum) {
		String selectSql = "SELECT * FROM mudraalarm WHERE randomNum = "+randomNum+" AND cId = "+contentId+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		// Falls back to musicId 1 unless exactly one alarm row matches randomNum and cId.
		int musicId=1;
		if(cursor.getCount()==1){
			if (cursor.moveToFirst()) {
				do {
					 musicId = cursor.getInt(cursor.getColumnIndex("musicId"));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return musicId;
	}
	
	/**
	 * This method provides total practiced duration
	 * 
	 * @return string
	 */
	public String getPracticedCumulativeDuration() {
		// SUM totals all practice time across contents; an aggregate without GROUP BY always
		// returns one row, so the count check below passes even for an empty table.
		String selectSql = "SELECT sum(duration) as TOTAL FROM pduration";
		Cursor cursor = database.rawQuery(selectSql, null);
		String strDuration ="0";
		if(cursor.getCount()>0){
			long duration=0;
			if (cursor.moveToFirst()) {
				do {
					 duration = cursor.getLong(cursor.getColumnIndex("TOTAL"));
					 strDuration = MillisecondsToMins(duration);
				} while (cursor.moveToNext());
			}else{
				 duration =0;
				 strDuration = "0";
			}
			cursor.close();
			
			// Totals under one minute give " 0 Mins" from MillisecondsToMins and are reported as
			// "0".
			if(strDuration.trim().equalsIgnoreCase("0 Mins")){
				strDuration = "0";
			}else{
				// Otherwise the total is split again and the numbers wrapped in SPAN1 and SPAN2
				// markers: 5,400,000 ms is "01:30" and becomes <SPAN1>1</SPAN1>h
				// <SPAN2>30</SPAN2>m; 3,600,000 ms gives <SPAN1>1</SPAN1>h; 120,000 ms gives
				// <SPAN1>2</SPAN1>m, the minutes-only form also using SPAN1.
				String tempDtaeFormat =  millsToDateFormat(duration);
				String splitFormattedDate[] =   tempDtaeFormat.split(":");
				
				if((Integer.parseInt(splitFormattedDate[0])>0)&&(Integer.parseInt(splitFormattedDate[1])>0)){
					strDuration = "<SPAN1>"+Integer.parseInt(splitFormattedDate[0])+"</SPAN1>h"+" "+"<SPAN2>"+Integer.parseInt(splitFormattedDate[1])+"</SPAN2>m";
				}else if(Integer.parseInt(splitFormattedDate[0])>0){
					strDuration = "<SPAN1>"+Integer.parseInt(splitFormattedDate[0])+"</SPAN1>h";
				}else if(Integer.parseInt(splitFormattedDate[1])>0){
					strDuration = "<SPAN1>"+Integer.parseInt(splitFormattedDate[1])+"</SPAN1>m";
				}
			}
			
		}else{
			cursor.close();
			return "0";
		}
		return strDuration;
	}

	/**
	 * This method get the practiced duration for the select mudra
	 * 
	 * @return string
	 */
	public String getPracticedDuration(int id) {
		// Returns " -" when the content has no pduration row, else the label from
		// MillisecondsToMins; a stored total of 0 therefore shows " 0 Mins" here, whereas the list
		// methods show " -" for 0.
		String prationTime = " -";
		String selectSql = "SELECT * FROM pduration WHERE cId ="+id;
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					long duration = cursor.getLong(cursor.getColumnIndex("duration"));
					prationTime  =  MillisecondsToMins(duration);
				} while (cursor.moveToNext());
			}
		 cursor.close();
		 return prationTime;
		}else{
			cursor.close();
			return " -";
		}
	}
	

	/**
	 * This method get the related mudra items for the provided id and group id
	 * 
	 * @return array list of mudra items
	 */
	public ArrayList<MudraItem> getReletedContentByGroup(int contentId,int gId,String lang,int limit) {
		// Picks up to limit other contents of the same group in random order, excluding contentId
		// itself, so repeated calls can return different items. The two selected cId columns are
		// equal through the join, so reading cId by name gives the same value whichever is found.
		String selectSql = "SELECT  mudraList.cId,mudraList.listData,mudraGroupMap.cId" +
				" FROM mudraGroupMap INNER JOIN mudraList ON mudraList.cId=mudraGroupMap.cId" +
				" WHERE mudraGroupMap.cId NOT IN("+contentId+") AND" +
						" mudraGroupMap.gId="+gId+" ORDER BY RANDOM() LIMIT "+limit+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		ArrayList<MudraItem> relatedItemList = new  ArrayList<MudraItem>();
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					String listData  = cursor.getString(cursor.getColumnIndex("listData"));
					int cId =  cursor.getInt(cursor.getColumnIndex("cId"));
					try {
						MudraItem itemObj = new MudraItem();
						JSONObject jsonObject = new JSONObject(listData);
						String image = jsonObject.getString("tImg");
						String duration = jsonObject.getString("duration");
						String name =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("name");
						String desc =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("desc");
						String tags =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("mTags");
						itemObj.setMudraImage(image);
						itemObj.setMudraTimeDuration(duration);
						itemObj.setMudraName(name);
						itemObj.setMudraShortDesc(desc);
						itemObj.setMudraTags(tags);
						itemObj.setMudraContentId(cId);
						// Each item gets the gId parameter, since every row was filtered to that
						// group.
						itemObj.setMudraGroupId(gId);
						relatedItemList.add(itemObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return relatedItemList;
	}
	
	/**
	 * This method get the selected week day for particular alarm id
	 * 
	 * @return string
	 */
	public String getSelectedDaysbyContentId(int id,int randomNum) {
		String selectSql = "SELECT * FROM mudraalarm WHERE randomNum = "+randomNum+" AND cId = "+id+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		// Returns the raw sDay JSON text for the one matching alarm, or the empty string when zero
		// or several rows match.
		String sDays="";
		if(cursor.getCount()==1){
			if (cursor.moveToFirst()) {
				do {
					sDays = cursor.getString(cursor.getColumnIndex("sDay"));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return sDays;
	}
	
	/**
	 * This method gets the suggested mudra items for the provided age, gender and physio id
	 * 
	 * @return array list of mudra items
	 */
	public ArrayList<MudraItem> getSuggestedMudras(String lang,int ageId,int genderId,int physioId) {
		String selectSql = null;
		// physioId 0 selects the general pId 100 rows, matching PopulateSuggestedTable's
		// convention; the query reads only suggestion, so that table must have been populated
		// first.
		if(physioId!=0){
			// GROUP BY cId keeps one row per content even when suggestion holds it for several
			// groups or sets; the LEFT JOINs with IFNULL give 0 for no bookmark and no practice,
			// which the fields below read as not bookmarked and " -".
			selectSql = "SELECT suggestion.gId, suggestion.cId, MAX(suggestion.weight), mudraList.listData," +
					" IFNULL(bookmarks.cId,0) as bcId," +
					" IFNULL(pduration.duration,0) as duration FROM suggestion" +
					" INNER JOIN mudraList ON suggestion.cId=mudraList.cId" +
					" LEFT JOIN bookmarks ON suggestion.cId=bookmarks.cId" +
					" LEFT JOIN pduration ON suggestion.cId=pduration.cId" +
					" WHERE ageId = "+ageId+" AND genderId = "+genderId+" AND pId = "+physioId+
				 " GROUP BY suggestion.cId ORDER BY suggestion.weight DESC";
		}else{
			selectSql = "SELECT suggestion.gId, suggestion.cId,MAX(suggestion.weight), mudraList.listData," +
					" IFNULL(bookmarks.cId,0) as bcId, IFNULL(pduration.duration,0) as duration" +
					" FROM suggestion INNER JOIN mudraList ON suggestion.cId=mudraList.cId" +
					" LEFT JOIN bookmarks ON suggestion.cId=bookmarks.cId" +
					" LEFT JOIN pduration ON suggestion.cId=pduration.cId" +
					" WHERE ageId = "+ageId+" AND genderId = "+genderId+" AND pId = 100" +
							" GROUP BY suggestion.cId ORDER BY suggestion.weight DESC";
		}
		
		ArrayList<MudraItem> suggestedItemList = new  ArrayList<MudraItem>();
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					MudraItem itemObj = new MudraItem();
					int gId =cursor.getInt(cursor.getColumnIndex("gId"));	
					int cId =cursor.getInt(cursor.getColumnIndex("cId"));
					String listData = cursor.getString(cursor.getColumnIndex("listData"));
					// This duration is the practiced total from pduration; the JSON duration key
					// read below is a separate text stored as the item's time duration.
					long durationMillSec = cursor.getLong(cursor.getColumnIndex("duration"));
					int bId = cursor.getInt(cursor.getColumnIndex("bcId"));
					
					try {
						JSONObject jsonObject = new JSONObject(listData);
						String image = jsonObject.getString("tImg");
						String duration = jsonObject.getString("duration");
						String name =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("name");
						String desc =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("desc");
						String tags =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("mTags");
						itemObj.setMudraImage(image);
						itemObj.setMudraTimeDuration(duration);
						itemObj.setMudraName(name);
						itemObj.setMudraShortDesc(desc);
						itemObj.setMudraTags(tags);
						itemObj.setMudraContentId(cId);
						itemObj.setMudraIsBookmarked(bId==0?false:true);
						// Zero practice time shows " -" rather than MillisecondsToMins' " 0 Mins".
						itemObj.setMudraPracticedDuration((durationMillSec==0)?" -":MillisecondsToMins(durationMillSec));
						itemObj.setMudraGroupId(gId);
						suggestedItemList.add(itemObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} while (cursor.moveToNext());
			}
		cursor.close();
		}else{
			String selectDefSql = null;
		
			// Fallback when the first query finds nothing: the general pId 100 rows for the same
			// age and gender. When physioId was already 0 this runs the same query again and also
			// finds nothing.
			selectDefSql = "SELECT DISTINCT suggestion.gId, suggestion.cId, MAX(suggestion.weight), mudraList.listData," +
					" IFNULL(bookmarks.cId,0) as bcId," +
					" IFNULL(pduration.duration,0) as duration FROM suggestion" +
					" INNER JOIN mudraList ON suggestion.cId=mudraList.cId" +
					" LEFT JOIN bookmarks ON suggestion.cId=bookmarks.cId" +
					" LEFT JOIN pduration ON suggestion.cId=pduration.cId" +
					" WHERE ageId = "+ageId+" AND genderId = "+genderId+""
							+ " AND pId = "+100+""
							+ " GROUP BY suggestion.cId ORDER BY suggestion.weight DESC";
			
			Cursor dcursor = database.rawQuery(selectDefSql, null);
		
		if(dcursor.getCount()>0){
			if (dcursor.moveToFirst()) {
				do {
					MudraItem itemObj = new MudraItem();
					int gId =dcursor.getInt(dcursor.getColumnIndex("gId"));	
					int cId =dcursor.getInt(dcursor.getColumnIndex("cId"));
					String listData = dcursor.getString(dcursor.getColumnIndex("listData"));
					long durationMillSec = dcursor.getLong(dcursor.getColumnIndex("duration"));
					int bId = dcursor.getInt(dcursor.getColumnIndex("bcId"));
					try {
						JSONObject jsonObject = new JSONObject(listData);
						String image = jsonObject.getString("tImg");
						String duration = jsonObject.getString("duration");
						String name =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("name");
						String desc =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("desc");
						String tags =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("mTags");
						itemObj.setMudraImage(image);
						itemObj.setMudraTimeDuration(duration);
						itemObj.setMudraName(name);
						itemObj.setMudraShortDesc(desc);
						itemObj.setMudraTags(tags);
						itemObj.setMudraContentId(cId);
						itemObj.setMudraIsBookmarked(bId==0?false:true);
						itemObj.setMudraPracticedDuration((durationMillSec==0)?" -":MillisecondsToMins(durationMillSec));
						itemObj.setMudraGroupId(gId);
						suggestedItemList.add(itemObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (dcursor.moveToNext());
			}
		}
		dcursor.close();
		// Both cursors are closed on this path; the first was already exhausted when its count was
		// zero.
		cursor.close();
		}
		return suggestedItemList;
	}

	/**
	 * This method checks whether the alarm can has active state in db particular to the content id
	 * 
	 * @return boolean
	 */
	public boolean hasActiveMudraNotification(int cId) {
		// True when at least one alarm of the content has canNotify exactly 'Y'; SQLite's =
		// compares this text case-sensitively.
		String selectSql = "SELECT * FROM mudraalarm WHERE cId = "+cId+" AND canNotify = 'Y'";
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()==0){
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}
	
	/**
	 * This method checks whether the alarm is notification scheduled for the particular content id
	 * 
	 * @return boolean
	 */
	public boolean hasMudraNotificationByCid(int cId) {
		// True when the content has any alarm row, whether or not it can notify.
		String selectSql = "SELECT * FROM mudraalarm WHERE cId = "+cId+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()==0){
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	/**
	 * This method checks whether the mudra content is bookmarked by user
	 * 
	 * @return boolean
	 */
	public boolean isBookmarkedMudra(int id) {
		// Any number of bookmark rows above zero counts as bookmarked.
		String selectSql = "SELECT * FROM bookmarks WHERE cId ="+id;
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()>0){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * This method checks whether the alarm is repetable or not 
	 * 
	 * @return boolean
	 */
	public boolean isRepeatedAlram(int contentId,int randomNum) {
		// True when any matching row has isRepeat exactly 'Y', however many rows match.
		String selectSql = "SELECT * FROM mudraalarm WHERE randomNum = "+randomNum+" AND cId = "+contentId+" AND isRepeat = 'Y'";
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()==0){
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}
	
	/**
	 * This method converts the milliseconds into hours and minutes (HH:mm)
	 * 
	 * @return String
	 */
	public String millsToDateFormat(long milliSec){
		String time = null;
		// Hours are the whole total, not wrapped at 24, and minutes are what remains after whole
		// hours; seconds are dropped. 5,400,000 ms gives toHours 1 and toMinutes 90, and 90 minus
		// 60 is 30, so "01:30"; 90,000,000 ms gives "25:00"; beyond 99 hours the hour part grows
		// past two digits.
		time = String.format("%02d:%02d", 
			    TimeUnit.MILLISECONDS.toHours(milliSec),
			    TimeUnit.MILLISECONDS.toMinutes(milliSec) - 
			    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSec))
			);
		
		return time;
	}
	
	/**
	 * This method updates the alarm fired date for particular alarm id
	 * 
	 * @return void
	 */
	public void updateAlarmFiredDate(int randomNo) {
		// Stamps today's date on every alarm row with this randomNum, whatever its cId;
		// getAlarmFiredDateByRNo reads it back.
		ContentValues values = new ContentValues();
		 values.put("fdate", getCurrentDate());
		database.update("mudraalarm", values, "randomNum" +
				" = "+randomNo+"", null);
	}

	/**
	 * This method updates the mudra list data
	 * 
	 * @return void
	 */
	public void updateListByContentId(int id,int weight,String listData) {
		// Update-only: a cId not yet in mudraList is not added.
		ContentValues values = new ContentValues();
		 values.put("weight", weight);
		 values.put("listData", listData);
		database.update("mudraList", values, "cId = "+id+"", null);
	}

	/**
	 * This method updates the  mudra category and group table
	 * 
	 * @return void
	 */
	public void updateMudraCalGroup(int syncId,int catId,int gId,int weight ) {
		// Rewrites the catGroups row with this syncId; nothing is inserted when it does not exist,
		// so getMudraGroupList and getDefaultGroupByCatId see only rows created elsewhere.
		ContentValues values = new ContentValues();
		values.put("catId", catId);
		values.put("gId", gId);
		values.put("weight", weight);
		database.update("catGroups", values, "syncId = "+syncId+"", null);
	}
	
	/**
	 * This method updates the  mudra group map
	 * 
	 * @return void
	 */
	public void updateMudraMap(int syncId,int cId,int gId,int weight,String status) {
		// Applies one sync record by status: "A" updates the row with this syncId when exactly one
		// exists or inserts it when none does, and "R" deletes it when exactly one exists. Any
		// other status, an "R" for a missing row, or several rows with the same syncId leave the
		// table unchanged.
		String selectSql = "SELECT * FROM mudraGroupMap WHERE syncId = "+syncId+"";
		Cursor cursor = database.rawQuery(selectSql,null);
		int count = cursor.getCount();
		
		if((count==1) && (status.equalsIgnoreCase("A"))){
			ContentValues values = new ContentValues();
			values.put("cId", cId);
			values.put("gId", gId);
			values.put("weight", weight);
			database.update("mudraGroupMap", values, "syncId = "+syncId+"", null);
			
		}else if((count==1) && (status.equalsIgnoreCase("R"))){
			database.delete("mudraGroupMap", "syncId" +
					" = "+syncId+"", null);
			
		} else if((count==0) && (status.equalsIgnoreCase("A"))){
			ContentValues values = new ContentValues();
			values.put("syncId", syncId);
			 values.put("cId", cId);
			 values.put("gId", gId);
			 values.put("weight", weight);
			 database.insert("mudraGroupMap", null, values);
		}
		cursor.close();
	}

	/**
	 * This method updates the  mudra notification state
	 * 
	 * @return void
	 */
	public void updateMudraNotifyState(int cId,String canNotify,int randomNum ) {
		// Changes canNotify only when exactly one alarm matches randomNum and cId.
		String selectSql = "SELECT * FROM mudraalarm WHERE randomNum = "+randomNum+" AND cId = "+cId+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()==1){
			ContentValues values = new ContentValues();
			values.put("canNotify", canNotify);
			database.update("mudraalarm", values, "randomNum = "+randomNum+" AND cId = "+cId+"", null);
		}
		cursor.close();
	}

	/**
	 * This method updates the  mudra notification state by content id
	 * 
	 * @return void
	 */
	public void updateMudraNotifyStateByContentId(int cId,String canNotify ) {
		// Sets canNotify on every alarm of the content at once, which changes what
		// hasActiveMudraNotification returns.
		ContentValues values = new ContentValues();
		values.put("canNotify", canNotify);
		database.update("mudraalarm", values, "cId = "+cId+"", null);
	}

	/**
	 * This method updates the searchkey table with searchable tags and groups
	 * 
	 * @return void
	 */
	public void updateSearchKey(MudraFilter mudraFilter) {
		// Status "R" deletes all searchKey rows with the syncId; any other status updates when
		// exactly one row exists and otherwise inserts, so with several existing rows yet another
		// is added.
		if(mudraFilter.getStatus().equalsIgnoreCase("R")){
			database.delete("searchKey", "syncId" +
					" = "+mudraFilter.getFilterSyncId()+"", null);
		}else{
			String selectSql = "SELECT * FROM searchKey WHERE syncId = "+mudraFilter.getFilterSyncId()+"";
			Cursor cursor = database.rawQuery(selectSql, null);
			
			if(cursor.getCount()==1){
				ContentValues values = new ContentValues();
				 values.put("fText", mudraFilter.getFilterText());
				 values.put("fId", mudraFilter.getFilterId());
				 values.put("weight", mudraFilter.getFilterTextWeight());
				 // This lang is what getMudraFilterText matches, by prefix or exactly for ta and
				 // hi.
				 values.put("lang", mudraFilter.getFilterTextLang());
				 database.update("searchKey", values, "syncId = "+mudraFilter.getFilterSyncId()+"", null);
			}else{
				ContentValues values = new ContentValues();
				values.put("fText", mudraFilter.getFilterText());
				 values.put("fId", mudraFilter.getFilterId());
				 values.put("syncId", mudraFilter.getFilterSyncId());
				 values.put("weight", mudraFilter.getFilterTextWeight());
				 values.put("lang", mudraFilter.getFilterTextLang());
				 database.insert("searchKey", null, values);
			}
			cursor.close();
		}
	}
	
	/**
	 * This method updates the searchmap table with searchable tags and groups
	 * 
	 * @return void
	 */
	public void updateSearchMap(MudraFilter mudraFilter) {
		// Same status rules as updateSearchKey, applied to the mudraSearch rows that link a filter
		// id to a content id with a weight; getMudraBySearch ranks contents by these weights.
		if(mudraFilter.getStatus().equalsIgnoreCase("R")){
			database.delete("mudraSearch", "syncId" +
					" = "+mudraFilter.getFilterSyncId()+"", null);
		}else{
			String selectSql = "SELECT * FROM mudraSearch WHERE syncId = "+mudraFilter.getFilterSyncId()+"";
			Cursor cursor = database.rawQuery(selectSql, null);
			if(cursor.getCount()==1){
				ContentValues values = new ContentValues();
				 values.put("fId", mudraFilter.getFilterId());
				 values.put("syncId", mudraFilter.getFilterSyncId());
				 values.put("weight", mudraFilter.getFilterTextWeight());
				 values.put("cId", mudraFilter.getFiltercId());
				 database.update("mudraSearch", values, "syncId = "+mudraFilter.getFilterSyncId()+"", null);
			}else{
				ContentValues values = new ContentValues();
				values.put("fId", mudraFilter.getFilterId());
				 values.put("syncId", mudraFilter.getFilterSyncId());
				 values.put("weight", mudraFilter.getFilterTextWeight());
				 values.put("cId", mudraFilter.getFiltercId());
				 database.insert("mudraSearch", null, values);
			}
			cursor.close();
		}
	}
	
	/**
	 * This method gets the  list of alarms for particular alarm id and content id
	 * 
	 * @return array list of alarms
	 */
	public ArrayList<AlarmBean> fetchAllAlarmByID(int rId,int cId) {
		String selectSql = "SELECT * FROM mudraalarm WHERE randomNum = "+rId+" AND cId = "+cId+"";
		Cursor cursor = database.rawQuery(selectSql, null);
		
		// Reads mudraalarm alone, without the mudraList join, so the beans carry schedule fields
		// and content id but no title or image; the list is empty when nothing matches.
		ArrayList<AlarmBean> bookmarkArray = new ArrayList<AlarmBean>();
		 if (cursor!=null && cursor.moveToFirst()) {
		        do {
						 String sDay =  cursor.getString(cursor.getColumnIndex("sDay"));
						 int ahour =  cursor.getInt(cursor.getColumnIndex("ahour"));
						 int aminute = cursor.getInt(cursor.getColumnIndex("aminute"));
						 String isRepeat =  cursor.getString(cursor.getColumnIndex("isRepeat"));
						 String alarmNotify  = cursor.getString(cursor.getColumnIndex("canNotify"));
						 long atimeStamp = 	cursor.getLong(cursor.getColumnIndex("atimeStamp"));
						 int musicId = cursor.getInt(cursor.getColumnIndex("musicId"));
						 int randomNum = cursor.getInt(cursor.getColumnIndex("randomNum"));
						 int id = cursor.getInt(cursor.getColumnIndex("id"));
						 int contentId = 	cursor.getInt(cursor.getColumnIndex("cId"));
						 
						 AlarmBean bean  = new AlarmBean();
						 bean.setSelectedDay(sDay);
						 bean.setAlarmHour(ahour);
						 bean.setAlarmMinute(aminute);
						 bean.setAlarmTime(atimeStamp);
						 bean.setIsRepetable(isRepeat);
						 bean.setMusicId(musicId);
						 bean.setAlarmFormattedTime(FormattedTime(ahour+":"+aminute));
						 bean.setAlarmCanNotify(alarmNotify);
						 bean.setAlarmRandomNum(randomNum);
						 bean.setAlarmContentId(contentId);
						 
						 try {
							 // Same day parsing as fetchAllAlarm, with the same stop on an entry
							 // lacking aId.
							 JSONArray sDayList = new JSONArray(sDay);
							 int sDayLength  = sDayList.length();
							 for(int i =0;i<sDayLength;i++){
								int sDayId = sDayList.getJSONObject(i).getInt("day");
								int sDayNotifyId = sDayList.getJSONObject(i).getInt("aId");
								switch (sDayId) {
									case 1:
										bean.setSunStatus(sDayId);
										break;
									case 2:
										bean.setMonStatus(sDayId);
										break;
									case 3:
										bean.setTueStatus(sDayId);
										break;
									case 4:
										bean.setWedStatus(sDayId);
										break;
									case 5:
										bean.setThuStatus(sDayId);
										break;
									case 6:
										bean.setFriStatus(sDayId);
										break;
									case 7:
										bean.setSatStatus(sDayId);
										break;
								}
							 }
						 } catch (JSONException e) {
							e.printStackTrace();
						} 
						 
						 bookmarkArray.add(bean);
			            } while (cursor.moveToNext());
			      
			    }
		 if (cursor != null) {
			 cursor.close();
		    }
		return bookmarkArray;
	}

	/**
	 * This method get all the available mudra present in db
	 * 
	 * @return array list of mudra items
	 */
	public ArrayList<MudraItem> getAllMudras(String lang) {
		ArrayList<MudraItem> mGroupList = new ArrayList<MudraItem>();
		// LEFT JOINs keep every mudraList row; IFNULL turns a missing bookmark or practice total
		// into 0 so the flags below read false and " -".
		String selectSql = "SELECT mudraList.listData,mudraList.cId," +
				" IFNULL(bookmarks.cId,0) as bcId ," +
				" IFNULL(pduration.duration,0) as duration FROM mudraList" +
				" LEFT JOIN bookmarks ON mudraList.cId=bookmarks.cId" +
				" LEFT JOIN pduration ON mudraList.cId=pduration.cId" +
				" ORDER BY weight DESC";
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					MudraItem itemObj = new MudraItem();
					int cId =cursor.getInt(cursor.getColumnIndex("cId"));	
					String listData = cursor.getString(cursor.getColumnIndex("listData"));
					long durationMillSec = cursor.getLong(cursor.getColumnIndex("duration"));
					int bId = cursor.getInt(cursor.getColumnIndex("bcId"));
					// Items whose JSON lacks any of the read keys for lang are left out of the
					// list.
					try {
						JSONObject jsonObject = new JSONObject(listData);
						String image = jsonObject.getString("tImg");
						String duration = jsonObject.getString("duration");
						String name =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("name");
						String desc =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("desc");
						String tags =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("mTags");
						itemObj.setMudraImage(image);
						itemObj.setMudraTimeDuration(duration);
						itemObj.setMudraName(name);
						itemObj.setMudraShortDesc(desc);
						itemObj.setMudraTags(tags);
						itemObj.setMudraContentId(cId);
						itemObj.setMudraIsBookmarked(bId==0?false:true);
						itemObj.setMudraPracticedDuration((durationMillSec==0)?" -":MillisecondsToMins(durationMillSec));
						mGroupList.add(itemObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} while (cursor.moveToNext());
			}
		 }
		cursor.close();
		return mGroupList;
	}
	
	/**
	 * This method get the user bookmarked mudra items
	 * 
	 * @return array list of mudra items
	 */
	public ArrayList<MudraItem> getBookmarkedMudra(String lang) {
		// The inner join limits the result to bookmarked contents, so every item is marked
		// bookmarked; there is no ORDER BY, so the order is whatever SQLite returns.
		String selectSql = "SELECT mudraList.listData,mudraList.cId,pduration.duration" +
				" FROM mudraList INNER JOIN bookmarks ON mudraList.cId=bookmarks.cId" +
				" LEFT JOIN pduration ON bookmarks.cId=pduration.cId";
		Cursor cursor = database.rawQuery(selectSql, null);
		ArrayList<MudraItem> bookmarkArray = new ArrayList<MudraItem>();
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					MudraItem itemObj = new MudraItem();
					String listData = 	cursor.getString(cursor.getColumnIndex("listData"));
					int cId =  cursor.getInt(cursor.getColumnIndex("cId"));
					long duration = cursor.getLong(cursor.getColumnIndex("duration"));
					try {
						JSONObject jsonObject = new JSONObject(listData);
					
						String image = jsonObject.getString("tImg");
						String duration1 = jsonObject.getString("duration");
						String name =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("name");
						String desc =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("desc");
						String tags =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("mTags");
						itemObj.setMudraImage(image);
						itemObj.setMudraTimeDuration(duration1);
						itemObj.setMudraName(name);
						itemObj.setMudraShortDesc(desc);
						itemObj.setMudraTags(tags);
						itemObj.setMudraContentId(cId);
						itemObj.setMudraIsBookmarked(true);
						itemObj.setMudraPracticedDuration(String.valueOf((duration==0)?" -":MillisecondsToMins(duration)));
						bookmarkArray.add(itemObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		            } while (cursor.moveToNext());
		      
		    }
		 cursor.close();
		}else{
			cursor.close();
			return bookmarkArray;
		}
	    return bookmarkArray;
	}

	/**
	 * This method gets the mudra item for the provided id
	 * 
	 * @return mudra item
	 */
	public MudraItem getMudraByContentId(String lang,int cId) {
		String selectSql = "SELECT mudraList.listData,mudraList.cId," +
				" IFNULL(bookmarks.cId,0) as bcId," +
				" IFNULL(pduration.duration,0) as duration" +
				" FROM mudraList LEFT JOIN bookmarks ON mudraList.cId=bookmarks.cId" +
				" LEFT JOIN pduration ON mudraList.cId=pduration.cId" +
				" WHERE mudraList.cId="+cId;
		Cursor cursor = database.rawQuery(selectSql, null);
		// Returns null when mudraList has no such cId. The item is created before parsing and its
		// setters run only after every key is read, so JSON lacking one key yields a non-null item
		// with no fields set.
		MudraItem itemObj = null;
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					itemObj = new MudraItem();
					String listData = 	cursor.getString(cursor.getColumnIndex("listData"));
					int bId = cursor.getInt(cursor.getColumnIndex("bcId"));
					long duration = cursor.getLong(cursor.getColumnIndex("duration"));
					try {
						JSONObject jsonObject = new JSONObject(listData);
						String image = jsonObject.getString("tImg");
						String durationTime = jsonObject.getString("duration");
						String name =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("name");
						String desc =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("desc");
						String tags =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("mTags");
						// Only this method copies the aImg alarm image onto a MudraItem.
						String aImages = jsonObject.getString("aImg");
						itemObj.setMudraImage(image);
						itemObj.setMudraTimeDuration(durationTime);
						itemObj.setMudraName(name);
						itemObj.setMudraShortDesc(desc);
						itemObj.setMudraTags(tags);
						itemObj.setMudraAlarmImg(aImages);
						itemObj.setMudraContentId(cId);
						itemObj.setMudraIsBookmarked(bId==0?false:true);
						itemObj.setMudraPracticedDuration((duration==0)?" -":MillisecondsToMins(duration));
					} catch (JSONException e) {
						e.printStackTrace();
					}
		            } while (cursor.moveToNext());
		    }
		 cursor.close();
		}else{
			cursor.close();
			return null;
		}
	    return itemObj;
	}

	/**
	 * This method gets the mudra items for the provided group id
	 * 
	 * @return array list of mudra items
	 */
	public ArrayList<MudraItem> getMudrasByGroupId(String lang,int gId) {
		// Contents of one group ordered by their weight in mudraGroupMap, with bookmark and
		// practice data merged through LEFT JOINs; DISTINCT drops identical rows that repeated
		// join matches would produce.
		String selectSql = "SELECT DISTINCT mudraList.listData,mudraList.cId,mudraGroupMap.gId," +
				" IFNULL(bookmarks.cId,0) as bcId," +
				" IFNULL(pduration.duration,0) as duration" +
				" FROM mudraList INNER JOIN mudraGroupMap ON mudraList.cId=mudraGroupMap.cId" +
				" LEFT JOIN bookmarks ON mudraList.cId=bookmarks.cId" +
				" LEFT JOIN pduration ON mudraList.cId=pduration.cId" +
				" WHERE mudraGroupMap.gId="+gId+" ORDER BY mudraGroupMap.weight DESC";
		ArrayList<MudraItem> mudraArrayList = new ArrayList<MudraItem>();
		Cursor cursor = database.rawQuery(selectSql, null);
		if(cursor.getCount()>0){
			if (cursor.moveToFirst()) {
				do {
					MudraItem itemObj = new MudraItem();
					int gid =cursor.getInt(cursor.getColumnIndex("gId"));	
					int cId =cursor.getInt(cursor.getColumnIndex("cId"));
					String listData = cursor.getString(cursor.getColumnIndex("listData"));
					long durationMillSec = cursor.getLong(cursor.getColumnIndex("duration"));
					int bid = cursor.getInt(cursor.getColumnIndex("bcId"));
					
					// Items whose JSON lacks any read key for lang are skipped, so the list can be
					// shorter than the group.
					try {
						JSONObject jsonObject = new JSONObject(listData);
						String image = jsonObject.getString("tImg");
						String duration = jsonObject.getString("duration");
						String name =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("name");
						String desc =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("desc");
						String tags =	jsonObject.getJSONObject("data").getJSONObject(lang).getString("mTags");
						itemObj.setMudraImage(image);
						itemObj.setMudraTimeDuration(duration);
						itemObj.setMudraName(name);
						itemObj.setMudraShortDesc(desc);
						itemObj.setMudraTags(tags);
						itemObj.setMudraContentId(cId);
						itemObj.setMudraIsBookmarked(bid==0?false:true);
						itemObj.setMudraPracticedDuration((durationMillSec==0)?" -":MillisecondsToMins(durationMillSec));
						itemObj.setMudraGroupId(gid);
						mudraArrayList.add(itemObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return mudraArrayList;
	}

	
}
