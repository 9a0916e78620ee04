/*
 * Keeps one record per comment id with an isDing flag in the SQLite table
 * newsConmmentDealInfoTable. The constructor opens one writable database shared by every method,
 * and Close releases it. Reads go through GetImageInfoListByWhere, which maps rows to NewsDealInfo
 * objects; inserts check Exist inside a transaction under a static lock, and the update and delete
 * first call Exist and return false when no row has that comment id.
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

public class CommentsDealDBHelper {
	private DBHelper.DatabaseHelper dbHelper = null;
	private SQLiteDatabase db = null;
	/**
	 * Static and separate from ColumnDBHelper's lock, so it orders inserts only among instances of
	 * this class.
	 */
	public static final byte[] _writeLock = new byte[0];

	public CommentsDealDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * 检查评论的处理记录是否存在
	 * 
	 * @param commentid
	 *            ：评论ID
	 * @return 当前存在则返回true,否则返回false
	 */
	public boolean Exist(int commentid) {
		Cursor cur = null;
		String[] whereArgs = { String.valueOf(commentid) };
		cur = db.query("newsConmmentDealInfoTable", null, "commentid=?", whereArgs, null, null, null);
		// Any matching row makes this true; several rows for one comment id are not told apart.
		boolean exists = cur != null && cur.moveToNext();
		cur.close();
		return exists;
	}

	/**
	 * 获取其中一条评论处理记录
	 * 
	 * @return
	 */
	public NewsDealInfo GetNewsDealInfoEntity(int commentid) {
		NewsDealInfo newsDealInfo = null;

		// No Exist check here: a missing id yields an empty list and a null result.
		List<NewsDealInfo> newsDealInfos = GetImageInfoListByWhere("1", "commentid=?", new String[] { String
				.valueOf(commentid) });
		if (newsDealInfos.size() > 0) {
			newsDealInfo = newsDealInfos.get(0);
		}
		return newsDealInfo;

	}

	/**
	 * 获取本地评论处理记录列表
	 * 
	 * @param limit
	 *            ：分页信息 页码+每页条数如：0,10
	 * @param where
	 *            ：where子句语句
	 */
	public List<NewsDealInfo> GetImageInfoListByWhere(String limit, String where, String[] args) {
		List<NewsDealInfo> list = new ArrayList<NewsDealInfo>();
		NewsDealInfo newsDealInfo = null;
		// The order is fixed at lowest id first, so the single-row getter takes the earliest
		// stored record for a comment id.
		String order = "id asc";

		Cursor cur = null;
		cur = db.query("newsConmmentDealInfoTable", null, where, args, null, null, order, limit);
		while (cur != null && cur.moveToNext()) {
			newsDealInfo = new NewsDealInfo();
			// The commentid column is stored through setContentid, and SynchronyData2DB reads it
			// back with getContentid, so that pair of accessors carries the comment id.
			newsDealInfo.setContentid(cur.getInt(cur.getColumnIndex("commentid")));
			newsDealInfo.setIsDing(cur.getInt(cur.getColumnIndex("isDing")));
			list.add(newsDealInfo);

		}
		cur.close();
		return list;
	}

	/**
	 * 同步新增的对象到数据库
	 * 
	 * @param newsDealInfo
	 *            ：评论处理记录
	 * @return
	 */
	public boolean SynchronyData2DB(NewsDealInfo newsDealInfo) {
		ContentValues cv = new ContentValues();
		cv.put("commentid", newsDealInfo.getContentid());
		cv.put("isDing", newsDealInfo.getIsDing());

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// Check and insert share the transaction and the lock, so a second record for the
				// same comment id is refused with false.
				if (!Exist(newsDealInfo.getContentid())) {
					db.insert("newsConmmentDealInfoTable", null, cv);
					db.setTransactionSuccessful();
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 根据评论ID删除处理记录
	 * 
	 * @param commentid
	 *            ：评论ID
	 * @return
	 */
	public boolean Delete(int commentid) {
		// Returns false when nothing matches; otherwise the row count of the delete is ignored.
		if (!Exist(commentid)) {
			return false;
		} else {
			String sql = "commentid=?";
			String[] whereArgs = { String.valueOf(commentid) };
			try {
				db.delete("newsConmmentDealInfoTable", sql, whereArgs);
			} catch (Exception e) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * 同步本地点赞状态到数据库
	 *
	 * @param id
	 *            ：评论ID
	 * @param isDing
	 *            ：点赞状态
	 * @return
	 */
	public boolean SynchronyIsDingId2DB(int id, int isDing) {
		boolean isSuccess = true;
		if (!Exist(id)) {
			isSuccess = false;
		} else {
			try {
				// Rows are matched on commentid, so id here is a comment id, not the table's id
				// column.
				String sql = "update newsConmmentDealInfoTable set isDing=? where commentid=?";
				String[] whereArgs = { String.valueOf(isDing), String.valueOf(id) };
				db.execSQL(sql, whereArgs);
			} catch (SQLException e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
}
