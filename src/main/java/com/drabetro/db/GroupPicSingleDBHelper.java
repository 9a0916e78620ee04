/*
 * Stores and reads GroupPicSingle rows in the groupSingle table, looked up by their image value
 * and grouped by fatherId. The constructor opens a writable database, which is held until Close.
 * Reads go through GetGroupPicSingleListByWhere, which maps cursor rows in id order. Inserts test
 * Exist on the image inside a transaction under this class's own _writeLock. The two batch
 * overloads treat duplicates differently: one skips stored images, the other abandons the whole
 * batch at the first one.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.GroupPicSingle;

import java.util.ArrayList;
import java.util.List;

public class GroupPicSingleDBHelper {
	/**
	 * This lock is separate from the one in GroupPicListDBHelper, so it only orders writers of
	 * groupSingle that go through this class.
	 */
	public final static byte[] _writeLock = new byte[0]; 

    private DBHelper.DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public GroupPicSingleDBHelper(Context context) {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        this.db = this.dbHelper.getWritableDatabase();
    }

    /**
      * 关闭数据库
    */
    public void Close() {
        this.dbHelper.close();
    }

    /**
     * 是不是存在此图片
     * @param image
     * @return
     */
    private boolean Exist(String image) {
        boolean result = false;
        String sql = "image=?";
        // Existence and deletion are judged by image alone, so image acts as the row key
        // throughout this class.
        String[] selectionArgs = { String.valueOf(image) };
        Cursor cursor = this.db.query("groupSingle", null, sql, selectionArgs, null, null, null);
        result = cursor != null && cursor.moveToNext() ? true : false;//判断是否还有下一个索引
        cursor.close();
        cursor=null;
        return result;
    }

    
    /**
     * 分页获取列表
     * @param page 页码
     * @param pageSize 每页条数
     */
    public List<GroupPicSingle> GetGroupPicListByPage(int fatherId,int page, int pageSize) {
    	
    	 String sql="fatherId=?";
    	 String[] selectionArgs = { String.valueOf(fatherId)};
    	 
        // fatherId selects the group. Page 2 with pageSize 10 gives limit "10,10", which is the
        // 11th to 20th images in id order.
        int startIndex = (page - 1) * pageSize;
        String limit = String.valueOf(startIndex) + "," + String.valueOf(pageSize);
        List<GroupPicSingle> data = GetGroupPicSingleListByWhere(limit, sql, selectionArgs);

        return data;
    }
    public GroupPicSingle GetGroupPicItemEntity(String image) {
    	GroupPicSingle groupPicSingle = null;
    	String sql = "image=?";
        String[] selectionArgs = {String.valueOf(image)};
        // Returns the first matching row in id order, or null when no row has this image.
        List<GroupPicSingle> data = GetGroupPicSingleListByWhere("1", sql, selectionArgs);
        if (data.size() > 0)
        	groupPicSingle = data.get(0);
        return groupPicSingle;
    }
    

    /**
     * 根据条件获取列表
     * @param limit 条数
     * @param sql where条件
     * @param selectionArgs 参数
     */
    public List<GroupPicSingle> GetGroupPicSingleListByWhere(String limit, String sql, String[] selectionArgs) {
       
        List<GroupPicSingle> data = new ArrayList<GroupPicSingle>();
        GroupPicSingle model = null;
        Cursor cursor = this.db.query("groupSingle", null, sql, selectionArgs, null, null, "id asc", limit);
        while (cursor != null && cursor.moveToNext()) { 
            model = new GroupPicSingle();
            // Each named column must exist in groupSingle, or the index lookup gives -1 and the
            // getter fails.
            model.setFatherId(cursor.getInt(cursor.getColumnIndex("fatherId")));
            model.setImage(cursor.getString(cursor.getColumnIndex("image")));
            model.setLocalImagePath(cursor.getString(cursor.getColumnIndex("localImagePath")));
            model.setNote(cursor.getString(cursor.getColumnIndex("note")));
            model.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
           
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
    public boolean SynchronyData2DB(GroupPicSingle model) {
        boolean result = true;
        ContentValues cv = new ContentValues();
        cv.put("image", model.getImage());
        cv.put("fatherId", model.getFatherId());
        cv.put("localImagePath", model.getLocalImagePath());
        cv.put("note", model.getNote());
        cv.put("sort", model.getSort());
      
       
        synchronized (_writeLock) {
        	  this.db.beginTransaction();
        	 try {
            if (this.Exist(model.getImage())) {
                result = false;
            } else {
                // insert returns -1 when the row is not written. The transaction is then left
                // unmarked and rolled back, and false is returned.
                if (this.db.insert("groupSingle", null, cv) == -1) {
                    result = false;
                } else {
                    this.db.setTransactionSuccessful();
                }
            }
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
    public boolean SynchronyData2DB(List<GroupPicSingle> model) {
        boolean result = true;
        List<ContentValues> cvs = new ArrayList<ContentValues>();
        int length = model.size();
        for (int i = 0; i < length; i++) {
        	GroupPicSingle news_model = model.get(i);
            ContentValues cv = new ContentValues();
            cv.put("image", news_model.getImage());
            cv.put("fatherId", news_model.getFatherId());
            cv.put("localImagePath", news_model.getLocalImagePath());
            cv.put("note", news_model.getNote());
            cv.put("sort", news_model.getSort());
		
            cvs.add(cv);
        }
        synchronized (_writeLock) {
        this.db.beginTransaction();
        try {
            int insertlength = cvs.size();
            for (int i = 0; i < insertlength; i++) {
            	GroupPicSingle _news = model.get(i);
                // Images already stored, or repeated earlier in this list, are skipped while
                // result stays true, so the return value reports only whether the transaction
                // committed.
                if (!this.Exist(_news.getImage())) {
                    this.db.insert("groupSingle", null, cvs.get(i));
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
     * 批量插入，遇到已存在的图片时放弃整个事务
     * @return
     */
    public boolean SynchronyData2DB(List<GroupPicSingle> model, int catid, String tag) {
        boolean result = true;
        List<ContentValues> cvs = new ArrayList<ContentValues>();
        int length = model.size();
        for (int i = 0; i < length; i++) {
        	GroupPicSingle category_model = (GroupPicSingle)model.get(i);
            ContentValues cv = new ContentValues();
            cv.put("image", category_model.getImage());
            cv.put("fatherId", category_model.getFatherId());
            cv.put("localImagePath", category_model.getLocalImagePath());
            cv.put("note", category_model.getNote());
            cv.put("sort", category_model.getSort());
          
            cvs.add(cv);
        }
        synchronized (_writeLock) {
        this.db.beginTransaction();
        try {
            int insertlength = cvs.size();
            for (int i = 0; i < insertlength; i++) {
            	GroupPicSingle _category = (GroupPicSingle)model.get(i);
                // Returning here still runs finally, where endTransaction finds no successful mark
                // and rolls back every row inserted earlier in this batch. For example, images [a,
                // b, a] on an empty table insert a and b, then hit a again, return false and leave
                // the table empty.
                if (this.Exist(_category.getImage())) {
                    return false;
                }
                this.db.insert("groupSingle", null, cvs.get(i));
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
     * @param image
     * @return
     */
    public boolean Delete(String image) {
        // Deletes every row with this image. Returns false only when no such row exists or the
        // delete throws.
        if (!this.Exist(image))
            return false;
        String whereClause = "image=?";
        String[] whereArgs = { String.valueOf(image)};
        try {
            this.db.delete("groupSingle", whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 删除
     * @param image
     * @param page
     * @return
     */
    public boolean Delete(String image,int page) {
        if (!this.Exist(image))
            return false;
        // Existence is checked on image alone, so true is returned once the image is present, even
        // if no row also matches page.
        String whereClause = "image=? and page=?";
        String[] whereArgs = { String.valueOf(image),String.valueOf(page)};
        try {
            this.db.delete("groupSingle", whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
  
    public boolean SynchronyIsReadedId2DB(String image,String localImagePath) {
    	boolean result=true;
         // Sets localImagePath on every row with this image. A missing image gives false with no
         // update, and only SQLException is caught.
         if (!this.Exist(image))
             return false;
         try
         {
             String strSQL = "update groupSingle set localImagePath =? where image=?";
             String[] paremeters = { String.valueOf(localImagePath), String.valueOf(image)};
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
