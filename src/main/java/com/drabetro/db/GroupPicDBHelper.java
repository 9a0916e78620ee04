/*
 * Caches GroupPicItem entries in the groupPics table of the database opened through
 * DBHelper.DatabaseHelper. The constructor opens one writable connection that every method uses
 * until Close. GetGroupPicItemListByWhere is the single reader that maps cursor rows to
 * GroupPicItem in ascending id order, and paging and lookup by contentid are built on it. Three
 * SynchronyData2DB overloads insert items whose contentid is absent, each inside a transaction
 * under a class-wide lock, while SynchronyIsReadedId2DB and the Delete overloads change rows that
 * already exist.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.GroupPicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 组图的数据库
 * 
 */
public class GroupPicDBHelper {
	/**
	 * Static and separate from FavDBHelper's lock, so it serializes inserts among GroupPicDBHelper
	 * instances only.
	 */
	public static final byte[] _writeLock = new byte[0];

	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public GroupPicDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		// The connection is opened here and kept for the instance's lifetime; nothing in this
		// class reopens it after Close.
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * 判断id
	 */
	private boolean Exist(int id) {
		boolean flag = false;
		Cursor rs = db.query("groupPics", null, "contentid=?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (rs != null && rs.moveToNext()) {
			flag = true;
		}
		rs.close();
		return flag;
	}

	/**
	 * 根据页数查询数据
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<GroupPicItem> GetGroupPicListByPage(int pageIndex, int pageSize) {
		// Pages are 1-based: pageIndex 3 with pageSize 10 gives limit "20,10", rows 21 to 30 in
		// ascending id order, with no selection so every row is a candidate.
		int startIndex = (pageIndex - 1) * pageSize;
		String limit = String.valueOf(startIndex) + ","
				+ String.valueOf(pageSize);
		return GetGroupPicItemListByWhere(limit, null, null);
	}

	/**
	 * 根据id查询实体
	 */
	public GroupPicItem GetGroupPicItemEntity(int id) {
		// Limit "1" with "id asc" returns the earliest-inserted row for the contentid, or null if
		// there is none.
		List<GroupPicItem> list = GetGroupPicItemListByWhere("1",
				"contentid=?",

				new String[] { String.valueOf(id) });
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 获取数据
	 * 
	 * @param limit
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<GroupPicItem> GetGroupPicItemListByWhere(String limit,
			String selection, String[] selectionArgs) {
		List<GroupPicItem> list = new ArrayList<GroupPicItem>();
		// Ascending id is insertion order, the reverse of the favorites table. The null projection
		// loads all columns that the getColumnIndex calls need, and a null selection returns all
		// rows.
		Cursor rs = db.query("groupPics", null, selection, selectionArgs, null,
				null, "id asc", limit);
		while (rs != null && rs.moveToNext()) {
			GroupPicItem groupPicItem = new GroupPicItem();
			groupPicItem.setShareurl(rs.getString(rs.getColumnIndex("shareurl")));
			groupPicItem.setAllowcomment(rs.getInt(rs
							.getColumnIndex("allowcomment")));
			groupPicItem.setContentid(rs.getInt(rs.getColumnIndex("contentid")));
			groupPicItem.setTopicid(rs.getInt(rs.getColumnIndex("topicid")));
			groupPicItem.setComments(rs.getInt(rs.getColumnIndex("comments")));
			groupPicItem.setPublished(rs.getString(rs.getColumnIndex("published")));
			groupPicItem.setSorttime(rs.getString(rs.getColumnIndex("sorttime")));
			groupPicItem.setTitle(rs.getString(rs.getColumnIndex("title")));
			groupPicItem.setThumb(rs.getString(rs.getColumnIndex("thumb")));
			groupPicItem.setLocalImagePath(rs.getString(rs.getColumnIndex("localImagePath")));
			groupPicItem.setSource(rs.getString(rs.getColumnIndex("source")));
			// isReaded and isFull are stored and read back as ints; SynchronyIsReadedId2DB is what
			// changes isReaded after the row is inserted.
			groupPicItem.setIsReaded(rs.getInt(rs.getColumnIndex("isReaded")));
			groupPicItem.setIsFull(rs.getInt(rs.getColumnIndex("isFull")));
			groupPicItem.setDescription(rs.getString(rs.getColumnIndex("description")));
			
			groupPicItem.setThumbpic(rs.getString(rs.getColumnIndex("thumbpic")));
			groupPicItem.setStyle(rs.getString(rs.getColumnIndex("style")));
			groupPicItem.setTitle_number(rs.getInt(rs.getColumnIndex("title_number")));
			groupPicItem.setTitle_size(rs.getInt(rs.getColumnIndex("title_size")));
			groupPicItem.setDescription_number(rs.getInt(rs.getColumnIndex("description_number")));
			groupPicItem.setDescription_open(rs.getInt(rs.getColumnIndex("description_open")));
			groupPicItem.setDescription_size(rs.getInt(rs.getColumnIndex("description_size")));
			
			list.add(groupPicItem);
		}
		// The cursor is closed before returning, so the list holds detached objects.
		rs.close();
		return list;
	}

	/**
	 * 保存一个组图对象到缓存
	 * 
	 * @param groupPicItem
	 * @return
	 */
	public boolean SynchronyData2DB(GroupPicItem groupPicItem) {

		// The columns written match what GetGroupPicItemListByWhere reads, except id, which the
		// table supplies, so an item round-trips through insert and query with the same fields.
		ContentValues cv = new ContentValues();

		cv.put("shareurl", groupPicItem.getShareurl());
		cv.put("allowcomment", groupPicItem.getAllowcomment());
		cv.put("contentid", groupPicItem.getContentid());
		cv.put("topicid", groupPicItem.getTopicid());
		cv.put("comments", groupPicItem.getComments());
		cv.put("published", groupPicItem.getPublished());
		cv.put("sorttime", groupPicItem.getSorttime());
		cv.put("title", groupPicItem.getTitle());
		cv.put("thumb", groupPicItem.getThumb());
		cv.put("localImagePath", groupPicItem.getLocalImagePath());
		cv.put("source", groupPicItem.getSource());
		cv.put("isReaded", groupPicItem.getIsReaded());
		cv.put("isFull", groupPicItem.getIsFull());
		cv.put("description", groupPicItem.getDescription());
		
		cv.put("thumbpic", groupPicItem.getThumbpic());
		cv.put("style", groupPicItem.getStyle());
		cv.put("title_number", groupPicItem.getTitle_number());
		cv.put("title_size", groupPicItem.getTitle_size());
		cv.put("description_number", groupPicItem.getDescription_number());
		cv.put("description_open", groupPicItem.getDescription_open());
		cv.put("description_size", groupPicItem.getDescription_size());

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// A duplicate contentid returns false with the transaction left unmarked, so
				// endTransaction rolls back; an exception also gives false. insert signals failure
				// with -1 rather than an exception, so true means no exception was raised.
				if (!Exist(groupPicItem.getContentid()))
					db.insert("groupPics", null, cv);
				else {
					return false;
				}
				db.setTransactionSuccessful();
				return true;
			} catch (Exception wex) {
				return false;
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 保存数据到缓存
	 * 
	 * @param lst
	 * @return
	 */
	public boolean SynchronyData2DB(List<GroupPicItem> lst) {
		List<ContentValues> tmp = new ArrayList<ContentValues>();
		// tmp is built in lst order so tmp.get(j) and lst.get(j) describe the same item in the
		// insert loop below.
		for (int i = 0, len = lst.size(); i < len; i++) {
			GroupPicItem groupPicItem = lst.get(i);
			ContentValues cv = new ContentValues();
			cv.put("shareurl", groupPicItem.getShareurl());
			cv.put("allowcomment", groupPicItem.getAllowcomment());
			cv.put("contentid", groupPicItem.getContentid());
			cv.put("topicid", groupPicItem.getTopicid());
			cv.put("comments", groupPicItem.getComments());
			cv.put("published", groupPicItem.getPublished());
			cv.put("sorttime", groupPicItem.getSorttime());
			cv.put("title", groupPicItem.getTitle());
			cv.put("thumb", groupPicItem.getThumb());
			cv.put("localImagePath", groupPicItem.getLocalImagePath());
			cv.put("source", groupPicItem.getSource());
			cv.put("isReaded", groupPicItem.getIsReaded());
			cv.put("isFull", groupPicItem.getIsFull());
			cv.put("description", groupPicItem.getDescription());

			cv.put("localImagePath", groupPicItem.getLocalImagePath());
			cv.put("source", groupPicItem.getSource());
			cv.put("isReaded", groupPicItem.getIsReaded());
			cv.put("isFull", groupPicItem.getIsFull());
			cv.put("description", groupPicItem.getDescription());
			cv.put("thumbpic", groupPicItem.getThumbpic());
			cv.put("style", groupPicItem.getStyle());
			cv.put("title_number", groupPicItem.getTitle_number());
			cv.put("title_size", groupPicItem.getTitle_size());
			cv.put("description_number", groupPicItem.getDescription_number());
			cv.put("description_open", groupPicItem.getDescription_open());
			cv.put("description_size", groupPicItem.getDescription_size());
			
			
			tmp.add(cv);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				for (int j = 0, max = tmp.size(); j < max; j++) {
					// Exist sees rows inserted earlier in this transaction, so a contentid
					// repeated within lst is inserted once; skipped duplicates still give true,
					// and any exception rolls back every insert from this call.
					if (!Exist(lst.get(j).getContentid()))
						db.insert("groupPics", null, tmp.get(j));
				}
				db.setTransactionSuccessful();
				return true;
			} catch (Exception wex) {
				return false;
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 把一个频道的数据保存到本地数据库
	 * 
	 * @param lst
	 * @param typeCode
	 * @param editTime
	 * @return
	 */
	public boolean SynchronyData2DB(List<DrabetroItem> lst, int typeCode,
			String editTime) {
		List<ContentValues> tmp = new ArrayList<ContentValues>();
		for (int i = 0, len = lst.size(); i < len; i++) {
			// Every element must be a GroupPicItem; the cast runs before the lock and outside the
			// try, so a ClassCastException reaches the caller and nothing is written.
			GroupPicItem groupPicItem = (GroupPicItem) lst.get(i);
			ContentValues cv = new ContentValues();
			cv.put("shareurl", groupPicItem.getShareurl());
			cv.put("allowcomment", groupPicItem.getAllowcomment());
			cv.put("contentid", groupPicItem.getContentid());
			cv.put("topicid", groupPicItem.getTopicid());
			cv.put("comments", groupPicItem.getComments());
			cv.put("published", groupPicItem.getPublished());
			cv.put("sorttime", groupPicItem.getSorttime());
			cv.put("title", groupPicItem.getTitle());
			cv.put("thumb", groupPicItem.getThumb());
			cv.put("localImagePath", groupPicItem.getLocalImagePath());
			cv.put("source", groupPicItem.getSource());
			cv.put("isReaded", groupPicItem.getIsReaded());
			cv.put("isFull", groupPicItem.getIsFull());
			cv.put("description", groupPicItem.getDescription());

			cv.put("localImagePath", groupPicItem.getLocalImagePath());
			cv.put("source", groupPicItem.getSource());
			cv.put("isReaded", groupPicItem.getIsReaded());
			cv.put("isFull", groupPicItem.getIsFull());
			cv.put("description", groupPicItem.getDescription());
			
			cv.put("thumbpic", groupPicItem.getThumbpic());
			cv.put("style", groupPicItem.getStyle());
			cv.put("title_number", groupPicItem.getTitle_number());
			cv.put("title_size", groupPicItem.getTitle_size());
			cv.put("description_number", groupPicItem.getDescription_number());
			cv.put("description_open", groupPicItem.getDescription_open());
			cv.put("description_size", groupPicItem.getDescription_size());
			
			

			tmp.add(cv);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				for (int j = 0, max = tmp.size(); j < max; j++) {
					// The cast is repeated because lst is typed as DrabetroItem; tmp.get(j) was
					// built from the same element.
					if (!Exist(((GroupPicItem) lst.get(j)).getContentid()))
						db.insert("groupPics", null, tmp.get(j));
				}
				db.setTransactionSuccessful();
				return true;
			} catch (Exception wex) {
				return false;
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 删除一条
	 */
	public boolean Delete(int id) {
		// Returns false when no row has this contentid; otherwise every row with it is removed.
		if (!Exist(id))
			return false;
		boolean flag = false;
		String[] whereArgs = { String.valueOf(id) };
		try {
			db.delete("groupPics", "contentid=?", whereArgs);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 删除一类
	 */
	public boolean Delete(int id, int typeId) {
		// The pre-check ignores typeId, which is matched here against the page column; a contentid
		// stored under another page passes the check, deletes nothing and still returns true.
		if (!Exist(id))
			return false;
		boolean flag = false;
		String[] whereArgs = { String.valueOf(id), String.valueOf(typeId) };
		try {
			db.delete("groupPics", "contentid=? and page=?", whereArgs);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 更新数据库，已读未读。
	 * 
	 * @param idStr
	 * @param isReaded
	 * @return
	 */
	public boolean SynchronyIsReadedId2DB(int idStr, int isReaded) {
		// Only contentids already cached can be marked; an unknown id returns false without
		// running the update.
		if (!Exist(idStr))
			return false;
		boolean flag = false;
		try {
			// Bind arguments follow the placeholder order in sql, isReaded first and then the
			// contentid, and every row with that contentid gets the new value.
			String[] whereArgs = { String.valueOf(isReaded),
					String.valueOf(idStr) };
			String sql = "update groupPics set isReaded=? where contentid=?";
			db.execSQL(sql, whereArgs);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

}
