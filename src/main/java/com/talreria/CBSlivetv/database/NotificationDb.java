/*
 * Stores programme rows in SQLite: one table for the day's programmes of every channel and one for
 * the schedules the user saved, both built from the same column list. Inserts and reads go through
 * two private helpers that copy each ProgramDetail field to and from a column of the same meaning.
 * Every public method opens the database, runs one statement or query, and closes it again, so no
 * connection is held between calls.
 */
package com.talreria.CBSlivetv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talreria.CBSlivetv.models.ProgramDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tables of ProgramDetail rows: today's programmes of all channels (reloaded at each start)
 * and the schedules the user saved. Every value is stored as TEXT.
 */
public class NotificationDb extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "cbs_notification.db";
	/**
	 * Raising this runs onUpgrade, which drops both tables, so saved schedules are lost along with
	 * the day's programmes.
	 */
	private static final int DATABASE_VERSION = 1;

	// Today's programmes
	private static final String TABLE_NOTIFICATION = "all_notification";
	// Saved schedules
	private static final String TABLE_SCHEDULE = "schedule";

	private static final String KEY_ID = "id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_TITLEK = "titlek";
	private static final String KEY_EDITOR1 = "editor1";
	private static final String KEY_ADDED_DATE = "added_date";
	private static final String KEY_ADDED_TIMESTAMP = "added_timestamp";
	private static final String KEY_CHANNEL = "channel";
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_THUMB = "thumb";
	private static final String KEY_NOTIFICATION = "notification";
	private static final String KEY_START = "start_time";
	private static final String KEY_END = "end_time";
	private static final String KEY_CAT = "cat";
	private static final String KEY_END_DATE = "end_date";

	/**
	 * No column is a key, so the same programme can be stored any number of times; deleteSchedule
	 * tells schedules apart by id plus added_date.
	 */
	private static final String COLUMNS = KEY_ID + " TEXT, " + KEY_TITLE + " TEXT, "
			+ KEY_TITLEK + " TEXT, " + KEY_EDITOR1 + " TEXT, " + KEY_ADDED_DATE + " TEXT, "
			+ KEY_ADDED_TIMESTAMP + " TEXT, " + KEY_CHANNEL + " TEXT, " + KEY_CATEGORY
			+ " TEXT, " + KEY_THUMB + " TEXT, " + KEY_NOTIFICATION + " TEXT, " + KEY_START
			+ " TEXT, " + KEY_END + " TEXT, " + KEY_CAT + " TEXT, " + KEY_END_DATE + " TEXT";

	public NotificationDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (" + COLUMNS + ")");
		// The second table has the same columns as the first, so a row moves between them through
		// insert and readRow unchanged.
		db.execSQL("CREATE TABLE " + TABLE_SCHEDULE + " (" + COLUMNS + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets this run even when a table was never made.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULE);
		onCreate(db);
	}

	/**
	 * Adds one of today's programmes.
	 */
	public void insertAllNotification(ProgramDetail detail) {
		// Rows come back from getAllnotification in the order of these calls.
		insert(TABLE_NOTIFICATION, detail);
	}

	/**
	 * Today's programmes, in the order they were inserted.
	 */
	public List<ProgramDetail> getAllnotification() {
		return getAll(TABLE_NOTIFICATION);
	}

	/**
	 * Empties today's programmes; the saved schedules stay.
	 */
	public void deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause and null args delete every row of this one table.
		db.delete(TABLE_NOTIFICATION, null, null);
		db.close();
	}

	/**
	 * Saves a programme as a schedule.
	 */
	public void insertSchedule(ProgramDetail detail) {
		insert(TABLE_SCHEDULE, detail);
	}

	/**
	 * The saved schedules, in the order they were saved.
	 */
	public List<ProgramDetail> getAllSchedules() {
		return getAll(TABLE_SCHEDULE);
	}

	/**
	 * Deletes the saved schedule with this programme id and added date.
	 */
	public void deleteSchedule(String id, String addedDate) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Both values must match: a schedule with the same id on another date stays, while every
		// row equal in both is removed.
		db.delete(TABLE_SCHEDULE, KEY_ID + " = ? AND " + KEY_ADDED_DATE + " = ?",
				new String[] { id, addedDate });
		db.close();
	}

	private void insert(String table, ProgramDetail detail) {
		// A null field is stored as SQL NULL and comes back as null from readRow.
		ContentValues values = new ContentValues();
		values.put(KEY_ID, detail.getId());
		values.put(KEY_TITLE, detail.getTitle());
		values.put(KEY_TITLEK, detail.getTitlek());
		values.put(KEY_EDITOR1, detail.getEditor1());
		values.put(KEY_ADDED_DATE, detail.getAddedDate());
		values.put(KEY_ADDED_TIMESTAMP, detail.getAddedTimestamp());
		values.put(KEY_CHANNEL, detail.getChannel());
		values.put(KEY_CATEGORY, detail.getCategory());
		values.put(KEY_THUMB, detail.getThumb());
		values.put(KEY_NOTIFICATION, detail.getNotification());
		values.put(KEY_START, detail.getStart());
		values.put(KEY_END, detail.getEnd());
		values.put(KEY_CAT, detail.getCat());
		values.put(KEY_END_DATE, detail.getEndDate());

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(table, null, values);
		db.close();
	}

	private List<ProgramDetail> getAll(String table) {
		List<ProgramDetail> list = new ArrayList<ProgramDetail>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Sorting by rowid gives insertion order; for example, programmes 7 then 3 come back as 7,
		// 3.
		Cursor cursor = db.query(table, null, null, null, null, null, "rowid");
		// moveToFirst is false on an empty table, which gives an empty list rather than a read
		// past the end.
		if (cursor.moveToFirst()) {
			do {
				list.add(readRow(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		// The list is filled before the cursor and database are closed, so callers get plain
		// objects with nothing left open.
		db.close();
		return list;
	}

	// Reads the cursor's current row into a ProgramDetail.
	private ProgramDetail readRow(Cursor cursor) {
		ProgramDetail detail = new ProgramDetail();
		// getColumnIndexOrThrow throws if a column is missing, so a table lacking one of these
		// columns fails the read instead of giving nulls.
		detail.setId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ID)));
		detail.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLE)));
		detail.setTitlek(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLEK)));
		detail.setEditor1(cursor.getString(cursor.getColumnIndexOrThrow(KEY_EDITOR1)));
		detail.setAddedDate(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ADDED_DATE)));
		detail.setAddedTimestamp(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ADDED_TIMESTAMP)));
		detail.setChannel(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CHANNEL)));
		detail.setCategory(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY)));
		detail.setThumb(cursor.getString(cursor.getColumnIndexOrThrow(KEY_THUMB)));
		detail.setNotification(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NOTIFICATION)));
		detail.setStart(cursor.getString(cursor.getColumnIndexOrThrow(KEY_START)));
		detail.setEnd(cursor.getString(cursor.getColumnIndexOrThrow(KEY_END)));
		detail.setCat(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CAT)));
		detail.setEndDate(cursor.getString(cursor.getColumnIndexOrThrow(KEY_END_DATE)));
		return detail;
	}
}
