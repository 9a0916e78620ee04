/*
 * Caches video news items in the local SQLite table vediosList, where a row is identified by its
 * pair of content id and category id. Besides the shared slide fields, each row also stores
 * comments and playtime. The constructor opens a writable database that stays open until Close.
 * Every read passes its own limit and where clause to GetVideoNewListByWhere, which turns each row
 * into a VideoNews. The SynchronyData2DB overloads insert only pairs that Exist does not find,
 * inside a transaction held under the class-wide lock. Deletes and the isReaded update run
 * directly, without that lock.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.VideoNews;

import java.util.ArrayList;
import java.util.List;

public class VediosListDBHelper {

    /**
     * Static, so every instance of this class shares the one lock. Only the SynchronyData2DB
     * overloads take it, around the existence check and the insert together.
     */
    public static final byte[] _writeLock = new byte[0];
    private SQLiteDatabase db;
    private DBHelper.DatabaseHelper dbHelper;
    /**
     * Opens the database during construction; each instance keeps its own handle until Close.
     */
    public VediosListDBHelper(Context context) {
        dbHelper = new DBHelper.DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * The db field keeps pointing at the closed database, so no other method should be called
     * afterward.
     */
    public void Close()
    {
        dbHelper.close();
    }

    /**
     * Counts a match when the cursor has at least one row for this content id and category id.
     * Because the writers call it inside their transaction, inserts made earlier in the same batch
     * count too.
     */
    private boolean Exist(int id, int catId)
    {
        Cursor cursor = db.query("vediosList", null, "contentid=? and catid=?", new String[] { String.valueOf(id),  String.valueOf(catId)}, null, null, null);

        boolean result = cursor != null && cursor.moveToNext();
        cursor.close();
        return result;
    }

    
    public List<VideoNews> GetNewsListByPage(int catid)
    {
    	// With an empty limit no LIMIT clause is added, so every video in the category is returned
    	// in id order.
    	return GetVideoNewListByWhere("", "catid=?", new String[]{String.valueOf(catid)});
    }
    
    /**
     * pageIndex is 1-based and becomes an offset of (pageIndex - 1) * pageSize. Example: page 2
     * with size 15 gives "15,15", which returns rows 16 to 30.
     */
    public List<VideoNews> GetVideoNewListByPage(int pageIndex, int pageSize, int catid)
    {
    	pageIndex--;
    	return GetVideoNewListByWhere(pageIndex*pageSize + "," + String.valueOf(pageSize), "catid=?", new String[]{String.valueOf(catid)});
    	
    }
    
    public VideoNews GetVideoNewItemEntity(int contentId,int cataId)
    {
    	// Asks for one row at most and returns null when nothing matches.
    	List<VideoNews> listModel = GetVideoNewListByWhere("1", "contentid=? and catid=?", new String[]{String.valueOf(contentId),String.valueOf(cataId)});
    	return listModel.size()>0?listModel.get(0):null;
    }
    /**
     * The limit is either a count or "offset,count"; where placeholders are bound from args in
     * order. Columns are looked up by name, so a renamed column must be changed here and in every
     * SynchronyData2DB overload. The result is never null.
     */
    public List<VideoNews> GetVideoNewListByWhere(String limit, String where, String[] args)
    {
    	
    	List<VideoNews> result = new ArrayList<VideoNews>();

        Cursor cursor = db.query("vediosList", null, where, args, null, null, "id asc", limit);
        while (cursor != null && cursor.moveToNext()) {
        	VideoNews model = new VideoNews();
        	model.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
        	model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        	model.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
        	
        	
        	model.setComments(cursor.getInt(cursor.getColumnIndex("comments")));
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
        	model.setPlaytime(cursor.getInt(cursor.getColumnIndex("playtime")));
        	model.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        	model.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
        	result.add(model);
        }
        cursor.close();
        return result;
    }
    /**
     * The result is false for an already stored pair as well as for a thrown exception. In both
     * cases the transaction is never marked successful, so endTransaction rolls it back.
     */
    public boolean SynchronyData2DB(VideoNews itemNew)
    {
    	ContentValues values = new ContentValues();
    	values.put("contentid", itemNew.getContentid());
		values.put("title", itemNew.getTitle());
		values.put("thumb", itemNew.getThumb());
		values.put("comments", itemNew.getComments());
		values.put("sorttime", itemNew.getSorttime());
		values.put("refreshTime", itemNew.getLastRefreshTime());
		values.put("appName", itemNew.getAppName());
		values.put("playtime", itemNew.getPlaytime());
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
				// Keeping the check inside the lock and the transaction stops another writer of
				// this class from inserting the same pair between the check and the insert.
				if(!Exist(itemNew.getContentid(), itemNew.getCataId()))
				{
					db.insert("vediosList", null, values);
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
     * Converts the whole list before taking the lock, so the lock is held only for the database
     * work. Stored or repeated pairs are skipped silently, so true only means nothing threw; any
     * exception rolls back every insert of the call.
     */
    public boolean SynchronyData2DB(List<VideoNews> mList)
    {
        List<ContentValues> values = new ArrayList<ContentValues>();
        int len = mList.size();
        VideoNews itemNew;
        for (int i = 0; i < len; i++) {
        	itemNew = mList.get(i);
        	ContentValues value = new ContentValues();
        	value.put("contentid", itemNew.getContentid());
    		value.put("title", itemNew.getTitle());
    		value.put("thumb", itemNew.getThumb());
    		value.put("comments", itemNew.getComments());
    		value.put("sorttime", itemNew.getSorttime());
    		value.put("refreshTime", itemNew.getLastRefreshTime());
    		value.put("appName", itemNew.getAppName());
    		value.put("playtime", itemNew.getPlaytime());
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
	        	VideoNews curItem;
	            for (int i = 0; i < len; i++) {
	                // Index i selects both the item to check and its prebuilt row in values.
	                curItem = mList.get(i);
	                if(!Exist(curItem.getContentid(), curItem.getCataId()))
	                	db.insert("vediosList", null, values.get(i));
	            }
	            // Called once after the loop, so a failure on any item leaves none of the batch
	            // committed.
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
     * Every element must be a VideoNews. Any other DrabetroItem fails the cast while the rows are
     * built, before the lock and outside the try, so the ClassCastException reaches the caller and
     * nothing is written.
     */
    public boolean SynchronyData2DB(List<DrabetroItem> mList, int nLastRefresh, String lastposoption)
    {
        List<ContentValues> values = new ArrayList<ContentValues>();
        int len = mList.size();
        VideoNews itemNew;
        for (int i = 0; i < len; i++) {
        	itemNew = (VideoNews)mList.get(i);
        	ContentValues value = new ContentValues();
        	value.put("contentid", itemNew.getContentid());
    		value.put("title", itemNew.getTitle());
    		value.put("thumb", itemNew.getThumb());
    		value.put("comments", itemNew.getComments());
    		value.put("sorttime", itemNew.getSorttime());
    		value.put("refreshTime", itemNew.getLastRefreshTime());
    		value.put("appName", itemNew.getAppName());
    		value.put("playtime", itemNew.getPlaytime());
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
	        	VideoNews curItem;
	            for (int i = 0; i < len; i++) {
	                curItem = (VideoNews)mList.get(i);
	                if(!Exist(curItem.getContentid(), curItem.getCataId()))
	                	db.insert("vediosList", null, values.get(i));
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
     * Checks first so that a missing pair returns false. Otherwise the delete removes all rows
     * with that content id and category id.
     */
    public boolean Delete(int id,int cataId)
    {
    	if(!Exist(id,cataId))
    		return false;
    	
        try
		{
		    db.delete("vediosList", "contentid=? and catid=?", new String[]{String.valueOf(id), String.valueOf(cataId)});
			return true;
		} catch(Exception e) {
			return false;
		}
    }
    
    /**
     * Removes the whole category in one statement. The result is true even when no rows matched,
     * and false only after logging a thrown exception.
     */
    public boolean DeleteAllByCatid(int cataId)
    {
    	try
		{
		    db.execSQL("DELETE FROM vediosList where catid=?", new String[]{String.valueOf(cataId)});
			return true;
		} catch(Exception ex) {
			Log.e("fav_delete", ex.getMessage());
			return false;
		}
    }
    
    /**
     * Only an SQLException is caught and turned into false; a missing pair returns false before
     * any write.
     */
    public boolean SynchronyIsReadedId2DB(int id,int isreaded,int cataId)
    {
    	if(!Exist(id,cataId))
    		return false;
    	
		try
		{
			db.execSQL("update vediosList set isReaded=? where contentid=? and catid=?", new String[] { String.valueOf(isreaded), String.valueOf(id), String.valueOf(cataId) });
			return true;
		} catch (SQLException e) {

			e.printStackTrace();
			return false;
		}
    }

}
