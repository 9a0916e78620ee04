/*
 * Stores and reads GroupPic rows in the groupPicsList table, where a row is identified by the pair
 * of contentid and catid. Each instance opens a writable database in its constructor and keeps
 * that handle until Close, so every other method must be called before Close. Read methods build a
 * where clause and pass it to GetGroupPicListByWhere, which turns each cursor row into a new
 * GroupPic in id order. Inserts first call Exist, then skip or reject any pair already stored. The
 * check and the insert run in one transaction under the class-wide _writeLock. Deletes and the
 * isReaded update also call Exist first and return false when the pair is missing.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.GroupPic;

import java.util.ArrayList;
import java.util.List;

public class GroupPicListDBHelper {
	/**
	 * Shared by all instances of this class. Writers synchronize on it so one caller's existence
	 * check and insert cannot interleave with another's. Reads, deletes and the isReaded update do
	 * not take it.
	 */
	public final static byte[] _writeLock = new byte[0]; 

    private DBHelper.DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public GroupPicListDBHelper(Context context) {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        // Opened once here. Every method uses this handle, and Close releases it through the
        // helper.
        this.db = this.dbHelper.getWritableDatabase();
    }

    /**
      * 关闭数据库
    */
    public void Close() {
        this.dbHelper.close();
    }

    /**
     * 是不是存在此id
     * @param contentid
     * @param catid
     * @return
     */
    private boolean Exist(int contentid, int catid) {
        boolean result = false;
        String sql = "contentid=? and catid=?";
        String[] selectionArgs = { String.valueOf(contentid), String.valueOf(catid) };
        // Any matching row makes the result true. The full row is fetched only to test whether it
        // is there.
        Cursor cursor = this.db.query("groupPicsList", null, sql, selectionArgs, null, null, null);
        result = cursor != null && cursor.moveToNext() ? true : false;//判断是否还有下一个索引
        cursor.close();
        cursor=null;
        return result;
    }

    /**
     * 获取总的条数的列表
     * @return
     */
    public List<GroupPic> GetNewsListByPage(int catid) {
    	String sql="catid=?";
    	String[] selectionArgs = { String.valueOf(catid)};
    	// An empty limit leaves out the LIMIT clause, so every row of the category comes back in
    	// id order.
    	List<GroupPic> data = GetGroupPicListByWhere("", sql, selectionArgs);
    	return data;
    
    }
    /**
     * 分页获取列表
     * @param page 页码
     * @param pageSize 每页条数
     */
    public List<GroupPic> GetGroupPicListByPage(int page, int pageSize,int catid) {
    	
    	 String sql="catid=?";
    	 String[] selectionArgs = { String.valueOf(catid)};
    	 
        // Pages are 1-based: page 3 with pageSize 20 gives startIndex 40 and limit "40,20", which
        // is the 41st to 60th rows of the category in id order.
        int startIndex = (page - 1) * pageSize;
        String limit = String.valueOf(startIndex) + "," + String.valueOf(pageSize);
        List<GroupPic> data = GetGroupPicListByWhere(limit, sql, selectionArgs);

        return data;
    }
    public GroupPic GetGroupPicItemEntity(int contentid,int catid) {
    	GroupPic groupPic = null;
    	String sql = "contentid=? and catid=?";
        String[] selectionArgs = {String.valueOf(contentid),String.valueOf(catid)};
        // Limit "1" returns at most one row. With no match the method returns null, so callers
        // must check for it.
        List<GroupPic> data = GetGroupPicListByWhere("1", sql, selectionArgs);
        if (data.size() > 0)
            groupPic = data.get(0);
        return groupPic;
    }
    
    /**
     * 根据条件获取列表
     * @param limit 条数
     * @param sql where条件
     * @param selectionArgs 参数
     */
    public List<GroupPic> GetGroupPicListByWhere(String limit, String sql, String[] selectionArgs) {
       
        List<GroupPic> data = new ArrayList<GroupPic>();
        GroupPic model = null;
        // sql and selectionArgs are passed through as the where clause and its ? values. limit is
        // either a count or "offset,count". Rows are ordered by id ascending, so pages stay stable
        // as long as ids do not change.
        Cursor cursor = this.db.query("groupPicsList", null, sql, selectionArgs, null, null, "id asc", limit);
        while (cursor != null && cursor.moveToNext()) { 
            model = new GroupPic();
            // Every column read here must exist in groupPicsList, because an unknown name gives
            // index -1, which the cursor getters reject. When no row matches, the method returns
            // an empty list, not null.
            model.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
            model.setComments(cursor.getInt(cursor.getColumnIndex("comments")));
            model.setSorttime(cursor.getString(cursor.getColumnIndex("sorttime")));
            
            model.setIsReaded(cursor.getInt(cursor.getColumnIndex("isReaded")));
            model.setIsFull(cursor.getInt(cursor.getColumnIndex("isFull")));
            model.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
            model.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
            model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            // The catid column is stored on the model as CataId, the same field the insert methods
            // write back to catid.
            model.setCataId(cursor.getInt(cursor.getColumnIndex("catid")));
            model.setThumbpic(cursor.getString(cursor.getColumnIndex("thumbpic")));
            model.setStyle(cursor.getString(cursor.getColumnIndex("style")));
            model.setTitle_number(cursor.getInt(cursor.getColumnIndex("title_number")));
            model.setTitle_size(cursor.getInt(cursor.getColumnIndex("title_size")));
            model.setDescription_number(cursor.getInt(cursor.getColumnIndex("description_number")));
            model.setDescription_open(cursor.getInt(cursor.getColumnIndex("description_open")));
            model.setDescription_size(cursor.getInt(cursor.getColumnIndex("description_size")));
            model.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
           
            data.add(model);
        }
        cursor.close();
        cursor = null;
        return data;
    }

    /**
     * 插入
     * @param model
     * @return
     */
    public boolean SynchronyData2DB(GroupPic model) {
        boolean result = true;
        // The ContentValues are filled before the lock is taken, so the lock covers only database
        // work.
        ContentValues cv = new ContentValues();
        cv.put("contentid", model.getContentid());
        cv.put("title", model.getTitle());
        cv.put("thumb", model.getThumb());
        cv.put("comments", model.getComments());
        cv.put("sorttime", model.getSorttime());
        cv.put("isReaded", model.getIsReaded());
        cv.put("isFull", model.getIsFull());
        cv.put("width", model.getWidth());
        cv.put("height", model.getHeight());
        cv.put("description", model.getDescription());
        cv.put("thumbpic", model.getThumbpic());
        cv.put("style", model.getStyle());
        cv.put("title_number", model.getTitle_number());
        cv.put("title_size",model.getTitle_size());
        cv.put("description_number", model.getDescription_number());
        cv.put("description_open", model.getDescription_open());
        cv.put("description_size",model.getDescription_size());
        cv.put("catid",model.getCataId());
        cv.put("modelid",model.getModelid());
       
        
       
        synchronized (_writeLock) {
        	  this.db.beginTransaction();
        	 try {
            // A pair already in the table returns false without marking the transaction
            // successful, so endTransaction ends it with nothing written.
            if (this.Exist(model.getContentid(),model.getCataId())) {
                result = false;
            } else {
                this.db.insert("groupPicsList", null, cv);
                // The transaction is marked successful right after the insert, so endTransaction
                // in finally commits the row. An exception skips this line and the insert is
                // rolled back.
                this.db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Exceptions are swallowed, and the caller sees only false.
            result = false;
        } finally {
            this.db.endTransaction();
        }
        }
        return result;
    }

    /**
     * 批量插入
     * @return
     */
    public boolean SynchronyData2DB(List<GroupPic> model) {
        boolean result = true;
        // cvs is built in the same order as model, so index i in the insert loop refers to the
        // same item in both lists.
        List<ContentValues> cvs = new ArrayList<ContentValues>();
        int length = model.size();
        for (int i = 0; i < length; i++) {
            GroupPic news_model = model.get(i);
            ContentValues cv = new ContentValues();
            cv.put("contentid", news_model.getContentid());
            cv.put("title", news_model.getTitle());
            cv.put("thumb", news_model.getThumb());
            cv.put("comments", news_model.getComments());
            cv.put("sorttime", news_model.getSorttime());
            cv.put("isReaded", news_model.getIsReaded());
            cv.put("isFull", news_model.getIsFull());
            cv.put("width", news_model.getWidth());
            cv.put("height", news_model.getHeight());
            cv.put("description", news_model.getDescription());
		        cv.put("thumbpic", news_model.getThumbpic());
		        cv.put("style", news_model.getStyle());
		        cv.put("title_number", news_model.getTitle_number());
		        cv.put("title_size",news_model.getTitle_size());
		        cv.put("description_number", news_model.getDescription_number());
		        cv.put("description_open", news_model.getDescription_open());
		        cv.put("description_size",news_model.getDescription_size());
		        cv.put("catid",news_model.getCataId());
		        cv.put("modelid",news_model.getModelid());
            cvs.add(cv);
        }
        synchronized (_writeLock) {
        this.db.beginTransaction();
        try {
            int insertlength = cvs.size();
            for (int i = 0; i < insertlength; i++) {
                GroupPic _news = model.get(i);
                // Pairs already stored are skipped without changing result, so true means the
                // batch committed, not that every item was inserted. A pair repeated inside the
                // list is inserted once, because Exist on the same connection sees the earlier
                // insert within the transaction. For example, items (5,2), (5,2), (7,2) on an
                // empty table insert two rows.
                if (!this.Exist(_news.getContentid(),_news.getCataId())) {
                    this.db.insert("groupPicsList", null, cvs.get(i));
                }
            }
            // This line is reached only if no exception occurred, so a failure on any item rolls
            // back every insert of the batch.
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
        } finally {
            this.db.endTransaction();
        }
        }
        return result;
    }
    /**
     * 批量插入
     * @return
     */
    public boolean SynchronyData2DB(List<DrabetroItem> model, int catid, String tag) {
        boolean result = true;
        List<ContentValues> cvs = new ArrayList<ContentValues>();
        int length = model.size();
        for (int i = 0; i < length; i++) {
            // Every item must be a GroupPic. This cast runs before the try, so a
            // ClassCastException reaches the caller and nothing is written. Each row is stored
            // under the catid parameter.
            GroupPic category_model = (GroupPic)model.get(i);
            ContentValues cv = new ContentValues();
            cv.put("contentid", category_model.getContentid());
            cv.put("title", category_model.getTitle());
            cv.put("thumb", category_model.getThumb());
            cv.put("comments", category_model.getComments());
            cv.put("sorttime", category_model.getSorttime());
            cv.put("isReaded", category_model.getIsReaded());
            cv.put("isFull", category_model.getIsFull());
            cv.put("width", category_model.getWidth());
            cv.put("height", category_model.getHeight());
            cv.put("description", category_model.getDescription());
		        cv.put("thumbpic", category_model.getThumbpic());
		        cv.put("style", category_model.getStyle());
		        cv.put("title_number", category_model.getTitle_number());
		        cv.put("title_size",category_model.getTitle_size());
		        cv.put("description_number", category_model.getDescription_number());
		        cv.put("description_open", category_model.getDescription_open());
		        cv.put("description_size",category_model.getDescription_size());
		        cv.put("catid",catid);
		        cv.put("modelid",category_model.getModelid());
            cvs.add(cv);
        }
        synchronized (_writeLock) {
        this.db.beginTransaction();
        try {
            int insertlength = cvs.size();
            for (int i = 0; i < insertlength; i++) {
            	GroupPic _category = (GroupPic)model.get(i);
                // The existence check also uses the catid parameter, so duplicates are judged by
                // the same pair that gets stored, whatever catid the item carries.
                if (!this.Exist(_category.getContentid(),catid)) {
                    this.db.insert("groupPicsList", null, cvs.get(i));
                }
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
        } finally {
            this.db.endTransaction();
        }
        }
        return result;
    }


    /**
     * 删除
     * @param contentid
     * @param catid
     * @return
     */
    public boolean Delete(int contentid,int catid) {
        // A missing pair gives false before any delete is attempted. A present pair deletes every
        // row with that pair and gives true.
        if (!this.Exist(contentid,catid))
            return false;
        String whereClause = "contentid=? and catid=?";
        String[] whereArgs = { String.valueOf(contentid), String.valueOf(catid) };
        try {
            this.db.delete("groupPicsList", whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    
    /**
     * 删除
     * @param catid
     * @return
     */
    public boolean DeleteAllByCatid(int catid) {
        String[] whereArgs = { String.valueOf(catid)};
        try {
            // Returns true even when no row has this catid. Only a thrown exception gives false.
            this.db.execSQL("DELETE FROM groupPicsList where catid=?", whereArgs);
            return true;
        } catch (Exception e) {
            Log.e("fav_delete", e.getMessage());
            return false;
        }
    }
    public boolean SynchronyIsReadedId2DB(int contentid,int isReaded,int catid) {
    	boolean result=true;
         // Checked first because an UPDATE on a missing pair would succeed silently; here it
         // yields false instead. Only SQLException is caught, so other runtime exceptions reach
         // the caller.
         if (!this.Exist(contentid,catid))
             return false;
         try
         {
             String strSQL = "update groupPicsList set isReaded=? where contentid=? and catid=?";
             String[] paremeters = { String.valueOf(isReaded), String.valueOf(contentid),String.valueOf(catid) };
             this.db.execSQL(strSQL, paremeters);
         }
         catch (SQLException e)
         {
             e.printStackTrace();

             result = false;
         }

         return result;
     }
}
