/*
 * Caches News items per category in the newsList table and reads them back in ascending id order,
 * with paging through SQLite limit strings. A row is identified by contentid together with catid,
 * so one contentid can be stored once per category. The private Exist check on that pair guards
 * the inserts, the single-row deletes and the read-flag update. Inserts build ContentValues
 * outside the lock, then check and insert inside one transaction held under the class-wide
 * _writeLock, skipping items whose contentid is 0. Deletes and updates run directly on the shared
 * handle and turn exceptions into false.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsDBHelper {

	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Static monitor shared by all NewsDBHelper instances; only the three SynchronyData2DB
	 * overloads synchronize on it, and it is a separate object from the _writeLock fields of
	 * MessageDBHelper and NewsDealDBHelper.
	 */
	public static final byte[] _writeLock = new byte[0];

	public NewsDBHelper(Context context) {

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

	private boolean Exist(int contentid, int catid) {

		// True if any row matches both contentid and catid; unlike the message helper there is no
		// shortcut for 0, so a 0 contentid is queried like any other.
		String where = "contentid=? and catid=?";

		String[] whereArgs = { String.valueOf(contentid),
				String.valueOf(catid) };

		Cursor cursor = db.query("newsList", null, where, whereArgs, null, null,
				null);
		boolean isExist = false;
		if (cursor != null && cursor.moveToNext()) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	public List<News> GetNewsListByPage(int catid) {
		// Filters by category only, in ascending id order, without page arguments.
		return GetNewsListByWhere("", "catid=?",
				new String[] { String.valueOf(catid) });
	}

	public List<News> GetNewsListByPage(int page, int pagesize, int catid) {
		// page starts at 1: page 2 with pagesize 20 gives limitfirst 20 and the limit "20,20", the
		// 21st to 40th rows of that category.
		int limitfirst = (page - 1) * pagesize;// 起始位置
		String selection = "catid=?";// 选择条件
		String[] selectionArgs = new String[] { String.valueOf(catid) };
		String limit = String.valueOf(limitfirst) + ","
				+ String.valueOf(pagesize);
		return GetNewsListByWhere(limit, selection, selectionArgs);

	}

	/**
	 * Looks up by contentid alone across all categories; with limit 1 and ascending id order the
	 * lowest-id matching row wins, or null comes back when there is none.
	 */
	public News GetNewsItemEntity(int contentid) {
		String limit = "1";
		String selection = "contentid=?";
		String[] selectionArgs = { String.valueOf(contentid) };
		List<News> newslist = GetNewsListByWhere(limit, selection,
				selectionArgs);
		if (newslist.size() > 0) {
			return newslist.get(0);
		} else {
			return null;
		}
	}

	public List<News> GetNewsListByWhere(String limit, String selection,
			String[] selectionArgs) {
		List<News> entnewss = new ArrayList<News>();
		// Ascending id, the reverse of the order used by MessageDBHelper.
		String ORDER_ID = "id asc";// 按照ID 从小到大排序
		Cursor cursor = db.query("newsList", null, selection, selectionArgs,
				null, null, ORDER_ID, limit);
		while (cursor != null && cursor.moveToNext()) {
			News newsinfo = new News();
			// Every column below is read by name, so newsList must have all of them; note that
			// refreshTime maps to LastRefreshTime and catid to CataId.
			newsinfo.setContentid(cursor.getInt(cursor
					.getColumnIndex("contentid")));
			newsinfo.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));

			newsinfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			newsinfo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			newsinfo.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			newsinfo.setSorttime(cursor
					.getString(cursor.getColumnIndex("sorttime")));
			newsinfo.setComments(cursor.getInt(cursor
					.getColumnIndex("comments")));
			newsinfo.setIsReaded(cursor
					.getInt(cursor.getColumnIndex("isReaded")));
			newsinfo.setIsFull(cursor.getInt(cursor.getColumnIndex("isFull")));

			newsinfo.setCataId(cursor.getInt(cursor.getColumnIndex("catid")));
			newsinfo.setLastRefreshTime(cursor.getString(cursor
					.getColumnIndex("refreshTime")));
			newsinfo.setCateName(cursor.getString(cursor
					.getColumnIndex("cateName")));
			newsinfo.setLocalImagePath(cursor.getString(cursor
					.getColumnIndex("localImagePath")));
			newsinfo.setThumbpic(cursor.getString(cursor
					.getColumnIndex("thumbpic")));
			newsinfo.setStyle(cursor.getString(cursor.getColumnIndex("style")));
			newsinfo.setTitle_number(cursor.getInt(cursor
					.getColumnIndex("title_number")));
			newsinfo.setTitle_size(cursor.getInt(cursor
					.getColumnIndex("title_size")));
			newsinfo.setDescription_number(cursor.getInt(cursor
					.getColumnIndex("description_number")));
			newsinfo.setDescription_open(cursor.getInt(cursor
					.getColumnIndex("description_open")));
			newsinfo.setDescription_size(cursor.getInt(cursor
					.getColumnIndex("description_size")));
			entnewss.add(newsinfo);
		}
		cursor.close();
		return entnewss;
	}

	public boolean SynchronyData2DB(News info) {
		ContentValues values = new ContentValues();
		values.put("contentid", info.getContentid());
		values.put("modelid", info.getModelid());

		values.put("title", info.getTitle());
		values.put("thumb", info.getThumb());
		values.put("description", info.getDescription());
		values.put("sorttime", info.getSorttime());
		values.put("comments", info.getComments());
		values.put("isReaded", info.getIsReaded());
		values.put("isFull", info.getIsFull());
		values.put("refreshTime", info.getLastRefreshTime());

		values.put("catid", info.getCataId());
		values.put("cateName", info.getCateName());

		values.put("thumbpic", info.getThumbpic());
		values.put("style", info.getStyle());
		values.put("title_number", info.getTitle_number());
		values.put("title_size", info.getTitle_size());
		values.put("description_number", info.getDescription_number());
		values.put("description_open", info.getDescription_open());
		values.put("description_size", info.getDescription_size());
		values.put("localImagePath", info.getLocalImagePath());

		// 开启事务
		synchronized (_writeLock) {
			// The check and the insert run in one transaction under _writeLock, so two callers
			// synchronized here cannot both find the pair missing and insert it twice.
			db.beginTransaction();
			try {

				// 是否已存在
				boolean bExist = Exist(info.getContentid(), info.getCataId());
				// A contentid of 0 or an existing (contentid, catid) pair returns false; leaving
				// without setTransactionSuccessful lets endTransaction in finally roll back.
				if (bExist || info.getContentid() == 0) {
					return false;
				} else {
					db.insert("newsList", null, values);
					db.setTransactionSuccessful();
				}

			} catch (Exception e) {
				// Exceptions are logged under the fav_insert tag and reported as false.
				Log.e("fav_insert", e.getMessage());
				return false;
			} finally {
				db.endTransaction();
			}
		}

		return true;

	}

	public boolean SynchronyData2DB(List<News> items) {
		// ContentValues are built first in the same order as items, so index i in valueitems
		// matches items.get(i) in the insert loop.
		List<ContentValues> valueitems = new ArrayList<ContentValues>();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			News info = items.get(i);
			ContentValues values = new ContentValues();
			values.put("contentid", info.getContentid());
			values.put("modelid", info.getModelid());
			values.put("title", info.getTitle());
			values.put("thumb", info.getThumb());
			values.put("description", info.getDescription());
			values.put("sorttime", info.getSorttime());
			values.put("comments", info.getComments());
			values.put("isReaded", info.getIsReaded());
			values.put("isFull", info.getIsFull());

			values.put("catid", info.getCataId());
			values.put("refreshTime", info.getLastRefreshTime());
			values.put("cateName", info.getCateName());
			values.put("localImagePath", info.getLocalImagePath());

			values.put("thumbpic", info.getThumbpic());
			values.put("style", info.getStyle());
			values.put("title_number", info.getTitle_number());
			values.put("title_size", info.getTitle_size());
			values.put("description_number", info.getDescription_number());
			values.put("description_open", info.getDescription_open());
			values.put("description_size", info.getDescription_size());
			valueitems.add(values);
		}

		// 开启事务
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				int len = valueitems.size();
				for (int i = 0; i < len; i++) {

					News info = items.get(i);
					// 是否已存在
					boolean bExist = Exist(info.getContentid(), info.getCataId());
					if (!bExist && info.getContentid() != 0) {
						db.insert("newsList", null, valueitems.get(i));
					}

				}

				// Committed only after all items; an exception on any one rolls back the entire
				// list.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("fav_insert", e.getMessage());
				return false;
			} finally {
				db.endTransaction();
			}
		}

		return true;

	}

	/**
	 * Stores a page of items under the given category: catid and catname replace each item's own
	 * category fields in the stored values, and the existence check uses the argument catid too.
	 * E.g. an item with CataId 2 passed with catid 5 is checked and stored as catid 5.
	 */
	public boolean SynchronyData2DB(List<DrabetroItem> items, int catid,
			String catname) {
		List<ContentValues> valueitems = new ArrayList<ContentValues>();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			// Each element must be a News. Any other DrabetroItem throws ClassCastException here,
			// before the lock is taken and before anything is written.
			News info = (News) items.get(i);
			ContentValues values = new ContentValues();
			values.put("contentid", info.getContentid());
			values.put("modelid", info.getModelid());
			values.put("title", info.getTitle());
			values.put("thumb", info.getThumb());
			values.put("description", info.getDescription());
			values.put("sorttime", info.getSorttime());
			values.put("comments", info.getComments());
			values.put("isReaded", info.getIsReaded());
			values.put("isFull", info.getIsFull());
			values.put("refreshTime", info.getLastRefreshTime());
			values.put("catid", catid);
			values.put("cateName", catname);
			values.put("localImagePath", info.getLocalImagePath());

			values.put("thumbpic", info.getThumbpic());
			values.put("style", info.getStyle());
			values.put("title_number", info.getTitle_number());
			values.put("title_size", info.getTitle_size());
			values.put("description_number", info.getDescription_number());
			values.put("description_open", info.getDescription_open());
			values.put("description_size", info.getDescription_size());
			valueitems.add(values);
		}

		// 开启事务
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				int len = valueitems.size();
				for (int i = 0; i < len; i++) {
					News info = (News) items.get(i);
					// 是否已存在
					boolean bExist = Exist(info.getContentid(), catid);
					if (!bExist && info.getContentid() != 0) {
						db.insert("newsList", null, valueitems.get(i));
					}
				}

				// All-or-nothing like the other list overloads: one exception discards every
				// insert made in this call.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("fav_insert", e.getMessage());
				return false;
			} finally {
				db.endTransaction();
			}
		}

		return true;

	}

	/**
	 * 
	 * 根据contentid和catid删除数据库newsList中的记录
	 * */
	public boolean Delete(int contentid, int catid) {
		// A missing pair returns false; otherwise only the rows for that contentid within that
		// category are deleted.
		boolean bExist = Exist(contentid, catid);
		if (bExist == false) {
			return false;
		}

		String whereClause = "contentid=? and catid=?";
		String[] whereArgs = { String.valueOf(contentid), String.valueOf(catid) };
		try {
			db.delete("newsList", whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 根据contentid和page删除记录
	 * */
	public boolean Delete(int contentid, int catid, int page) {
		// Existence is checked on contentid and catid, but the delete itself matches contentid and
		// a page column, so catid does not narrow which rows are removed.
		boolean bExist = Exist(contentid, catid);
		if (bExist == false) {
			return false;
		}
		String whereClause = "contentid=? and page=?";
		String[] whereArgs = { String.valueOf(contentid), String.valueOf(page) };
		try {
			db.delete("newsList", whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			Log.e("fav_delete", e.getMessage());
			return false;
		}
	}

	/**
	 * 根据相应对应的消息信息，修改是否已读标志
	 */
	public boolean SynchronyIsReadedId2DB(int IsReaded, int contentid,
			int catid) {
		boolean bExist = Exist(contentid, catid);
		if (bExist == false) {
			return false;
		}
		try {
			// The existence test uses the pair, yet the update matches contentid alone, so the
			// flag changes in every category holding that contentid. E.g. with contentid 9 stored
			// under catid 1 and catid 4, marking it for catid 1 also marks the catid 4 row.
			String sql = "update newsList set isReaded=? where contentid=?";
			String[] bindArgs = { String.valueOf(IsReaded), String.valueOf(contentid) };
			db.execSQL(sql, bindArgs);
			return true;
		} catch (SQLException e) {

			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除全部
	 * */
	public boolean DeleteAll() {

		// A raw DELETE with no condition clears the table; there is no existence check, so an
		// empty table still returns true.
		String whereClause = "DELETE FROM newsList";
		try {
			db.execSQL(whereClause);
			return true;
		} catch (Exception e) {
			Log.e("fav_delete", e.getMessage());
			return false;
		}
	}

	public boolean DeleteAllByCatid(int catid) {

		// catid is bound through execSQL's argument array; a category with no rows still returns
		// true.
		String whereClause = "DELETE FROM newsList where catid=?";
		String[] whereArgs = { String.valueOf(catid) };
		try {
			db.execSQL(whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			Log.e("fav_delete", e.getMessage());
			return false;
		}

	}

}
