/*
 * Keeps NewsDealInfo records keyed by contentid in newsDealInfoTable, each holding a read flag and
 * a deal-success flag. Exist on contentid guards insert, delete and update. SynchronyData2DB adds
 * a record only when none exists, under the class-wide _writeLock and inside a transaction, while
 * SynchronyUpDateInfo rewrites both flags only when one does. A record therefore has to be
 * inserted before SynchronyUpDateInfo can change it.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.NewsDealInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsDealDBHelper {

	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	public static final byte[] _writeLock = new byte[0];

	public NewsDealDBHelper(Context context) {

		dbHelper = new DBHelper.DatabaseHelper(context);

		db = dbHelper.getWritableDatabase();

	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * 
	 * 检验是否存在
	 * 
	 */

	public boolean Exist(int contentid) {

		// There is no shortcut for 0; any contentid, including 0, is queried.
		String where = "contentid=?";

		String[] whereArgs = { String.valueOf(contentid) };
		Cursor cursor = db.query("newsDealInfoTable", null, where, whereArgs,
				null, null, null);
		boolean isExist = false;
		if (cursor != null && cursor.moveToNext()) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Limit 1 with ascending id returns the lowest-id matching row, or null when the contentid is
	 * absent.
	 */
	public NewsDealInfo GetNewsDealInfoEntity(int contentid) {
		String limit = "1";
		String selection = "contentid=?";
		String[] selectionArgs = { String.valueOf(contentid) };
		List<NewsDealInfo> newslist = GetImageInfoListByWhere(limit,
				selection, selectionArgs);
		if (newslist.size() > 0) {
			return newslist.get(0);
		} else {
			return null;
		}
	}

	public List<NewsDealInfo> GetImageInfoListByWhere(String limit,
			String selection, String[] selectionArgs) {
		List<NewsDealInfo> entnewss = new ArrayList<NewsDealInfo>();

		String ORDER_ID = "id asc";// 按照ID 从小到大排序
		// limit goes to SQLite as a plain count or as "offset,count"; selection placeholders are
		// bound from selectionArgs.
		Cursor cursor = db.query("newsDealInfoTable", null, selection,
				selectionArgs, null, null, ORDER_ID, limit);

		while (cursor != null && cursor.moveToNext()) {

			NewsDealInfo info = new NewsDealInfo();
			info.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
			info.setDealSuccess(cursor.getInt(cursor.getColumnIndex("dealSuccess")));
			info.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
			entnewss.add(info);
		}
		cursor.close();

		return entnewss;
	}

	public boolean SynchronyData2DB(NewsDealInfo info) {
		ContentValues values = new ContentValues();
		values.put("contentid", info.getContentid());
		values.put("isRead", info.getIsRead());
		values.put("dealSuccess", info.getDealSuccess());

		// 开启事务
		synchronized (_writeLock) {
			// The check and the insert share one transaction under _writeLock; an existing
			// contentid returns false, and returning before setTransactionSuccessful makes
			// endTransaction roll back.
			db.beginTransaction();
			try {

				// 是否已存在
				boolean bExist = Exist(info.getContentid());
				if (bExist) {
					return false;
				}

				db.insert("newsDealInfoTable", null, values);
				db.setTransactionSuccessful();

			} catch (Exception e) {
				return false;
			} finally {
				db.endTransaction();
			}
		}

		return true;

	}

	/**
	 * 
	 * 根据相应对应的消息信息，删除数据库
	 * */
	public boolean Delete(int contentid) {
		// A missing contentid returns false; otherwise all rows with it are deleted.
		boolean bExist = Exist(contentid);
		if (bExist == false) {
			return false;
		}

		String whereClause = "contentid=?";
		String[] whereArgs = { String.valueOf(contentid) };
		try {
			db.delete("newsDealInfoTable", whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 根据相应对应的消息信息，修改已读标志和处理状态
	 * */
	public boolean SynchronyUpDateInfo(NewsDealInfo info) {
		boolean bExist = Exist(info.getContentid());
		if (bExist == false) {
			return false;
		}
		try {
			// Both flags are overwritten from info, bound as strings in the order isRead,
			// dealSuccess, contentid to match the placeholders.
			String sql = "update newsDealInfoTable set isRead=?,dealSuccess=?"
					+ "where contentid=?";
			String[] bindArgs = { String.valueOf(info.getIsRead()),
					String.valueOf(info.getDealSuccess()),
					String.valueOf(info.getContentid()) };
			db.execSQL(sql, bindArgs);
			return true;
		} catch (SQLException e) {

			e.printStackTrace();
			return false;
		}
	}

}
