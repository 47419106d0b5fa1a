/*
 * Defines the SQLite schema for the app's content, bookmark, alarm, practice, suggestion and
 * search tables, and seeds it from bundled asset files. Table and column names are public
 * constants so that other code builds its queries from the same strings that create the tables.
 * onCreate creates every table with IF NOT EXISTS and then runs the insert statements of four
 * asset files, each file in its own transaction. onUpgrade empties the content tables, may set a
 * preference flag, and calls onCreate again, so the asset files refill them while rows in the
 * bookmark, alarm, practice duration, practice stats and suggestion tables stay in place.
 */
package com.dranevia.mudras.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * database; the checks in onUpgrade compare against 15, so every upgrade to 16 takes the
	 * row-clearing branch.
	 */
	public static final int DATABASE_VERSION = 16;
	// Database Name
	public static final String DATABASE_NAME = "mudras";
	// Practice duration table name
	public static final String TABLE_PRACTICE_DURATION = "pduration";
	// Practice duration column names
	public static final String MUDRA_PRACTICE_CL_KEY_ID = "id";
	/**
	 * Several tables reuse the column name "cId", so the same string serves as the content
	 * reference in each of them.
	 */
	public static final String MUDRA_PRACTICE_CL_CONTENT_ID = "cId";
	public static final String MUDRA_PRACTICE_CL_DURATION = "duration";

	// MudraList table name
	public static final String TABLE_MUDRA_LIST = "mudraList";
	// MudraList column names
	public static final String MUDRA_LIST_CL_KEY_ID = "id";
	/**
	 * This constant has no CL_ infix, unlike most of its neighbours, but it names the same kind of
	 * column.
	 */
	public static final String MUDRA_LIST_CONTENT_ID = "cId";
	public static final String MUDRA_LIST_CL_LIST_DATA = "listData";
	public static final String MUDRA_LIST_CL_WEIGHT = "weight";

	// MudraContent table name
	public static final String TABLE_MUDRA_CONTENT = "mudradesc";
	// MudraContent column names
	public static final String MUDRA_CONTENT_CL_KEY_ID = "id";
	public static final String MUDRA_CONTENT_CL_CONTENT_ID = "cId";
	/**
	 * Created as INTEGER in onCreate despite being a data column; SQLite's type affinity still
	 * lets it hold text.
	 */
	public static final String MUDRA_CONTENT_CL_DATA = "mData";
	public static final String MUDRA_CONTENT_CL_LANG = "lang";
	public static final String MUDRA_CONTENT_CL_VERSION = "vCode";
	public static final String MUDRA_CONTENT_CL_TIMESTAMP = "dtime";

	// Bookmark table name
	public static final String TABLE_BOOKMARK = "bookmarks";
	// Bookmark column names
	public static final String MUDRA_BOOKMARK_CL_KEY_ID = "id";
	public static final String MUDRA_BOOKMARK_CL_CONTENT_ID = "cId";

	// GroupContent table name
	public static final String TABLE_MUDRA_MAPPING = "mudraGroupMap";
	// GroupContent column names
	public static final String MUDRA_MAPPING_CL_KEY_ID = "id";
	public static final String MUDRA_MAPPING_CL_CONTENT_ID = "cId";
	public static final String MUDRA_MAPPING_CL_GROUP_ID = "gId";
	public static final String MUDRA_MAPPING_CL_WEIGHT = "weight";
	/**
	 * The mapping, category, search and search key tables all carry a syncId column next to their
	 * key id.
	 */
	public static final String MUDRA_MAPPING_CL_SYNC_ID = "syncId";

	// Mudra Alarm table name
	public static final String TABLE_ALARM = "mudraalarm";
	// Mudra Alarm column names
	public static final String MUDRA_ALARM_CL_KEY_ID = "id";
	public static final String MUDRA_ALARM_CL_CONTENT_ID = "cId";
	/**
	 * Stored as TEXT, as are isRepeat, canNotify and fdate, so the values written by callers are
	 * strings rather than numbers.
	 */
	public static final String MUDRA_ALARM_CL_SELECTED_DAY = "sDay";
	public static final String MUDRA_ALARM_CL_HOUR = "ahour";
	public static final String MUDRA_ALARM_CL_MINUTE = "aminute";
	public static final String MUDRA_ALARM_CL_ISREPEAT = "isRepeat";
	public static final String MUDRA_ALARM_CL_CAN_NOTIFY = "canNotify";
	public static final String MUDRA_ALARM_CL_TIMESTAMP = "atimeStamp";
	public static final String MUDRA_ALARM_CL_RNUM = "randomNum";
	public static final String MUDRA_ALARM_CL_MUSIC_ID = "musicId";
	public static final String MUDRA_ALARM_CL_FIRED_DATE = "fdate";

	// Practice Stats table name
	public static final String TABLE_PRACTICE_DURATION_STATS = "pdurationstats";
	// Practice stats column names
	public static final String MUDRA_PRACTICE_STATS_CL_KEY_ID = "id";
	public static final String MUDRA_PRACTICE_STATS_CL_CONTENT_ID = "cId";
	public static final String MUDRA_PRACTICE_STATS_CL_DATE = "pDate";
	public static final String MUDRA_PRACTICE_STATS_CL_DURATION = "duration";
	public static final String MUDRA_PRACTICE_STATS_CL_USERMOOD = "userMood";

	// Mudra Category table name
	public static final String TABLE_MUDRA_CATEGORY = "catGroups";
	// MudraCategory column names
	public static final String MUDRA_CATEGORY_CL_KEY_ID = "id";
	public static final String MUDRA_CATEGORY_CL_SYNC_ID = "syncId";
	public static final String MUDRA_CATEGORY_CL_GROUP_ID = "gId";
	public static final String MUDRA_CATEGORY_CL_DATA = "gdata";
	public static final String MUDRA_CATEGORY_CL_CATEGORY_ID = "catId";
	public static final String MUDRA_CATEGORY_CL_WEIGHT = "weight";

	// Mudra Master Suggestion table name
	public static final String TABLE_MUDRA_MASTER_SUGGESTION = "masterSuggestList";
	// Mudra Master Suggestion column names
	public static final String MUDRA_MASTER_SUGGESTION_CL_KEY_ID = "id";
	public static final String MUDRA_MASTER_SUGGESTION_CONTENT_ID = "cId";
	/**
	 * The master suggestion and suggestion tables use the same column names, so one set of queries
	 * can address either table by swapping only the table name.
	 */
	public static final String MUDRA_MASTER_SUGGESTION_CL_GENDER = "genderId";
	public static final String MUDRA_MASTER_SUGGESTION_CL_AGE_ID = "ageId";
	public static final String MUDRA_MASTER_SUGGESTION_CL_GROUP = "gId";
	public static final String MUDRA_MASTER_SUGGESTION_CL_PROFESSION = "pId";
	public static final String MUDRA_MASTER_SUGGESTION_CL_SET_ID = "sId";
	public static final String MUDRA_MASTER_SUGGESTION_CL_WEIGHT = "weight";

	// Mudra Suggestion table name
	public static final String TABLE_MUDRA_SUGGESTION = "suggestion";
	// Mudra Suggestion column names
	public static final String MUDRA_SUGGESTION_CL_KEY_ID = "id";
	public static final String MUDRA_SUGGESTION_CONTENT_ID = "cId";
	public static final String MUDRA_SUGGESTION_CL_GENDER = "genderId";
	public static final String MUDRA_SUGGESTION_CL_AGE_ID = "ageId";
	public static final String MUDRA_SUGGESTION_CL_GROUP = "gId";
	public static final String MUDRA_SUGGESTION_CL_PROFESSION = "pId";
	public static final String MUDRA_SUGGESTION_CL_SET_ID = "sId";
	public static final String MUDRA_SUGGESTION_CL_WEIGHT = "weight";

	// Mudra Search table name
	public static final String TABLE_MUDRA_SEARCH = "mudraSearch";
	// Mudra search column names
	public static final String MUDRA_SEARCH_KEY_ID = "id";
	public static final String MUDRA_SEARCH_CONTENT_ID = "cId";
	/**
	 * fId appears both here and in the search key table as MUDRA_SEARCH_FILTER_ID, which is the
	 * column the two tables share.
	 */
	public static final String MUDRA_SEARCH_KEY_FILTER_ID = "fId";
	public static final String MUDRA_SEARCH_KEY_SYNC_ID = "syncId";
	public static final String MUDRA_SEARCH_KEY_WEIGHT = "weight";

	// Mudra Search Key table name
	public static final String TABLE_MUDRA_SEARCH_KEY = "searchKey";
	// Mudra search Key column names
	public static final String MUDRA_SEARCH_ID = "id";
	public static final String MUDRA_SEARCH_KEY_FILTER_TEXT = "fText";
	public static final String MUDRA_SEARCH_FILTER_ID = "fId";
	public static final String MUDRA_SEARCH_SYNC_ID = "syncId";
	public static final String MUDRA_SEARCH_WEIGHT = "weight";
	public static final String MUDRA_SEARCH_KEY_LANG = "lang";

	/**
	 * Holds the most recent line read from an asset file during onCreate; it is not read anywhere
	 * else in this class.
	 */
	String insertStmt;

	/**
	 * Kept so that onCreate can open the asset files and onUpgrade can reach the default shared
	 * preferences.
	 */
	Context cxt;

	/**
	 * The null argument selects the default cursor factory; the database file is only created or
	 * upgraded when it is first opened for reading or writing.
	 */
	public DatabaseHandler(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.cxt = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each CREATE uses IF NOT EXISTS because onUpgrade calls this method on a database whose
		// tables already exist; there it only reloads the asset inserts.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUDRA_LIST + "("
				+ MUDRA_LIST_CL_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_LIST_CONTENT_ID + " INTEGER ,"
				+ MUDRA_LIST_CL_LIST_DATA + " TEXT ,"
				+ MUDRA_LIST_CL_WEIGHT + " INTEGER" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUDRA_CONTENT + "("
				+ MUDRA_CONTENT_CL_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_CONTENT_CL_CONTENT_ID + " INTEGER ,"
				+ MUDRA_CONTENT_CL_DATA + " INTEGER ,"
				+ MUDRA_CONTENT_CL_LANG + " INTEGER ,"
				+ MUDRA_CONTENT_CL_VERSION + " INTEGER ,"
				+ MUDRA_CONTENT_CL_TIMESTAMP + " INTEGER" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARK + "("
				+ MUDRA_BOOKMARK_CL_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_BOOKMARK_CL_CONTENT_ID + " INTEGER" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUDRA_MAPPING + "("
				+ MUDRA_MAPPING_CL_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_MAPPING_CL_SYNC_ID + " INTEGER ,"
				+ MUDRA_MAPPING_CL_CONTENT_ID + " INTEGER ,"
				+ MUDRA_MAPPING_CL_GROUP_ID + " INTEGER ,"
				+ MUDRA_MAPPING_CL_WEIGHT + " INTEGER" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ALARM + "("
				+ MUDRA_ALARM_CL_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_ALARM_CL_CONTENT_ID + " INTEGER,"
				+ MUDRA_ALARM_CL_SELECTED_DAY + " TEXT,"
				+ MUDRA_ALARM_CL_HOUR + " INTEGER,"
				+ MUDRA_ALARM_CL_MINUTE + " INTEGER,"
				+ MUDRA_ALARM_CL_ISREPEAT + " TEXT,"
				+ MUDRA_ALARM_CL_CAN_NOTIFY + " TEXT,"
				+ MUDRA_ALARM_CL_TIMESTAMP + " INTEGER,"
				+ MUDRA_ALARM_CL_RNUM + " INTEGER,"
				+ MUDRA_ALARM_CL_MUSIC_ID + " INTEGER,"
				+ MUDRA_ALARM_CL_FIRED_DATE + " TEXT" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PRACTICE_DURATION + "("
				+ MUDRA_PRACTICE_CL_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_PRACTICE_CL_CONTENT_ID + " INTEGER ,"
				+ MUDRA_PRACTICE_CL_DURATION + " INTEGER" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUDRA_CATEGORY + "("
				+ MUDRA_CATEGORY_CL_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_CATEGORY_CL_SYNC_ID + " INTEGER ,"
				+ MUDRA_CATEGORY_CL_GROUP_ID + " INTEGER ,"
				+ MUDRA_CATEGORY_CL_DATA + " TEXT ,"
				+ MUDRA_CATEGORY_CL_CATEGORY_ID + " INTEGER ,"
				+ MUDRA_CATEGORY_CL_WEIGHT + " INTEGER" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUDRA_MASTER_SUGGESTION + "("
				+ MUDRA_MASTER_SUGGESTION_CL_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_MASTER_SUGGESTION_CONTENT_ID + " INTEGER ,"
				+ MUDRA_MASTER_SUGGESTION_CL_GENDER + " INTEGER ,"
				+ MUDRA_MASTER_SUGGESTION_CL_AGE_ID + " INTEGER ,"
				+ MUDRA_MASTER_SUGGESTION_CL_GROUP + " INTEGER ,"
				+ MUDRA_MASTER_SUGGESTION_CL_PROFESSION + " INTEGER ,"
				+ MUDRA_MASTER_SUGGESTION_CL_SET_ID + " INTEGER ,"
				+ MUDRA_MASTER_SUGGESTION_CL_WEIGHT + " INTEGER" + ")");
		// Columns are declared in a different order than in the master suggestion table, so
		// inserts into either table must name their columns rather than rely on position.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUDRA_SUGGESTION + "("
				+ MUDRA_SUGGESTION_CL_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_SUGGESTION_CONTENT_ID + " INTEGER ,"
				+ MUDRA_SUGGESTION_CL_AGE_ID + " INTEGER ,"
				+ MUDRA_SUGGESTION_CL_GENDER + " INTEGER ,"
				+ MUDRA_SUGGESTION_CL_PROFESSION + " INTEGER ,"
				+ MUDRA_SUGGESTION_CL_GROUP + " INTEGER ,"
				+ MUDRA_SUGGESTION_CL_SET_ID + " INTEGER ,"
				+ MUDRA_SUGGESTION_CL_WEIGHT + " INTEGER" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PRACTICE_DURATION_STATS + "("
				+ MUDRA_PRACTICE_STATS_CL_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_PRACTICE_STATS_CL_CONTENT_ID + " INTEGER ,"
				+ MUDRA_PRACTICE_STATS_CL_DATE + " TEXT ,"
				+ MUDRA_PRACTICE_STATS_CL_DURATION + " INTEGER ,"
				+ MUDRA_PRACTICE_STATS_CL_USERMOOD + " INTEGER" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUDRA_SEARCH + "("
				+ MUDRA_SEARCH_KEY_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_SEARCH_KEY_SYNC_ID + " INTEGER ,"
				+ MUDRA_SEARCH_CONTENT_ID + " INTEGER ,"
				+ MUDRA_SEARCH_KEY_FILTER_ID + " INTEGER ,"
				+ MUDRA_SEARCH_KEY_WEIGHT + " INTEGER" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUDRA_SEARCH_KEY + "("
				+ MUDRA_SEARCH_ID + " INTEGER PRIMARY KEY,"
				+ MUDRA_SEARCH_SYNC_ID + " INTEGER ,"
				+ MUDRA_SEARCH_KEY_FILTER_TEXT + " TEXT ,"
				+ MUDRA_SEARCH_FILTER_ID + " INTEGER ,"
				+ MUDRA_SEARCH_WEIGHT + " INTEGER ,"
				+ MUDRA_SEARCH_KEY_LANG + " TEXT" + ")");

		// Each name is opened as "<name>.sql" from the assets; the order is the order in which the
		// files are executed.
		final String[] dbNames = {"mudralist","mudramapping","mudracategory","mudracontent"};

		insertStmt = new String();
		// Fill the tables from the bundled .sql assets, one statement per line
		for(String name : dbNames) {
			// One transaction per file keeps the many single-row inserts from each committing on
			// their own.
			db.beginTransaction();
			try {
				try {
					// A missing asset file throws IOException, which is caught below;
					// setTransactionSuccessful is still reached, so that file simply adds no rows.
					InputStream insertsStream = cxt.getAssets().open(name + ".sql");
					BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream));
					try {
						// Reads until the reader reports no more buffered input; each line is
						// passed whole to execSQL, so every line of an asset file must be one
						// complete SQL statement.
						while (insertReader.ready()) {
							insertStmt = insertReader.readLine();
							db.execSQL(insertStmt);
						}
						insertReader.close();

					} catch (SQLException e) {
						e.printStackTrace();
					}
					insertsStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				db.setTransactionSuccessful();
			} finally {
				// Always closes the transaction; if an unchecked exception escapes before
				// setTransactionSuccessful, the file's inserts are rolled back instead of
				// committed.
				db.endTransaction();
			}
		}
	}

	/***
	 * UPGRADE DATABASE
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With DATABASE_VERSION at 16, any upgrading device has oldVersion 15 or lower, so these
		// seven content tables are emptied before onCreate reloads the asset data.
		if(oldVersion <= 15) {
			db.delete(TABLE_MUDRA_MASTER_SUGGESTION, null, null);
			db.delete(TABLE_MUDRA_CONTENT, null, null);
			db.delete(TABLE_MUDRA_SEARCH, null, null);
			db.delete(TABLE_MUDRA_SEARCH_KEY, null, null);
			db.delete(TABLE_MUDRA_CATEGORY, null, null);
			db.delete(TABLE_MUDRA_MAPPING, null, null);
			db.delete(TABLE_MUDRA_LIST, null, null);
		}

		// Example: upgrading from 14 clears the tables and stores isOldUser as true; upgrading
		// from 15 clears the tables but leaves the flag unset.
		if(oldVersion < 15) {
			PreferenceManager.getDefaultSharedPreferences(cxt).edit().putBoolean("isOldUser", true).apply();
		}
		// Create tables again
		onCreate(db);
	}

}
