/*
 * Wraps one SQLite database that holds a workout table. A nested SQLiteOpenHelper creates the
 * table on first use and drops and recreates it when the stored version is older than
 * DATABASE_VERSION. Callers build a DBAdapter, call open to get a writable handle, run
 * insertWorkout, deleteWorkout or the queries, and then call close. Rows are written from a
 * Workout's fields through ContentValues keyed by the column-name constants, and queries return
 * raw Cursors for the caller to read.
 */
package com.renrevan.omomo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter { 
	
	/**
	 * Each column name must match a column in WORKOUT_TABLE_CREATE, since insertWorkout uses these
	 * names as ContentValues keys.
	 */
	public static final String KEY_ROWID = "id";
	public static final String KEY_FILENAME = "filename";
	public static final String KEY_TIME= "time";
	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_MOVETIME = "movetime";
	public static final String KEY_MAXALT = "maxalt";
	public static final String KEY_MINALT = "minalt";
	public static final String KEY_GAINALT = "gainalt";
	public static final String KEY_LOSSALT = "lossalt";
	public static final String KEY_CALORY = "calory";
	public static final String KEY_MAXSPEED = "maxspeed";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_MAXLAT = "maxlat";
	public static final String KEY_MINLAT = "minlat";
	public static final String KEY_MAXLON = "maxlon";
	public static final String KEY_MINLON = "minlon";
	public static final String KEY_DATETIME = "datetime";
	public static final String KEY_COMMENT = "comment";
	
	private static final String TAG = "DBAdapter";
	
	private static final String DATABASE_NAME = "omomo_test";
	private static final String DATABASE_TABLE = "workout";
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops the workout
	 * table and every stored workout with it.
	 */
	private static final int DATABASE_VERSION = 4;
	
	private static final String DATABASE_CREATE =
	        "create table contacts (_id integer primary key autoincrement, "
	        + "name text not null, email text not null);";
	
	/**
	 * A query with a null column list returns columns in this order, and DetailWorkout reads the
	 * cursor by positions 0 to 18. Adding or reordering a column here shifts every later index it
	 * reads.
	 */
	private static final String WORKOUT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS workout ( " +
			" id integer  primary key autoincrement, " +
			"filename text NOT NULL," +
			"time float NOT NULL," +
			"distance double NOT NULL," +
			"movetime double NOT NULL," +
			"maxalt double NOT NULL, " +
			"minalt double NOT NULL, " +
			"gainalt double NOT NULL," +
			"lossalt double NOT NULL, " +
			"calory double NOT NULL, " +
			"maxspeed double NOT NULL, " +
			"latitude double, " +
			"longitude double , " +
			"maxlat double DEFAULT NULL, " +
			"minlat double DEFAULT NULL, " +
			"maxlon double DEFAULT NULL, " +
			"minlon double DEFAULT NULL, " +
			"datetime timestamp  NOT NULL, " +
			"comment text);" ;
	
	private final Context context; 
	
	private DatabaseHelper DBHelper;
	/**
	 * Stays null until open succeeds, and every data method dereferences it, so open must be
	 * called first.
	 */
	private SQLiteDatabase db;
	
	public DBAdapter(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	        
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
	    DatabaseHelper(Context context) 
	    {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }

	    @Override
	    public void onCreate(SQLiteDatabase db) 
	    {
	    	// A failed create is only printed, and the open goes on without the table.
	    	try {
			    db.execSQL(WORKOUT_TABLE_CREATE);
	    	}catch ( SQLException e) {
	    		e.printStackTrace();
	    	}
	    }

	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, 
	    int newVersion) 
	    {
	        Log.w(TAG, "Upgrading database from version " + oldVersion 
	                + " to "+ newVersion + ", which will destroy all old data");
	        // The table is dropped before it is recreated because the CREATE statement uses IF NOT
	        // EXISTS and would otherwise keep the old schema.
	        db.execSQL("DROP TABLE IF EXISTS workout");
	        onCreate(db);
	    }
	}    
	       
	//---opens the database---
	public DBAdapter open() throws SQLException 
	{
		    // The first call creates the database file and runs DatabaseHelper.onCreate; it throws
		    // if the database cannot be opened for writing.
		    db = DBHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---    
	public void close() 
	{
	    // Closes the handle that open returned, but db still refers to it, so open must be called
	    // again before any further use.
	    DBHelper.close();
	}
	
	
	//---insert a workout into the database---
	public long insertWorkout(Workout workout)
	{
		ContentValues initialValues = new ContentValues();
		 initialValues.put(KEY_FILENAME, workout.filename);
		 initialValues.put(KEY_TIME, workout.time);
		 initialValues.put(KEY_DISTANCE, workout.distance);
		 initialValues.put(KEY_MOVETIME, workout.movetime);
		 initialValues.put(KEY_MAXALT, workout.maxalt);
		 initialValues.put(KEY_MINALT, workout.minalt);
		 initialValues.put(KEY_GAINALT, workout.gainalt);
		 initialValues.put(KEY_LOSSALT, workout.lossalt);
		 initialValues.put(KEY_CALORY, workout.calory);
		 initialValues.put(KEY_MAXSPEED, workout.maxspeed);
		 initialValues.put(KEY_LATITUDE, workout.latitude);
		 initialValues.put(KEY_LONGITUDE, workout.longitude);
		 initialValues.put(KEY_MAXLAT, workout.maxlat);
		 initialValues.put(KEY_MINLAT, workout.minlat);
		 initialValues.put(KEY_MAXLON, workout.maxlon);
		 initialValues.put(KEY_MINLON, workout.minlon);
		 initialValues.put(KEY_DATETIME, workout.datetime);
		 initialValues.put(KEY_COMMENT, workout.comment);
		 
		 // Returns the new row id, or -1 if the insert fails; the id column is not put because
		 // autoincrement fills it.
		 return db.insert(DATABASE_TABLE, null, initialValues);
	}    
	
	//---deletes a particular workout---
	public boolean deleteWorkout(long rowId) 
	{
	    // rowId is a long joined into the WHERE text. The result is true when at least one row was
	    // removed.
	    return db.delete(DATABASE_TABLE, KEY_ROWID + 
	            "=" + rowId, null) > 0;
	}

	//---retrieves all the workouts, newest first---
	public Cursor getAllWorkout() 
	{
	    // A null column list returns every column in table order. The caller owns the cursor and
	    // must close it.
	    return db.query(DATABASE_TABLE, null, 
	                    null, 
	                    null, 
	                    null, 
	                    null, 
	                    KEY_DATETIME +" desc");
	}

	//---retrieves a particular workout---
	public Cursor getWorkout(long rowId) throws SQLException 
	{
	    // The first argument true asks for DISTINCT rows; since id is the primary key, the cursor
	    // holds at most one row. When no row matched, moveToFirst returns false and there is
	    // nothing to read.
	    Cursor mCursor =
	            db.query(true, DATABASE_TABLE, null, 
	            		KEY_ROWID + "=" + rowId, 
	                    null,
	                    null, 
	                    null, 
	                    null, 
	                    null);
	    if (mCursor != null) {
	        mCursor.moveToFirst();
	    }
	    return mCursor;
	}

	//---updates a workout (no columns are set)---
	public boolean updateWorkout(long rowId, String name, 
	String email) 
	{
	    ContentValues args = new ContentValues();
	    return db.update(DATABASE_TABLE, args, 
	                     KEY_ROWID + "=" + rowId, null) > 0;
	}
}
