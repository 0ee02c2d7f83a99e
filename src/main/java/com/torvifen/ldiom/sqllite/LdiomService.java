/*
 * Reads and writes the idiom table through MyOpenHelper, which supplies the database for each
 * call. save inserts a row only when no row has that name yet, and the two find methods return the
 * first match, or null when there is none. findall hands back a cursor over every row in titleTime
 * order, update rewrites the state and time of one row by _id, and getCount returns the row count,
 * or 0 on error.
 */
package com.torvifen.ldiom.sqllite;

import android.content.Context;
import android.database.Cursor;

public class LdiomService {
	private MyOpenHelper openHelper;

	// 初始化MyOpenHelper
	public LdiomService(Context context) {
		this.openHelper = new MyOpenHelper(context);
	}

	public boolean save(Ldiom contact) {
		// A name that is already stored is not inserted again, yet true is still returned, so
		// callers cannot tell an insert from a skip.
		Ldiom l = find(contact.getTitleName());
		if(l==null){
		String sql = "INSERT INTO idiom (titleName,titleContent,titleState,titleUrl,titleTime) VALUES (?,?,?,?,?)";
		Object[] bindArgs = { contact.getTitleName(),
				contact.getTitleContent(),
				contact.getTitleState(), contact.getTitleUrl(),
				contact.getTitletime()};
		openHelper.getWritableDatabase().execSQL(sql, bindArgs);
		}
		return true;
	}

	/**
	 * The query does not select _id, so the returned Ldiom does not carry its id.
	 */
	public Ldiom find(Integer id) {
		String sql = "SELECT titleName,titleContent,titleState,titleUrl,titleTime FROM idiom WHERE _id=?";
		String[] selectionArgs = { id + "" };
		Cursor cursor = this.openHelper.getReadableDatabase().rawQuery(sql,
				selectionArgs);
		Ldiom ldiom = null;
		if (cursor.moveToFirst()) {
			ldiom = new Ldiom(cursor.getString(0), cursor.getString(1), cursor
					.getString(2), cursor.getString(3), cursor.getString(4)
					);
		}
		cursor.close();
		return ldiom;
	}
	
	public Ldiom find(String titleName) {
		String sql = "SELECT titleName,titleContent,titleState,titleUrl,titleTime FROM idiom WHERE titleName=?";
		String[] selectionArgs = { titleName };
		Cursor cursor = this.openHelper.getReadableDatabase().rawQuery(sql,
				selectionArgs);
		Ldiom ldiom = null;
		if (cursor.moveToFirst()) {
			ldiom = new Ldiom(cursor.getString(0), cursor.getString(1), cursor
					.getString(2), cursor.getString(3), cursor.getString(4)
					);
		}
		cursor.close();
		return ldiom;
	}

	/**
	 * The caller owns the returned cursor and must close it; the result is null if the query
	 * throws.
	 */
	public Cursor findall() {
		Cursor cursor = null;
		try {
			String columns[] = new String[] { "_id", "titleName",
					"titleContent", "titleState", "titleUrl", "titleTime" };
			cursor = this.openHelper.getReadableDatabase().query("idiom",
					columns, null, null, null, null, "titleTime asc");
			// 选取列、WHERE部分、参数值、分组、having、排序、limit

		} catch (Exception e) {
			System.out.println("ContactsService.findall()");
		}
		return cursor;
	}

	/**
	 * Writes only state and time for the row matching _id; any SQL exception turns into false.
	 */
	public boolean update(Ldiom ldiom) {
		try {
			String sql = "UPDATE idiom SET titleState=?,titleTime=? WHERE _id=?";
			Object[] bindArgs = { ldiom.getTitleState(), ldiom.getTitletime(),
					ldiom.get_id() };
			openHelper.getWritableDatabase().execSQL(sql, bindArgs);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void delete(Integer titleId) {
		String sql = "DELETE FROM idiom WHERE titleId=?";
		Object[] bindArgs = { titleId };
		this.openHelper.getReadableDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * Returns the count from the single result row; any failure gives 0.
	 */
	public long getCount() {
		String sql = "SELECT count(*) FROM idiom";
		Cursor cursor = null;
		try {
			cursor = this.openHelper.getReadableDatabase().rawQuery(sql, null);
			cursor.moveToFirst();
			return cursor.getLong(0);
		} catch (Exception e) {
			return 0;
		} finally {
			cursor.close();
		}
	}
}
