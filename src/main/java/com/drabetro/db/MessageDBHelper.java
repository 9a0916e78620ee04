/*
 * Stores notification messages in the messageList table and reads them back as NotificationContent
 * objects. Every query uses the single writable handle opened in the constructor, and the readers
 * map each cursor row column by column, newest id first. Inserts check for the contentid with
 * Exist inside a transaction held under the class-wide _writeLock. A row is therefore added only
 * when no row with that contentid is there yet. Single-row updates and deletes also check
 * existence first, but they run without the lock or a transaction and report failure as false
 * instead of throwing.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.NotificationContent;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class MessageDBHelper {
	private DBHelper.DatabaseHelper dbHelper;
	/**
	 * Opened once in the constructor and shared by every method; Close releases it through
	 * dbHelper, which opened it.
	 */
	private SQLiteDatabase db;
	/**
	 * Static, so all instances of this class serialize their insert transactions on the same
	 * monitor; only the SynchronyData2DB overloads synchronize on it.
	 */
	public static final byte[] _writeLock = new byte[0];

	public MessageDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * True when at least one messageList row has this contentid; only the first cursor row is
	 * tested. A contentid of 0 returns false without a query, so the insert methods never treat a
	 * 0-contentid message as already present and insert it each time.
	 */
	public boolean Exist(int contentid) {
		if (contentid == 0) {
			return false;
		}

		boolean isExist = false;
		String selection = "contentid=?";
		String[] selectionArgs = new String[] { String.valueOf(contentid) };
		Cursor cursor = db.query("messageList", null, selection, selectionArgs,
				null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}
	
	/**
	 * Same test on the id column; an id of 0 is reported absent without querying.
	 */
	public boolean ExistById(int id) {
		if (id == 0) {
			return false;
		}

		boolean isExist = false;
		String selection = "id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };
		Cursor cursor = db.query("messageList", null, selection, selectionArgs,
				null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * 根据contentid获取消息
	 */
	public NotificationContent GetMessageItemEntity(int contentid) {
		// Reuses the list reader with limit 1; since that reader sorts by id descending, the row
		// with the highest id wins when several share the contentid, and null comes back when none
		// match.
		String limit = "1";
		String selection = "contentid=?";
		String[] selectionArgs = { String.valueOf(contentid) };
		List<NotificationContent> aMessages = GetMessageListByWhere(limit,
				selection, selectionArgs);
		if (aMessages.size() > 0) {
			return aMessages.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据id 从大到小排序，分页获取
	 */
	public List<NotificationContent> GetNotificationContentListByidAndOrder(
			int curPage, int pageSize) {
		// curPage starts at 1: page 1 with pageSize 10 gives offset 0 and the limit string "0,10",
		// page 3 gives "20,10", which SQLite reads as skip 20 rows then return 10.
		int limitfirst = (curPage - 1) * pageSize;
		String limit = String.valueOf(limitfirst) + ","
				+ String.valueOf(pageSize);
		// No filter is passed, so the page spans all messages in id-descending order.
		List<NotificationContent> articleListtemp = GetFavListByWhereCatehory(
				limit, null, null, null);
		Tool.SystemOut("limit" + limit);
		return articleListtemp;
	}

	/**
	 * 获取List<NotificationContent>
	 * */
	public List<NotificationContent> GetFavListByWhereCatehory(String limit,
			String selection, String[] selectionArgs, String orderBy) {
		List<NotificationContent> messageItems = new ArrayList<NotificationContent>();
		String ORDER_ID = "id desc";// 按照ID 从大到小排序
		// selection uses ? placeholders bound from selectionArgs; limit takes SQLite's plain count
		// or "offset,count" form, e.g. "1" or "20,10".
		Cursor cursor = db.query("messageList", null, selection, selectionArgs,
				null, null, ORDER_ID, limit);
		while (cursor != null && cursor.moveToNext()) {
			NotificationContent message = new NotificationContent();
			// Each column is looked up by name, so every listed column must exist in messageList;
			// a missing one yields index -1 and the getter fails.
			message.setId(cursor.getInt(cursor.getColumnIndex("id")));
			message.setContentid(cursor.getInt(cursor
					.getColumnIndex("contentid")));
			message.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
			message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			message.setAlert(cursor.getString(cursor.getColumnIndex("alert")));
			message.setCreatedTime(cursor.getString(cursor
					.getColumnIndex("createdtime")));
			message.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
			message.setType(cursor.getInt(cursor.getColumnIndex("type")));
			messageItems.add(message);
		}
		cursor.close();
		return messageItems;
	}

	/**
	 * 获取List<NotificationContent>
	 * */
	public List<NotificationContent> GetMessageListByWhere(String limit,
			String selection, String[] selectionArgs) {
		List<NotificationContent> messages = new ArrayList<NotificationContent>();
		String ORDER_ID = "id desc";// 按照ID 从大到小排序
		// Same row mapping and newest-first order as GetFavListByWhereCatehory;
		// GetMessageItemEntity relies on this order to pick the highest id.
		Cursor cursor = db.query("messageList", null, selection, selectionArgs,
				null, null, ORDER_ID, limit);
		while (cursor != null && cursor.moveToNext()) {
			NotificationContent message = new NotificationContent();
			message.setId(cursor.getInt(cursor.getColumnIndex("id")));
			message.setContentid(cursor.getInt(cursor
					.getColumnIndex("contentid")));
			message.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
			message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			message.setAlert(cursor.getString(cursor.getColumnIndex("alert")));
			message.setCreatedTime(cursor.getString(cursor
					.getColumnIndex("createdtime")));
			message.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
			message.setType(cursor.getInt(cursor.getColumnIndex("type")));
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	/**
	 * 根据相应对应的消息信息，添加到数据库messageList
	 * */
	public boolean SynchronyData2DB(NotificationContent message) {
		// The values are built before taking the lock, so only the existence check and the insert
		// run inside the critical section.
		ContentValues values = new ContentValues();
		values.put("contentid", message.getContentid());
		values.put("modelid", message.getModelid());
		values.put("title", message.getTitle());
		values.put("alert", message.getAlert());
		values.put("createdtime", message.getCreatedTime());
		values.put("isread", message.getIsRead());
		values.put("type", message.getType());
		// 开启事务
		synchronized (_writeLock) {
			// The check and the insert share one transaction under _writeLock, so two callers
			// synchronized here cannot both see a contentid as missing and insert it twice.
			db.beginTransaction();
			try {
				// 是否已存在
				boolean bExist = Exist(message.getContentid());
				if (!bExist) {
					db.insert("messageList", null, values);
					db.setTransactionSuccessful();
				} else {
					// Returning before setTransactionSuccessful makes endTransaction in finally
					// roll back; the caller gets false for an existing contentid and also when
					// anything inside throws.
					return false;
				}
			} catch (Exception e) {
				return false;
			} finally {
				db.endTransaction();
			}
		}
		return true;
	}

	/**
	 * 根据相应对应的消息信息，添加到数据库messageList
	 * */
	public boolean SynchronyData2DB(List<NotificationContent> messageItems) {
		// All ContentValues are built first, index-aligned with messageItems, so valueItems.get(i)
		// and messageItems.get(i) describe the same message in the loop below.
		List<ContentValues> valueItems = new ArrayList<ContentValues>();
		int size = messageItems.size();
		for (int i = 0; i < size; i++) {
			NotificationContent message = messageItems.get(i);
			ContentValues values = new ContentValues();
			values.put("contentid", message.getContentid());
			values.put("modelid", message.getModelid());
			values.put("title", message.getTitle());
			values.put("alert", message.getAlert());
			values.put("createdtime", message.getCreatedTime());
			values.put("isread", message.getIsRead());
			values.put("type", message.getType());
			valueItems.add(values);
		}
		// 开启事务
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				int len = valueItems.size();
				for (int i = 0; i < len; i++) {
					// 是否已存在
					boolean bExist = Exist(messageItems.get(i).getContentid());
					if (!bExist) {
						db.insert("messageList", null, valueItems.get(i));
					}
				}
				// Marked successful only after every item; an exception on any item rolls back the
				// whole batch and returns false.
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
	 * 根据相应对应的消息信息，添加到数据库messageList
	 * */
	public boolean SynchronyData2DB(List<NotificationContent> messageItems,
			boolean bo) {
		// Same build-then-insert sequence as the list overload above, with the same
		// skip-if-present rule and all-or-nothing rollback.
		List<ContentValues> valueItems = new ArrayList<ContentValues>();
		int size = messageItems.size();
		for (int i = 0; i < size; i++) {
			NotificationContent message = messageItems.get(i);
			ContentValues values = new ContentValues();
			values.put("contentid", message.getContentid());
			values.put("modelid", message.getModelid());
			values.put("title", message.getTitle());
			values.put("alert", message.getAlert());
			values.put("createdtime", message.getCreatedTime());
			values.put("isread", message.getIsRead());
			values.put("type", message.getType());
			valueItems.add(values);
		}
		// 开启事务
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				int len = valueItems.size();
				for (int i = 0; i < len; i++) {
					// 是否已存在
					boolean bExist = Exist(messageItems.get(i).getContentid());
					if (!bExist) {
						db.insert("messageList", null, valueItems.get(i));
					}
				}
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
	 * 根据相应对应的消息信息，删除数据库messageList中的记录
	 * */
	public boolean Delete(int contentid) {
		// A missing contentid returns false rather than deleting nothing; when it is found, every
		// row with that contentid is removed. Neither step takes _writeLock.
		boolean bExist = Exist(contentid);
		if (!bExist) {
			return false;
		}
		String whereClause = "contentid=?";
		String[] whereArgs = new String[] { String.valueOf(contentid) };
		try {
			db.delete("messageList", whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 删除全部
	 * */
	public boolean DeleteAll() {
		try {
			// A null whereClause removes every row; there is no existence check, so an empty table
			// still returns true.
			db.delete("messageList", null, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 根据相应对应的消息信息，修改是否已读标志
	 * */
	public boolean SynchronyIsRead2DB(int isRead, int contentid) {
		boolean bExist = Exist(contentid);
		if (!bExist) {
			return false;
		}
		try {
			// The arguments are bound as strings, and the update sets isread on all rows sharing
			// the contentid; the earlier Exist call also makes contentid 0 return false here.
			String sql = "update messageList set isread=? where contentid=?";
			String[] bindArgs = { String.valueOf(isRead), String.valueOf(contentid) };
			db.execSQL(sql, bindArgs);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 根据相应对应的消息信息，修改是否已读标志
	 * */
	public boolean SynchronyIsRead2DBById(int isRead, int id) {
		boolean bExist = ExistById(id);
		if (!bExist) {
			return false;
		}
		try {
			// Keyed by the id column checked with ExistById; an id of 0 returns false before any
			// SQL runs.
			String sql = "update messageList set isread=? where id=?";
			String[] bindArgs = { String.valueOf(isRead), String.valueOf(id) };
			db.execSQL(sql, bindArgs);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 根据相应对应的消息信息，修改类型
	 * */
	public boolean SynchronyIsType2DB(int type, int contentid) {
		boolean bExist = Exist(contentid);
		if (!bExist) {
			return false;
		}
		try {
			// Same pattern as SynchronyIsRead2DB, but it writes the type column.
			String sql = "update messageList set type=? where contentid=?";
			String[] bindArgs = { String.valueOf(type), String.valueOf(contentid) };
			db.execSQL(sql, bindArgs);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
}
