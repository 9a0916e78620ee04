/*
 * Stores and reads category rows in the SQLite table columnList, where each row is keyed by the
 * pair catid and classifyid. The constructor opens one writable database that every method then
 * shares, and Close releases it, so calls made after Close use a closed database. Reads go through
 * GetColumnListByWhere, which turns cursor rows into Column objects; the paged and single-row
 * getters only build its where, limit and order arguments. Updates and deletes by catid first call
 * Exist and return false when no row matches, while inserts run in a transaction under a static
 * lock so an existence check and its insert are not interleaved with another insert made through
 * this class.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.Column;

import java.util.ArrayList;
import java.util.List;

public class ColumnDBHelper {
	private DBHelper.DatabaseHelper dbHelper = null;
	/**
	 * Set once in the constructor; this writable handle is what every query, update and
	 * transaction below goes through.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Static, so every ColumnDBHelper instance synchronizes its inserts on the same object; the
	 * empty array holds no data and is used here only as a monitor.
	 */
	public static final byte[] _writeLock = new byte[0];

	public ColumnDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		// Opening the writable database here means constructing a helper already does database
		// work on the calling thread.
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * 检查栏目是否存在
	 * 
	 * @param catid
	 *            ：栏目ID
	 * @return 当前存在则返回true,否则返回false
	 */
	public boolean Exist(int catid, String classifyid) {
		Cursor cur = null;
		String[] whereArgs = { String.valueOf(catid), String.valueOf(classifyid) };
		cur = db.query("columnList", null, "catid=? and classifyid=?", whereArgs, null, null, null);
		// One matching row is enough; the cursor is read no further, so several rows with the same
		// pair still give true.
		boolean exists = cur != null && cur.moveToNext();
		cur.close();
		return exists;
	}

	/**
	 * 获取符合条件的列表
	 */
	public List<Column> GetColumnListByPage(String orderby, int isVisiable, String classifyid) {
		List<Column> list = null;
		String where = "isvisiable=? and classifyid=?";
		// A null limit returns every matching row, and because orderby may be null or empty, the
		// list then falls back to the "id desc" default.
		list = GetColumnListByWhere(null, where, new String[] { String.valueOf(isVisiable), String.valueOf(classifyid) },
				orderby);
		return list;
	}

	/**
	 * 获取符合条件的列表
	 */
	public List<Column> GetColumnListByPage(String orderby, String classifyid) {
		List<Column> list = null;
		String where = "classifyid=?";
		list = GetColumnListByWhere(null, where, new String[] { String.valueOf(classifyid) }, orderby);
		return list;
	}

	/**
	 * 获取分批符合条件的列表
	 */
	public List<Column> GetColumnListByPage(int page, int limit, String classifyid) {
		List<Column> list = null;
		// Builds SQLite's "offset,count" limit with a zero-based page: page 2 with limit 10 gives
		// "20,10", skipping 20 rows and returning the next 10. The product is computed in int, so
		// it wraps if it exceeds Integer.MAX_VALUE.
		String _limit = String.valueOf((page * limit)) + "," + String.valueOf(limit);
		String where = "classifyid=?";
		// No order is passed, so pages follow the "id desc" default.
		list = GetColumnListByWhere(_limit, where, new String[] { String.valueOf(classifyid) }, null);
		return list;
	}

	/**
	 * 获取其中一个栏目的实体数据
	 * 
	 * @return
	 */
	public Column GetColumnEntity(int id, String classifyid) {
		Column column = null;
		// When no row has this pair, null is returned without running the list query.
		if (!Exist(id, classifyid)) {
			return column;
		} else {
			// The limit "1" keeps only the first row under the default "id desc" order, the one
			// with the highest id if several rows share the pair.
			List<Column> columns = GetColumnListByWhere("1", "catid=? and classifyid=?", new String[] {
					String.valueOf(id), String.valueOf(classifyid) }, null);
			if (columns.size() > 0) {
				column = columns.get(0);
			}
			return column;
		}

	}

	/**
	 * 获取本地栏目列表
	 * 
	 * @param limit
	 *            ：分页信息 页码+每页条数如：0,10
	 * @param where
	 *            ：where子句语句
	 * @param order
	 *            ：排序字段加上asc desc语句
	 */
	public List<Column> GetColumnListByWhere(String limit, String where, String[] args, String order) {
		List<Column> list = new ArrayList<Column>();
		Column column = null;
		// Null or empty order both become highest id first.
		if ("".equals(order) || order == null) {
			order = "id desc";
		}
		Cursor cur = null;
		// Passing null columns selects every column, which the name lookups below rely on; a null
		// where or limit means no filter or no cap.
		cur = db.query("columnList", null, where, args, null, null, order, limit);
		while (cur != null && cur.moveToNext()) {
			column = new Column();
			// Each field is read by column name, so the order of columns in the table does not
			// matter.
			column.setCatid(cur.getInt(cur.getColumnIndex("catid")));
			column.setCatname(cur.getString(cur.getColumnIndex("catname")));
			column.setId(cur.getInt(cur.getColumnIndex("id")));
			column.setIsmovable(cur.getInt(cur.getColumnIndex("ismovable")));
			column.setIsvisiable(cur.getInt(cur.getColumnIndex("isvisiable")));
			column.setLocalico(cur.getString(cur.getColumnIndex("localico")));
			column.setIco(cur.getString(cur.getColumnIndex("ico")));
			column.setLocalsort(cur.getInt(cur.getColumnIndex("localsort")));
			column.setSort(cur.getInt(cur.getColumnIndex("sort")));
			column.setClassifyid(cur.getString(cur.getColumnIndex("classifyid")));
			list.add(column);
		}
		cur.close();
		return list;
	}

	/**
	 * 同步自定义icoName到数据库
	 * 
	 * @param catid
	 *            ：栏目ID
	 * @param icoName
	 *            ： 图标名称
	 * @return
	 */
	public boolean SynchronyLocalIco2DB(int catid, String icoName, String classifyid) {
		boolean isSuccess = true;
		// A missing row is reported as false rather than inserted; the update itself does not
		// report how many rows changed.
		if (!Exist(catid, classifyid)) {
			isSuccess = false;
		} else {
			try {
				String sql = "update columnList set localico=? where catid=? and classifyid=?";
				String[] whereArgs = { icoName, String.valueOf(catid), String.valueOf(classifyid) };
				// execSQL binds the three strings in placeholder order: icoName, catid,
				// classifyid.
				db.execSQL(sql, whereArgs);
			} catch (SQLException e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 同步自定义的排序到数据库
	 * 
	 * @param catid
	 *            ：栏目ID
	 * @param sort
	 *            ：排序
	 * @return
	 */
	public boolean SynchronyLocalSort2DB(int catid, int sort, String classifyid) {
		boolean isSuccess = true;
		// Same check-then-update pattern as SynchronyLocalIco2DB, here writing localsort.
		if (!Exist(catid, classifyid)) {
			isSuccess = false;
		} else {
			try {
				String sql = "update columnList set localsort=? where catid=? and classifyid=?";
				String[] whereArgs = { String.valueOf(sort), String.valueOf(catid), String.valueOf(classifyid) };
				db.execSQL(sql, whereArgs);
			} catch (SQLException e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 同步移动状态的改变到数据库
	 * 
	 * @param catid
	 *            ：栏目ID
	 * @param movable
	 *            :移动
	 * @return
	 */
	public boolean SynchronyMovable2DB(int catid, int movable, String classifyid) {
		boolean isSuccess = true;
		// Same pattern, writing ismovable; the value is stored as given, with no range check.
		if (!Exist(catid, classifyid)) {
			isSuccess = false;
		} else {
			try {
				String sql = "update columnList set ismovable=?  where catid=? and classifyid=?";
				String[] whereArgs = { String.valueOf(movable), String.valueOf(catid), String.valueOf(classifyid) };
				db.execSQL(sql, whereArgs);
			} catch (SQLException e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 同步可视状态的改变到数据库
	 * 
	 * @param catid
	 *            ：栏目ID
	 * @param visiable
	 *            ：可视状态
	 * @return
	 */
	public boolean SynchronyVisiable2DB(int catid, int visiable, String classifyid) {
		boolean isSuccess = true;
		// Same pattern, writing isvisiable, the flag the first GetColumnListByPage filters on.
		if (!Exist(catid, classifyid)) {
			isSuccess = false;
		} else {
			try {
				String sql = "update columnList set isvisiable=? where catid=? and classifyid=?";
				String[] whereArgs = { String.valueOf(visiable), String.valueOf(catid), String.valueOf(classifyid) };
				db.execSQL(sql, whereArgs);
			} catch (SQLException e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 同步新增的对象到数据库
	 * 
	 * @param column
	 *            ：栏目对象
	 * @return
	 */
	public boolean SynchronyData2DB(Column column) {
		// Values are collected before taking the lock so the locked section holds only database
		// work.
		ContentValues cv = new ContentValues();
		cv.put("catname", column.getCatname());
		cv.put("ico", column.getIco());
		cv.put("localico", column.getLocalico());
		cv.put("catid", column.getCatid());
		cv.put("ismovable", column.getIsmovable());
		cv.put("isvisiable", column.getIsvisiable());
		cv.put("localsort", column.getLocalsort());
		cv.put("sort", column.getSort());
		cv.put("classifyid", column.getClassifyid());

		// Holding the shared lock across the transaction keeps two inserts from both passing Exist
		// for the same catid and classifyid.
		synchronized (_writeLock) {
			//启用事务
			db.beginTransaction();
			try {
				//判断该栏目是否存在，不存则插入
				if (!Exist(column.getCatid(), column.getClassifyid())) {
					db.insert("columnList", null, cv);
					// Only this path marks the transaction successful; the duplicate and exception
					// paths end it without commit, and the finally block runs endTransaction after
					// the return value is chosen.
					db.setTransactionSuccessful();
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			} finally {
				//结束事务
				db.endTransaction();
			}
		}
	}

	/**
	 * 同步新增的一组对象组到数据库
	 * 
	 * @param list
	 *            ：栏目对象集合
	 * @return
	 */
	public boolean SynchronyData2DB(List<Column> list) {
		List<ContentValues> valueList = new ArrayList<ContentValues>();
		// valueList.get(i) is built from list.get(i), so the two lists stay index-aligned for the
		// loop below; an empty list gives an empty transaction and a result of true.
		for (int i = 0; i < list.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("catid", list.get(i).getCatid());
			cv.put("catname", list.get(i).getCatname());
			cv.put("ico", list.get(i).getIco());
			cv.put("localico", list.get(i).getLocalico());
			cv.put("ismovable", list.get(i).getIsmovable());
			cv.put("isvisiable", list.get(i).getIsvisiable());
			cv.put("localsort", list.get(i).getLocalsort());
			cv.put("sort", list.get(i).getSort());
			cv.put("classifyid", list.get(i).getClassifyid());
			valueList.add(cv);
		}
		//同步执行写入数据库
		synchronized (_writeLock) {
			//启用事务
			db.beginTransaction();

			try {
				int size = valueList.size();
				for (int i = 0; i < size; i++) {
					// Pairs already present are skipped silently, and a pair repeated within the
					// list is inserted once, because Exist runs on the same connection and sees
					// the earlier insert in this transaction.
					if (!Exist(list.get(i).getCatid(), list.get(i).getClassifyid())) {
						db.insert("columnList", null, valueList.get(i));
					}
				}
				// Reached only if every step succeeded; an exception skips it, so endTransaction
				// discards all inserts of this batch and the method returns false.
				db.setTransactionSuccessful();

			} catch (Exception e) {
				return false;
			} finally {
				//结束事务
				db.endTransaction();
			}
			return true;
		}

	}

	/**
	 * 删除指定ClassifyID下的所有栏目
	 * 
	 * @return
	 */
	public boolean DeleteAll(String classifyid) {
		// Returns true whether or not any row was deleted.
		String sql = "DELETE FROM columnList where classifyid=?";
		try {
			db.execSQL(sql, new Object[] { classifyid });
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 根据ClassifyID删除具体的栏目
	 *
	 * @param classifyid
	 *            ：栏目所属的分栏目的ClassifyID
	 * @return
	 */
	public boolean Delete(String classifyid) {
		// Removes the same rows as DeleteAll, through delete() instead of raw SQL; the deleted
		// count is ignored.
		String sql = "classifyid=?";
		String[] whereArgs = { String.valueOf(classifyid) };
		try {
			db.delete("columnList", sql, whereArgs);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 根据栏目ID和ClassifyID删除具体的栏目
	 * 
	 * @param catid
	 *            ：栏目ID
	 * @param classifyid
	 *            ：栏目所属的分栏目的ClassifyID
	 * @return
	 */
	public boolean Delete(int catid, String classifyid) {
		// Unlike the classifyid-only deletes, this reports false when no matching row exists.
		if (!Exist(catid, classifyid)) {
			return false;
		} else {
			String sql = "catid=? and classifyid=?";
			String[] whereArgs = { String.valueOf(catid), String.valueOf(classifyid) };
			try {
				db.delete("columnList", sql, whereArgs);
			} catch (Exception e) {
				return false;
			}
			return true;
		}
	}
}
