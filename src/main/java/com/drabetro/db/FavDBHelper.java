/*
 * Stores and reads favorite entries in the favList table of the database that
 * DBHelper.DatabaseHelper opens. The constructor opens one writable connection that every method
 * reuses, so Close should be the last call on an instance. Reads go through GetFavListByWhere or
 * GetFavListByWhereCatehory, which turn each cursor row into a Favdata; the paging and
 * single-entity lookups only build the limit, selection and ordering for them. Writes insert only
 * rows whose contentid is not yet stored, checked with Exist inside a transaction under a
 * class-wide lock, and deletes match on contentid.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.Favdata;

import java.util.ArrayList;
import java.util.List;

public class FavDBHelper {
	/**
	 * Static, so every FavDBHelper instance in the process shares it and their inserts run one at
	 * a time; an empty array is enough because only its monitor is used.
	 */
	public static final byte[] _writeLock = new byte[0];

	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public FavDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		// Opened once here and kept for the instance's lifetime; nothing in this class reopens it
		// after Close.
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * 判断id
	 */
	public boolean Exist(int id) {
		boolean flag = false;
		// Only whether a row exists matters, so the cursor is advanced at most once; a contentid
		// stored several times still counts as one hit.
		Cursor rs = db.query("favList", null, "contentid=?",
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
	 * @param typeId
	 * @return
	 */
	public List<Favdata> GetFavListByPage(int pageIndex, int pageSize,
			int typeId) {
		// Pages are 1-based: pageIndex 2 with pageSize 20 gives offset 20 and the SQLite limit
		// "20,20", i.e. rows 21 to 40 in newest-first order, while pageIndex 1 gives "0,20".
		int startIndex = (pageIndex - 1) * pageSize;
		String limit = String.valueOf(startIndex) + ","
				+ String.valueOf(pageSize);
		String[] selectionArgs = { String.valueOf(typeId) };
		return GetFavListByWhere(limit, "contenttype=?", selectionArgs);
	}

	/**
	 * 分页分类查询
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @param time
	 * @return
	 */
	public List<Favdata> GetFavListByidAndOrder(int pageIndex, int pageSize, String time) {
		// The offset here is pageIndex - 1 rows, not pages: pageIndex 3 with pageSize 10 yields
		// the limit "2,10".
		int startIndex = pageIndex - 1;
		String limit = String.valueOf(startIndex) + ","
				+ String.valueOf(pageSize);
		// time is passed through as the ORDER BY clause, not as a filter; null or empty falls back
		// to "id desc" in the callee, and no selection means all rows are candidates.
		return GetFavListByWhereCatehory(limit, null, null, time);
	}

	/**
	 * 根据id查询实体
	 */
	public Favdata GetFavEntity(int id) {
		// Limit "1" with the "id desc" ordering returns the most recently inserted row for this
		// contentid, or null when there is none.
		List<Favdata> list = GetFavListByWhere("1", "contentid=?",
				new String[] { String.valueOf(id) });
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据id查询实体
	 */
	public Favdata GetFavEntity(int id, int typeId) {
		// Both conditions must hold, so this returns null when the contentid exists only under
		// another contenttype.
		List<Favdata> list = GetFavListByWhere("1",
				"contentid=? and contenttype=?",
				new String[] { String.valueOf(id), String.valueOf(typeId) });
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
	public List<Favdata> GetFavListByWhere(String limit, String selection,
			String[] selectionArgs) {
		List<Favdata> list = new ArrayList<Favdata>();
		// A null projection selects all columns, which the getColumnIndex lookups below rely on; a
		// null selection returns every row, and limit takes SQLite's "offset,count" or plain
		// "count" form.
		Cursor rs = db.query("favList", null, selection, selectionArgs, null,
				null, "id desc", limit);
		while (rs != null && rs.moveToNext()) {
			Favdata entity = new Favdata();
			String time = rs.getString(rs.getColumnIndex("time"));
			entity.setContentid(rs.getInt(rs.getColumnIndex("contentid")));
			entity.setId(rs.getInt(rs.getColumnIndex("id")));
			entity.setModelid(rs.getInt(rs.getColumnIndex("modelid")));
			entity.setThumb(rs.getString(rs.getColumnIndex("thumb")));
			entity.setTitle(rs.getString(rs.getColumnIndex("title")));
			entity.setDescription(rs.getString(rs.getColumnIndex("description")));
			entity.setComments(rs.getInt(rs.getColumnIndex("comments")));
			entity.setLocalImagePath(rs.getString(rs.getColumnIndex("localImagePath")));
			entity.setTime(time);
			
			entity.setThumbpic(rs.getString(rs.getColumnIndex("thumbpic")));
			entity.setStyle(rs.getString(rs.getColumnIndex("style")));
			entity.setTitle_number(rs.getInt(rs.getColumnIndex("title_number")));
			entity.setTitle_size(rs.getInt(rs.getColumnIndex("title_size")));
			entity.setDescription_number(rs.getInt(rs.getColumnIndex("description_number")));
			entity.setDescription_open(rs.getInt(rs.getColumnIndex("description_open")));
			entity.setDescription_size(rs.getInt(rs.getColumnIndex("description_size")));
			
			
			list.add(entity);
		}
		// The cursor is closed before returning, so callers get detached Favdata objects and never
		// hold the cursor.
		rs.close();
		return list;
	}
	

	/**
	 * 获取分类数据
	 * 
	 * @param limit
	 * @param orderBy
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<Favdata> GetFavListByWhereCatehory(String limit,String selection,String[] selectionArgs,String orderBy) {
		List<Favdata> list = new ArrayList<Favdata>();
		
		// The equals call is written on the literal so a null orderBy cannot throw; either null or
		// empty falls back to newest-first by id.
		if ("".equals(orderBy) || orderBy==null) {
			orderBy="id desc";
		}
		Cursor rs = db.query("favList", null, selection, selectionArgs, null, null, orderBy, limit);
		while (rs != null && rs.moveToNext()) {
			Favdata entity = new Favdata();

			String time = rs.getString(rs.getColumnIndex("time"));
			entity.setTime(time);
			
			entity.setContentid(rs.getInt(rs.getColumnIndex("contentid")));
			entity.setId(rs.getInt(rs.getColumnIndex("id")));
			entity.setModelid(rs.getInt(rs.getColumnIndex("modelid")));
			entity.setThumb(rs.getString(rs.getColumnIndex("thumb")));
			entity.setTitle(rs.getString(rs.getColumnIndex("title")));
			entity.setDescription(rs.getString(rs.getColumnIndex("description")));
			entity.setComments(rs.getInt(rs.getColumnIndex("comments")));
			entity.setLocalImagePath(rs.getString(rs.getColumnIndex("localImagePath")));
			entity.setTime(time);
			
			entity.setThumbpic(rs.getString(rs.getColumnIndex("thumbpic")));
			entity.setStyle(rs.getString(rs.getColumnIndex("style")));
			entity.setTitle_number(rs.getInt(rs.getColumnIndex("title_number")));
			entity.setTitle_size(rs.getInt(rs.getColumnIndex("title_size")));
			entity.setDescription_number(rs.getInt(rs.getColumnIndex("description_number")));
			entity.setDescription_open(rs.getInt(rs.getColumnIndex("description_open")));
			entity.setDescription_size(rs.getInt(rs.getColumnIndex("description_size")));
			
			
			list.add(entity);
		}
		rs.close();
		return list;
	}
	


	/**
	 * 保存数据到缓存
	 * 
	 * @param fav
	 * @return
	 */
	public boolean SynchronyData2DB(Favdata fav) {

		// The values are built before taking the lock so the synchronized section covers only the
		// existence check and the insert.
		ContentValues cv = new ContentValues();
		cv.put("contentid", fav.getContentid());
		cv.put("time", fav.getTime());
		cv.put("modelid", fav.getModelid());
		cv.put("title", fav.getTitle());
		cv.put("thumb", fav.getThumb());
		cv.put("description", fav.getDescription());
		cv.put("comments", fav.getComments());
		cv.put("localImagePath", fav.getLocalImagePath());
		cv.put("thumbpic", fav.getThumbpic());
		cv.put("style", fav.getStyle());
		cv.put("title_number", fav.getTitle_number());
		cv.put("title_size", fav.getTitle_size());
		cv.put("description_number", fav.getDescription_number());
		cv.put("description_open", fav.getDescription_open());
		cv.put("description_size", fav.getDescription_size());
		
		
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// The check and the insert share one transaction under _writeLock, so two
				// FavDBHelper callers can't both see the contentid as absent and insert it twice.
				// Returning false for a duplicate skips setTransactionSuccessful, so
				// endTransaction rolls back, which changes nothing since nothing was written.
				if (!Exist(fav.getContentid()))
					db.insert("favList", null, cv);
				else {
					return false;
				}
				// SQLiteDatabase.insert reports a failed insert by returning -1 rather than
				// throwing, so true here means no exception was raised, not that a row was added.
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
	public boolean SynchronyData2DB(List<Favdata> lst) {
		List<ContentValues> tmp = new ArrayList<ContentValues>();
		// Building every ContentValues first keeps tmp aligned index for index with lst, which the
		// insert loop relies on when it reads lst.get(j) for the duplicate check.
		for (int i = 0, len = lst.size(); i < len; i++) {
			Favdata favData = lst.get(i);
			ContentValues cv = new ContentValues();
			cv.put("contentid", favData.getContentid());
			cv.put("time", favData.getTime());
			cv.put("modelid", favData.getModelid());
			cv.put("title", favData.getTitle());
			cv.put("thumb", favData.getThumb());
			cv.put("description", favData.getDescription());
			cv.put("comments", favData.getComments());
			cv.put("localImagePath", favData.getLocalImagePath());
			cv.put("thumbpic", favData.getThumbpic());
			cv.put("style", favData.getStyle());
			cv.put("title_number", favData.getTitle_number());
			cv.put("title_size", favData.getTitle_size());
			cv.put("description_number", favData.getDescription_number());
			cv.put("description_open", favData.getDescription_open());
			cv.put("description_size", favData.getDescription_size());
			
			tmp.add(cv);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				for (int j = 0, max = tmp.size(); j < max; j++) {
					// Exist runs inside the same transaction, so a contentid repeated within lst
					// is inserted once because the second copy sees the first. Duplicates are
					// skipped silently and still yield true; any exception rolls back the whole
					// batch and yields false.
					if (!Exist(lst.get(j).getContentid()))
						db.insert("favList", null, tmp.get(j));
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
		// Deleting a missing contentid returns false without touching the table; otherwise every
		// row with that contentid is removed.
		if (!Exist(id))
			return false;
		boolean flag = false;
		String[] whereArgs = { String.valueOf(id) };
		try {
			db.delete("favList", "contentid=?", whereArgs);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 删除一类
	 */
	public boolean Delete(int id, int typeId) {
		// The pre-check looks only at contentid, so a matching contentid under a different
		// contenttype passes it, deletes nothing and still returns true.
		if (!Exist(id))
			return false;
		boolean flag = false;
		String[] whereArgs = { String.valueOf(id), String.valueOf(typeId) };
		try {
			db.delete("favList", "contentid=? and contenttype=?", whereArgs);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

}
