/*
 * Stores pushed messages in the local SQLite table defined by MySQLiteHelper and reads them back
 * as GcmMessage objects. Callers construct it, call open to get the writable database kept in a
 * field, then save, delete or query, and finally close. Every data method uses that field, so open
 * must come first.
 */
package com.belrevik.livenewst.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrevik.livenewst.model.GcmMessage;

import java.util.ArrayList;
import java.util.List;

public class GcmMessageDataSource {
	private static final String tag = GcmMessageDataSource.class.getSimpleName();
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * This column order fixes the cursor indices read in cursorToGcmMessage, so reordering the
	 * array means changing those indices too.
	 */
	private String[] allColumns = {MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_DATETIME,
			MySQLiteHelper.COLUMN_MESSAGE, MySQLiteHelper.COLUMN_TITLE, MySQLiteHelper.COLUMN_SENDER};

	public GcmMessageDataSource(Context cont) {
		dbHelper = new MySQLiteHelper(cont);
	}

	public void open() throws SQLException {
		dbHelper.onOpen(database);
		database = dbHelper.getWritableDatabase();

	}

	public void close() {
		dbHelper.close();
	}

	public void save(String date_time, String message, String title, String sender) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_DATETIME, date_time);
		values.put(MySQLiteHelper.COLUMN_MESSAGE, message);
		values.put(MySQLiteHelper.COLUMN_SENDER, sender);
		values.put(MySQLiteHelper.COLUMN_TITLE, title);

		database.insert(MySQLiteHelper.TABLE_GCM_MESSAGE, null, values);
	}

	public void deleteall() {
		database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, null, null);
	}

	/**
	 * Removes rows whose stored text, normalised by SQLite's datetime(), sorts before beforedate.
	 * The comparison is on text, so beforedate must use the same year-month-day hour:minute:second
	 * layout.
	 */
	public void delete(String beforedate) {
		Log.i(tag, "delete:beforeDate:" + beforedate);
		database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE,
				" datetime(" + MySQLiteHelper.COLUMN_DATETIME + ")" + " < ?",
				new String[]{String.valueOf(beforedate)});
	}

	public void deletemsg(int id_msg) {
		Log.i(tag, "delete:message:" + id_msg);
		database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, MySQLiteHelper.COLUMN_ID + "=" + id_msg, null);
	}

	/**
	 * Returns rows newest first, because autoincrement ids grow with each insert. The limit string
	 * becomes the SQL LIMIT, so "20" yields at most twenty rows and null yields all. An empty
	 * table gives an empty list, because the cursor already starts after its last row.
	 */
	public List<GcmMessage> get(String limit) {
		List<GcmMessage> msgs = new ArrayList<GcmMessage>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_GCM_MESSAGE, allColumns, null, null, null, null,
				MySQLiteHelper.COLUMN_ID + " DESC", limit);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			GcmMessage msg = cursorToGcmMessage(cursor);
			msgs.add(msg);
			cursor.moveToNext();
		}

		cursor.close();

		return msgs;
	}

	/**
	 * Reads columns by position in allColumns order: 0 id, 1 datetime, 2 message, 3 title, 4
	 * sender.
	 */
	private GcmMessage cursorToGcmMessage(Cursor cursor) {
		GcmMessage msg = new GcmMessage();
		msg.setId(cursor.getInt(0));
		msg.setDateTime(cursor.getString(1));
		msg.setMessage(cursor.getString(2));
		msg.setTitle(cursor.getString(3));
		msg.setSender(cursor.getString(4));

		return msg;
	}
}
