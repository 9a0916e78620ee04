/*
 * Caches action items in the local SQLite table actionList, where each row is identified by the
 * triple of contentid, catid and appName. Reads all go through getActionNewListByWhere, which maps
 * every column of the matching rows onto an ActionContentNew in id order. The three
 * SynchronyData2DB overloads first build a ContentValues per item outside any lock, then insert
 * inside a transaction held under the class-wide _writeLock, skipping any triple that Exist
 * already finds. Delete and the isReaded update also check Exist first, so they return false for a
 * missing row.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.ActionContentNew;
import com.drabetro.model.DrabetroItem;

import java.util.ArrayList;
import java.util.List;

public class ActionsListDBHelper {
	// 数据库
	private DBHelper.DatabaseHelper dbHelper;
	/**
	 * Writable handle opened once in the constructor and used by every method until Close releases
	 * the helper.
	 */
	private SQLiteDatabase db;

	// 写入锁，插入数据时加锁
	public static final byte[] _writeLock = new byte[0];

	public ActionsListDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void Close() {
		dbHelper.close();
	}

	/**
	 * 判断指定内容是否存在
	 * 
	 * @param contentId
	 * @param catId
	 * @param appName
	 */
	private boolean Exist(int contentId, int catId, String appName) {
		// Reports whether at least one row matches the triple; a single moveToNext is enough, so
		// the loop stops after its first pass.
		boolean result = false;
		String sql = "contentid=? and catid=? and appName=?";
		// String.valueOf on a null appName yields the text "null", so a null name matches only
		// rows stored with that literal.
		String[] params = new String[] { String.valueOf(contentId),
				String.valueOf(catId), String.valueOf(appName) };
		Cursor cursor = db.query("actionList", null, sql, params, null, null,
				null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				result = true;
				break;
			}
		}
		cursor.close();

		return result;
	}

	/**
	 * 取得所有Action
	 */
	public List<ActionContentNew> GetNewsListByPage(int catId, String appName) {
		// An empty limit adds no LIMIT clause, so every row for the category and app comes back.
		String limit = "";
		String where = "catid=? and appName=?";
		String[] params = new String[] { String.valueOf(catId),
				String.valueOf(appName) };
		return getActionNewListByWhere(limit, where, params);
	}

	/**
	 * 以分页的方式取得活动
	 * 
	 * @param page
	 * @param pageSize
	 */
	public List<ActionContentNew> getActionNewListByPage(int page,
			int pageSize, int catId, String appName) {
		String where = "catid=? and appName=?";
		String[] params = new String[] { String.valueOf(catId),
				String.valueOf(appName) };
		// offset,maxSize
		String limit = String.valueOf((page - 1) * pageSize) + ","
				+ String.valueOf(pageSize);

		return getActionNewListByWhere(limit, where, params);
	}

	/**
	 * 取得单个活动
	 */
	public ActionContentNew getActionNewItemEntity(int contentId, int catId,
			String appName) {
		String where = "contentid=? and catid=? and appName=?";
		String[] params = new String[] { String.valueOf(contentId),
				String.valueOf(catId), String.valueOf(appName) };
		// The triple is meant to be unique, so at most one row is read and null is returned when
		// none matches.
		String limit = "1";

		List<ActionContentNew> newlist = getActionNewListByWhere(limit, where,
				params);
		if (newlist.size() > 0) {
			return newlist.get(0);
		}
		return null;
	}

	/**
	 * 通过条件取得集合
	 */
	public List<ActionContentNew> getActionNewListByWhere(String limit,
			String where, String[] params) {

		// Shared mapper behind every read here; the caller's where, params and limit are passed
		// straight to the query, and the result is empty rather than null when nothing matches.
		List<ActionContentNew> news = new ArrayList<ActionContentNew>();

		// Rows are ordered by the auto id, so items come back in the order they were first
		// inserted.
		Cursor cursor = db.query("actionList", null, where, params, null, null,
				"id asc", limit);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				ActionContentNew acn = new ActionContentNew();
				acn.setContentid(cursor.getInt(cursor
						.getColumnIndex("contentid"))); // ContentId
				acn.setTitle(cursor.getString(cursor.getColumnIndex("title"))); // title
				acn.setThumb(cursor.getString(cursor.getColumnIndex("thumb"))); // thumb
				acn.setComments(cursor.getInt(cursor
						.getColumnIndex("comments"))); // Comments
				acn.setSorttime(cursor.getString(cursor
						.getColumnIndex("sorttime"))); // Sorttime
				acn.setDescription(cursor.getString(cursor
						.getColumnIndex("description"))); // Description
				acn.setCataId(cursor.getInt(cursor.getColumnIndex("catid")));
				acn.setThumbpic(cursor.getString(cursor
						.getColumnIndex("thumbpic")));
				acn.setStyle(cursor.getString(cursor.getColumnIndex("style")));
				acn.setTitle_number(cursor.getInt(cursor
						.getColumnIndex("title_number")));
				acn.setTitle_size(cursor.getInt(cursor
						.getColumnIndex("title_size")));
				acn.setDescription_number(cursor.getInt(cursor
						.getColumnIndex("description_number")));
				acn.setDescription_open(cursor.getInt(cursor
						.getColumnIndex("description_open")));
				acn.setDescription_size(cursor.getInt(cursor
						.getColumnIndex("description_size")));
				acn.setLastRefreshTime(cursor.getString(cursor
						.getColumnIndex("refreshTime")));
				acn.setAppName(cursor.getString(cursor
						.getColumnIndex("appName")));
				acn.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
				acn.setPublished(cursor.getString(cursor
						.getColumnIndex("published")));

				// The end flag is stored as an integer: only 1 means ended, and 0 or any other
				// value reads as not ended.
				if (cursor.getInt(cursor.getColumnIndex("isend")) == 1) {
					acn.setEnd(true);
				} else {
					acn.setEnd(false);
				}
				acn.setSigned(cursor.getInt(cursor.getColumnIndex("signed")));
				acn.setEndtime(cursor.getInt(cursor.getColumnIndex("endtime")));

				news.add(acn);
			}
		}

		cursor.close();

		return news;
	}

	/**
	 * 数据同步到数据库
	 * 
	 * @param acn
	 */
	public boolean SynchronyData2DB(ActionContentNew acn) {
		// Inserts one item unless its triple is already stored; true means a new row was written.
		ContentValues values = new ContentValues();

		values.put("contentid", acn.getContentid());
		values.put("title", acn.getTitle());
		values.put("thumb", acn.getThumb());
		values.put("comments", acn.getComments());
		values.put("sorttime", acn.getSorttime());
		values.put("refreshTime", acn.getLastRefreshTime());
		values.put("appName", acn.getAppName());
		values.put("description", acn.getDescription());
		values.put("thumbpic", acn.getThumbpic());
		values.put("style", acn.getStyle());
		values.put("title_number", acn.getTitle_number());
		values.put("title_size", acn.getTitle_size());
		values.put("description_number", acn.getDescription_number());
		values.put("description_open", acn.getDescription_open());
		values.put("description_size", acn.getDescription_size());
		values.put("catid", acn.getCataId());
		values.put("published", acn.getPublished());
		values.put("endtime", acn.getEndtime());
		values.put("modelid", acn.getModelid());
		// Stored as 1 or 0 so the reader's test of isend == 1 restores the same boolean.
		if (acn.isEnd()) {
			values.put("isend", 1);
		} else {
			values.put("isend", 0);
		}
		values.put("signed", acn.getSigned());

		// The duplicate check and the insert share one transaction under the lock, so two threads
		// can't both see the row missing and insert it twice.
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				if (!Exist(acn.getContentid(), acn.getCataId(),
						acn.getAppName())) {
					db.insert("actionList", null, values);
					// Marked successful only on the insert path; on the duplicate path
					// endTransaction rolls back, which discards nothing because nothing was
					// written.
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
	 * Bulk insert that skips items whose triple is already stored and commits all new rows
	 * together; it returns true even when every item was skipped.
	 */
	public boolean SynchronyData2DB(List<ActionContentNew> newList) {
		List<ContentValues> valueList = new ArrayList<ContentValues>();
		int size = newList.size();
		for (int i = 0; i < size; i++) {
			ActionContentNew acn = newList.get(i);
			ContentValues values = new ContentValues();

			values.put("contentid", acn.getContentid());
			values.put("title", acn.getTitle());
			values.put("thumb", acn.getThumb());
			values.put("comments", acn.getComments());
			values.put("sorttime", acn.getSorttime());
			values.put("refreshTime", acn.getLastRefreshTime());
			values.put("appName", acn.getAppName());
			values.put("description", acn.getDescription());
			values.put("thumbpic", acn.getThumbpic());
			values.put("style", acn.getStyle());
			values.put("title_number", acn.getTitle_number());
			values.put("title_size", acn.getTitle_size());
			values.put("description_number", acn.getDescription_number());
			values.put("description_open", acn.getDescription_open());
			values.put("description_size", acn.getDescription_size());
			values.put("catid", acn.getCataId());
			values.put("published", acn.getPublished());
			values.put("endtime", acn.getEndtime());
			values.put("modelid", acn.getModelid());
			if (acn.isEnd()) {
				values.put("isend", 1);
			} else {
				values.put("isend", 0);
			}
			values.put("signed", acn.getSigned());
			valueList.add(values);
		}

		// Rows are prepared before taking the lock so the lock is held only for the database work.
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				int count = valueList.size();
				for (int i = 0; i < count; i++) {
					// 判断ID是否已经存在数据库，存在则跳过该条
					ActionContentNew acn = newList.get(i);
					if (!Exist(acn.getContentid(), acn.getCataId(),
							acn.getAppName())) {
						db.insert("actionList", null, valueList.get(i));
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {

				// Any exception here leaves the transaction unmarked, so endTransaction rolls back
				// every insert made in this call.
				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}

	/**
	 * Takes generic items; each is cast to ActionContentNew before the lock, so an item of another
	 * type throws out of the method before anything is written.
	 */
	public boolean SynchronyData2DB(List<DrabetroItem> newList, int catId,
			String categoryName, String appName) {
		List<ContentValues> valueList = new ArrayList<ContentValues>();
		int size = newList.size();
		for (int i = 0; i < size; i++) {
			ActionContentNew acn = (ActionContentNew) newList.get(i);
			ContentValues values = new ContentValues();

			values.put("contentid", acn.getContentid());
			values.put("title", acn.getTitle());
			values.put("thumb", acn.getThumb());
			values.put("comments", acn.getComments());
			values.put("sorttime", acn.getSorttime());
			values.put("refreshTime", acn.getLastRefreshTime());
			// The appName argument replaces each item's own appName, both in the stored row and in
			// the duplicate check, while catid still comes from the item.
			values.put("appName", appName);
			values.put("description", acn.getDescription());
			values.put("thumbpic", acn.getThumbpic());
			values.put("style", acn.getStyle());
			values.put("title_number", acn.getTitle_number());
			values.put("title_size", acn.getTitle_size());
			values.put("description_number", acn.getDescription_number());
			values.put("description_open", acn.getDescription_open());
			values.put("description_size", acn.getDescription_size());
			values.put("catid", acn.getCataId());
			values.put("published", acn.getPublished());
			values.put("endtime", acn.getEndtime());
			if (acn.isEnd()) {
				values.put("isend", 1);
			} else {
				values.put("isend", 0);
			}
			values.put("signed", acn.getSigned());
			values.put("modelid", acn.getModelid());
			valueList.add(values);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				int count = valueList.size();
				for (int i = 0; i < count; i++) {
					// 判断ID是否已经存在数据库，存在则跳过该条
					ActionContentNew acn = (ActionContentNew) newList.get(i);
					if (!Exist(acn.getContentid(), acn.getCataId(),
							appName)) {
						db.insert("actionList", null, valueList.get(i));
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {

				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}

	/**
	 * 从数据库中删除
	 * 
	 * @param contentId
	 * @param catId
	 * @param appName
	 */
	public boolean Delete(int contentId, int catId, String appName) {
		// Returns false without touching the table when the triple is absent, so true means a
		// matching row existed and the delete ran.
		if (!Exist(contentId, catId, appName))
			return false;

		String where = "contentid=? and catid=? and appName=?";
		String[] whereValue = { String.valueOf(contentId),
				String.valueOf(catId), String.valueOf(appName) };

		try {
			db.delete("actionList", where, whereValue);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Clears every row of one category for one app; unlike Delete there is no existence check, so
	 * it returns true even when nothing matched.
	 */
	public boolean DeleteAllByCatid(int catId, String appName) {
		String sql = "DELETE FROM actionList where catid=? and appName=?";
		String[] bindArgs = { String.valueOf(catId), String.valueOf(appName) };
		try {
			db.execSQL(sql, bindArgs);
			return true;
		} catch (Exception e) {
			Log.e("fav_delete", e.getMessage());
			return false;
		}
	}

	/**
	 * 更新某一条内容的isReaded值
	 * 
	 * @param contentId
	 * @param isReaded
	 * @param catId
	 * @param appName
	 */
	public boolean SynchronyIsReadedId2DB(int contentId, int isReaded,
			int catId, String appName) {
		// Only rows that already exist are updated; the update itself touches just isReaded and
		// matches on the full triple.
		if (!Exist(contentId, catId, appName))
			return false;

		String sql = "update actionList set isReaded=? where contentid=? and catid=? and appName=?";
		try {
			String[] bindArgs = new String[] { String.valueOf(isReaded),
					String.valueOf(contentId), String.valueOf(catId),
					String.valueOf(appName) };
			db.execSQL(sql, bindArgs);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

}
