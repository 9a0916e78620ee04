/*
 * Caches special slide items in the local SQLite table specialslideList, where a row is identified
 * by its pair of content id and category id. Each instance opens its own writable database in the
 * constructor and keeps it until Close. Every read goes through GetNewsListByWhere, which turns
 * each row into a SpecialNews; the paging and lookup methods only supply their own limit and where
 * clause to it. The SynchronyData2DB overloads insert only pairs that Exist does not find, inside
 * a transaction held under the class-wide lock. Deletes and the read-flag update run without that
 * lock or a transaction.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.SpecialNews;

import java.util.ArrayList;
import java.util.List;

public class SpecialSlideListDBHelper {

    /**
     * Static, so one lock is shared by every instance of this class. The SynchronyData2DB
     * overloads hold it across the existence check and the insert, so two writers in this class
     * cannot both find a pair missing and both insert it.
     */
    public static final byte[] _writeLock = new byte[0];
    private SQLiteDatabase db;
    private DBHelper.DatabaseHelper dbHelper;
    /**
     * Opens the writable database at once, so construction may do disk work, and the handle stays
     * open until Close.
     */
    public SpecialSlideListDBHelper(Context context) {
        dbHelper = new DBHelper.DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper; the db field is not reset, so the instance should not be used
     * after this call.
     */
    public void Close()
    {
        dbHelper.close();
    }

    /**
     * True when at least one row has this content id and category id, since moveToNext on a fresh
     * cursor succeeds only if there is a row. The write overloads call it inside their
     * transaction, so it also sees rows inserted earlier in the same batch.
     */
    private boolean Exist(int id, int catId)
    {
        Cursor cursor = db.query("specialslideList", null, "contentid=? and catid=?", new String[] { String.valueOf(id),  String.valueOf(catId)}, null, null, null);

        boolean result = cursor != null && cursor.moveToNext();
        cursor.close();
        return result;
    }

    
    public List<SpecialNews> GetNewsListByPage(int catid)
    {
    	// The empty limit adds no LIMIT clause, so every row of the category is returned.
    	return GetNewsListByWhere("", "catid=?", new String[]{String.valueOf(catid)});
    }
    
    /**
     * pageIndex starts at 1. Example: pageIndex 3 and pageSize 10 give the limit "20,10", which
     * SQLite reads as skip 20 rows and return 10, so rows 21 to 30 in id order come back.
     */
    public List<SpecialNews> GetNewsListByPage(int pageIndex, int pageSize, int catid)
    {
    	pageIndex--;
    	return GetNewsListByWhere(pageIndex*pageSize + "," + String.valueOf(pageSize), "catid=?", new String[]{String.valueOf(catid)});
    	
    }
    
    public SpecialNews GetNewsItemEntity(int contentId,int cataId)
    {
    	// Limit "1" returns at most one row; the result is null when the pair is not stored.
    	List<SpecialNews> listModel = GetNewsListByWhere("1", "contentid=? and catid=?", new String[]{String.valueOf(contentId),String.valueOf(cataId)});
    	return listModel.size()>0?listModel.get(0):null;
    }
    /**
     * limit takes SQLite's "count" or "offset,count" form, and each ? in where is bound from args
     * in order. Rows come back in ascending id order, and each column is read by name, so these
     * names must match the table's columns. Never returns null; an empty list means no row
     * matched.
     */
    public List<SpecialNews> GetNewsListByWhere(String limit, String where, String[] args)
    {
    	
    	
    	List<SpecialNews> result = new ArrayList<SpecialNews>();

        Cursor cursor = db.query("specialslideList", null, where, args, null, null, "id asc", limit);
        while (cursor != null && cursor.moveToNext()) {
        	SpecialNews model = new SpecialNews();
        	model.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
        	model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        	model.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
        	model.setSorttime(cursor.getString(cursor.getColumnIndex("sorttime")));
        	model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        	model.setCataId(cursor.getInt(cursor.getColumnIndex("catid")));
        	model.setThumbpic(cursor.getString(cursor.getColumnIndex("thumbpic")));
        	model.setStyle(cursor.getString(cursor.getColumnIndex("style")));
        	model.setTitle_number(cursor.getInt(cursor.getColumnIndex("title_number")));
        	model.setTitle_size(cursor.getInt(cursor.getColumnIndex("title_size")));
        	model.setDescription_number(cursor.getInt(cursor.getColumnIndex("description_number")));
        	model.setDescription_open(cursor.getInt(cursor.getColumnIndex("description_open")));
        	model.setDescription_size(cursor.getInt(cursor.getColumnIndex("description_size")));
        	model.setLastRefreshTime(cursor.getString(cursor.getColumnIndex("refreshTime")));
        	model.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        	model.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
        	result.add(model);
        }
        cursor.close();
        return result;
    }
    /**
     * Returns false when the pair is already stored or when the insert throws. In the duplicate
     * case the transaction ends without being marked successful, so nothing is written.
     */
    public boolean SynchronyData2DB(SpecialNews itemNew)
    {
    	ContentValues values = new ContentValues();
    	values.put("contentid", itemNew.getContentid());
		values.put("title", itemNew.getTitle());
		values.put("thumb", itemNew.getThumb());
		values.put("sorttime", itemNew.getSorttime());
		values.put("refreshTime", itemNew.getLastRefreshTime());
		values.put("appName", itemNew.getAppName());
		values.put("description", itemNew.getDescription());
		values.put("thumbpic", itemNew.getThumbpic());
		values.put("style", itemNew.getStyle());
		values.put("title_number", itemNew.getTitle_number());
		values.put("title_size", itemNew.getTitle_size());
		values.put("description_number", itemNew.getDescription_number());
		values.put("description_open", itemNew.getDescription_open());
		values.put("description_size", itemNew.getDescription_size());
		values.put("catid", itemNew.getCataId());
		values.put("modelid", itemNew.getModelid());
		
		
		boolean issuc = true;
    	synchronized(_writeLock)
		{
			db.beginTransaction();
			try
			{
				// The check and the insert must both stay inside the lock and the transaction;
				// checking before taking the lock would let another writer insert the same pair in
				// between.
				if(!Exist(itemNew.getContentid(), itemNew.getCataId()))
				{
					db.insert("specialslideList", null, values);
					db.setTransactionSuccessful();
				}
				else
					issuc = false;
			}
			catch(Exception ex)
			{
				issuc = false;
			}
			finally
			{
				db.endTransaction();
			}
		}
		return issuc;
    }
    /**
     * Builds every row first, outside the lock, then inserts them all in one transaction. Items
     * whose pair is already stored are skipped without changing the result, so true means nothing
     * threw, not that every item was inserted. A pair repeated later in the same list is also
     * skipped, because Exist sees the earlier insert. Any exception rolls back the whole batch and
     * returns false.
     */
    public boolean SynchronyData2DB(List<SpecialNews> mList)
    {
        List<ContentValues> values = new ArrayList<ContentValues>();
        int len = mList.size();
        SpecialNews itemNew;
        for (int i = 0; i < len; i++) {
        	itemNew = mList.get(i);
        	ContentValues value = new ContentValues();
        	value.put("contentid", itemNew.getContentid());
    		value.put("title", itemNew.getTitle());
    		value.put("thumb", itemNew.getThumb());
    		value.put("sorttime", itemNew.getSorttime());
    		value.put("refreshTime", itemNew.getLastRefreshTime());
    		value.put("appName", itemNew.getAppName());
    		value.put("description", itemNew.getDescription());
    		value.put("thumbpic", itemNew.getThumbpic());
    		value.put("style", itemNew.getStyle());
    		value.put("title_number", itemNew.getTitle_number());
    		value.put("title_size", itemNew.getTitle_size());
    		value.put("description_number", itemNew.getDescription_number());
    		value.put("description_open", itemNew.getDescription_open());
    		value.put("description_size", itemNew.getDescription_size());
    		value.put("catid", itemNew.getCataId());
    		value.put("modelid", itemNew.getModelid());
            values.add(value);
        }

        boolean issuc = true;
		
        synchronized(_writeLock)
		{
	        db.beginTransaction();
	        try {
	        	len = values.size();
	        	SpecialNews curItem;
	            for (int i = 0; i < len; i++) {
	                // values and mList share indexes, so values.get(i) is the row built from
	                // curItem.
	                curItem = mList.get(i);
	                if(!Exist(curItem.getContentid(), curItem.getCataId()))
	                	db.insert("specialslideList", null, values.get(i));
	            }
	            // Marked successful only once, after the loop, so the new rows commit together or
	            // not at all.
	            db.setTransactionSuccessful();
	        } catch (Exception e) {
	            issuc = false;
	        } finally {
	            db.endTransaction();
	        }
		}
        return issuc;
    }

    /**
     * Every element must be a SpecialNews. Any other DrabetroItem fails the cast while values are
     * built, outside the try and before the transaction starts, so the exception reaches the
     * caller.
     */
    public boolean SynchronyData2DB(List<DrabetroItem> mList, int nLastRefresh, String lastposoption)
    {
        List<ContentValues> values = new ArrayList<ContentValues>();
        int len = mList.size();
        SpecialNews itemNew;
        for (int i = 0; i < len; i++) {
        	itemNew = (SpecialNews)mList.get(i);
        	ContentValues value = new ContentValues();
        	value.put("contentid", itemNew.getContentid());
    		value.put("title", itemNew.getTitle());
    		value.put("thumb", itemNew.getThumb());
    		value.put("sorttime", itemNew.getSorttime());
    		value.put("refreshTime", itemNew.getLastRefreshTime());
    		value.put("appName", itemNew.getAppName());
    		value.put("description", itemNew.getDescription());
    		value.put("thumbpic", itemNew.getThumbpic());
    		value.put("style", itemNew.getStyle());
    		value.put("title_number", itemNew.getTitle_number());
    		value.put("title_size", itemNew.getTitle_size());
    		value.put("description_number", itemNew.getDescription_number());
    		value.put("description_open", itemNew.getDescription_open());
    		value.put("description_size", itemNew.getDescription_size());
    		value.put("catid", itemNew.getCataId());
    		value.put("modelid", itemNew.getModelid());
            values.add(value);
        }

        boolean issuc = true;
		
        synchronized(_writeLock)
		{
	        db.beginTransaction();
	        try {
	        	len = values.size();
	        	SpecialNews curItem;
	            for (int i = 0; i < len; i++) {
	                curItem = (SpecialNews)mList.get(i);
	                if(!Exist(curItem.getContentid(), curItem.getCataId()))
	                	db.insert("specialslideList", null, values.get(i));
	            }
	            db.setTransactionSuccessful();
	        } catch (Exception e) {
	            issuc = false;
	        } finally {
	            db.endTransaction();
	        }
		}
        return issuc;
    }
    
    /**
     * Returns false without deleting when the pair is absent. Otherwise it removes every row that
     * matches the pair.
     */
    public boolean Delete(int id,int cataId)
    {
    	if(!Exist(id,cataId))
    		return false;
    	
        try
		{
		    db.delete("specialslideList", "contentid=? and catid=?", new String[]{String.valueOf(id), String.valueOf(cataId)});
			return true;
		} catch(Exception e) {
			return false;
		}
    }
    
    /**
     * Returns true even when the category had no rows. It returns false only when execSQL throws,
     * after logging the message.
     */
    public boolean DeleteAllByCatid(int cataId)
    {
    	try
		{
		    db.execSQL("DELETE FROM specialslideList where catid=?", new String[]{String.valueOf(cataId)});
			return true;
		} catch(Exception ex) {
			Log.e("fav_delete", ex.getMessage());
			return false;
		}
    }
    
    /**
     * Sets isReaded on the rows that match the pair. Returns false when the pair is absent or the
     * statement throws SQLException; other exceptions reach the caller.
     */
    public boolean SynchronyIsReadedId2DB(int id,int isreaded,int cataId)
    {
    	if(!Exist(id,cataId))
    		return false;
    	
		try
		{
			db.execSQL("update specialslideList set isReaded=? where contentid=? and catid=?", new String[] { String.valueOf(isreaded), String.valueOf(id), String.valueOf(cataId) });
			return true;
		} catch (SQLException e) {

			e.printStackTrace();
			return false;
		}
    }

}
