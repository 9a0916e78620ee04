/*
 * Persists topic list items in the specialList table, where a row is identified by contentid and
 * catid. Reads funnel through GetNewsListByWhere, which maps all columns of matching rows, ordered
 * by id, into SpecialNews objects; the catid, paging and single-item lookups only build its where
 * clause, arguments and limit. Inserts copy fields into ContentValues and write inside a
 * transaction held under the class-wide _writeLock, skipping any row Exist already finds. Deletes
 * and the read-flag update run without that lock, and the handle opened in the constructor stays
 * in use until Close.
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

/**
 * 专题列表的数据处理类
 */
public class SpecialListDBHelper {

    /**
     * Owns the database connection; after Close the db field must not be used.
     */
    private DBHelper.DatabaseHelper dbHelper;
    /**
     * Opened once in the constructor and shared by every method below.
     */
    private SQLiteDatabase db;
    /**
     * Static, so all SpecialListDBHelper instances serialize their inserts on one monitor; the
     * empty array is only a lock object.
     */
    public static final byte[] _writeLock = new byte[0];

    public SpecialListDBHelper(Context context)
    {
        this.dbHelper =new DBHelper.DatabaseHelper(context);
        this.db =dbHelper.getWritableDatabase();
    }

    public void Close()
    {
        this.dbHelper.close();
    }

    /**
     * Duplicate test shared by the inserts, the deletes and the read-flag update; appName plays no
     * part, so equal contentid and catid from different apps count as the same row.
     */
    private boolean Exist(int contentId,int catid){
        String sql ="contentid=? and catid=?";
        String [] para = new String[]{String.valueOf(contentId),String.valueOf(catid)};
        Cursor cursor = db.query("specialList",null,sql, para, null, null, null, null);
        boolean result= cursor!=null && cursor.moveToNext();
        cursor.close();
        return result;
    }

    /**
     * 获取专题列表的数据
     * @return
     */
    public List<SpecialNews> GetNewsListByPage(int catid){
        String sql ="catid=?";
        String [] para = new String[]{String.valueOf(catid)};
        // Despite the name, this overload gives no offset or count, so every item of the catid
        // comes back in id order.
        List<SpecialNews> news = GetNewsListByWhere("", sql, para);
        return news;
    }

    /**
     * 分页获取专题列表的数据
     * @param currPage
     * @param pageSize
     * @param catid
     * @return
     */
    public List<SpecialNews> GetNewsListByPage(int currPage,int pageSize,int catid){
        String sql ="catid=?";
        // Pages are 1-based: currPage 2 with pageSize 15 gives offset 15 and the limit "15,15",
        // which returns matching rows 16 to 30 in id order.
        int offset = (currPage-1)*pageSize ;
        String [] para = new String[]{String.valueOf(catid)};
        List<SpecialNews> news = GetNewsListByWhere(String.valueOf(offset)+","+String.valueOf(pageSize), sql, para);
        return news;
    }

    /**
     * 根据contentId和catid获取专题实体对象
     * @param contentid;
     * @param catid
     * @return
     */
    public SpecialNews GetNewsItemEntity(int contentid,int catid){
        SpecialNews news =null;
        String sql ="contentid=? and catid=?";
        String [] para = new String[]{String.valueOf(contentid),String.valueOf(catid)};
        // A limit of "1" keeps at most the lowest-id match; when none exists the method returns
        // null.
        List<SpecialNews> data = GetNewsListByWhere("1", sql, para);
        if(data.size()>0){
            news =data.get(0);
        }
        return news;
    }

    /**
     * 查询符合where条件下的专题列表数据
     * @param limit
     * @param sql
     * @param para
     * @return
     */
    public List<SpecialNews> GetNewsListByWhere(String limit,String sql,String[] para){
        // Always returns a list, empty when nothing matches, which GetNewsItemEntity relies on
        // when it calls size().
        List<SpecialNews> renders =new ArrayList<SpecialNews>();
        // Null columns select every column so each getColumnIndex lookup below finds its field;
        // ordering by id keeps the paging overload stable.
        Cursor cursor = db.query("specialList",null,sql, para, null, null, "id asc", limit);
        while(cursor!=null&& cursor.moveToNext()) {
            SpecialNews news = new SpecialNews();
            news.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
            news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            news.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
            news.setSorttime(cursor.getString(cursor.getColumnIndex("sorttime")));
            news.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            news.setCataId(cursor.getInt(cursor.getColumnIndex("catid")));
            news.setThumbpic(cursor.getString(cursor.getColumnIndex("thumbpic")));
            news.setStyle(cursor.getString(cursor.getColumnIndex("style")));
            news.setTitle_number(cursor.getInt(cursor.getColumnIndex("title_number")));
            news.setTitle_size(cursor.getInt(cursor.getColumnIndex("title_size")));
            news.setDescription_number(cursor.getInt(cursor.getColumnIndex("description_number")));
            news.setDescription_open(cursor.getInt(cursor.getColumnIndex("description_open")));
            news.setDescription_size(cursor.getInt(cursor.getColumnIndex("description_size")));
            // The refreshTime column feeds lastRefreshTime; the isReaded column written by
            // SynchronyIsReadedId2DB is not read into the object here.
            news.setLastRefreshTime(cursor.getString(cursor.getColumnIndex("refreshTime")));
            news.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
            news.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
            renders.add(news);
        }
        cursor.close();
        return renders;
    }

    /**
     * 单条数据插入
     * @param specialNews
     * @return
     */
    public boolean SynchronyData2DB(SpecialNews specialNews) {
        // The values are built before the lock is taken so the locked section covers only the
        // check and the insert.
        ContentValues cv =new ContentValues();
        cv.put("contentid",specialNews.getContentid());
        cv.put("title",specialNews.getTitle());
        cv.put("thumb",specialNews.getThumb());
        cv.put("sorttime",specialNews.getSorttime());
        cv.put("refreshTime",specialNews.getLastRefreshTime());
        cv.put("appName",specialNews.getAppName());
        cv.put("description",specialNews.getDescription());
        cv.put("thumbpic",specialNews.getThumbpic());
        cv.put("style", specialNews.getStyle());
        cv.put("title_number", specialNews.getTitle_number());
        cv.put("title_size", specialNews.getTitle_size());
        cv.put("description_number", specialNews.getDescription_number());
        cv.put("description_open", specialNews.getDescription_open());
        cv.put("description_size", specialNews.getDescription_size());
        cv.put("catid" ,specialNews.getCataId());
        cv.put("modelid" ,specialNews.getModelid());

        synchronized (_writeLock){
            db.beginTransaction();
            try{
                // Checking inside the transaction and under the lock stops two calls for the same
                // contentid and catid from both inserting.
                if (!Exist(specialNews.getContentid(),specialNews.getCataId())){
                    db.insert("specialList", null, cv);
                    db.setTransactionSuccessful();
                }else{
                    // The finally block still ends the transaction, uncommitted, and false tells
                    // the caller the item was already stored.
                    return false;
                }
            }catch(Exception ex){
                return false;
            }finally {
                db.endTransaction();
            }
            return true;
        }
    }

    /**
     * 批量插入数据
     * @param specialNewses
     * @return
     */
    public boolean SynchronyData2DB(List<SpecialNews> specialNewses) {
        // Values are index-aligned with specialNewses so the loop below can look up each source
        // item for its duplicate check.
        List<ContentValues> list =new ArrayList<ContentValues>();
        for (int i = 0,count=specialNewses.size();i<count;i++){
            SpecialNews specialNews =(SpecialNews)specialNewses.get(i);
            ContentValues cv =new ContentValues();
            cv.put("contentid",specialNews.getContentid());
            cv.put("title",specialNews.getTitle());
            cv.put("thumb",specialNews.getThumb());
            cv.put("sorttime",specialNews.getSorttime());
            cv.put("refreshTime",specialNews.getLastRefreshTime());
            cv.put("appName",specialNews.getAppName());
            cv.put("description",specialNews.getDescription());
            cv.put("thumbpic",specialNews.getThumbpic());
            cv.put("style", specialNews.getStyle());
            cv.put("title_number", specialNews.getTitle_number());
            cv.put("title_size", specialNews.getTitle_size());
            cv.put("description_number", specialNews.getDescription_number());
            cv.put("description_open", specialNews.getDescription_open());
            cv.put("description_size", specialNews.getDescription_size());
            cv.put("catid" ,specialNews.getCataId());
            cv.put("modelid" ,specialNews.getModelid());
            list.add(cv);
        }
        synchronized (_writeLock){
            db.beginTransaction();
            try{
                for (int i = 0,count=list.size();i<count;i++) {
                    SpecialNews news =specialNewses.get(i);
                    // The check sees rows inserted earlier in this transaction, so an item whose
                    // contentid and catid repeat within the list is stored once and the rest are
                    // skipped silently.
                    if(!Exist(news.getContentid(),news.getCataId())){
                        db.insert("specialList", null, list.get(i));
                    }
                }
                // One commit for the whole batch: an exception before it rolls back every insert
                // from this call and returns false.
                db.setTransactionSuccessful();
            }catch(Exception ex){
                return false;
            }finally {
                db.endTransaction();
            }
            return true;
        }
    }

    /**
     * Stores items under one caller-given catid instead of each item's own. Every element must be
     * a SpecialNews, because the cast runs before the lock and outside the try, so another item
     * type throws rather than returning false.
     */
    public boolean SynchronyData2DB(List<DrabetroItem> specialNewses,int catid,String appName) {
        List<ContentValues> list =new ArrayList<ContentValues>();
        for (int i = 0,count=specialNewses.size();i<count;i++){
            SpecialNews specialNews =(SpecialNews)specialNewses.get(i);
            ContentValues cv =new ContentValues();
            cv.put("contentid",specialNews.getContentid());
            cv.put("title",specialNews.getTitle());
            cv.put("thumb",specialNews.getThumb());
            cv.put("sorttime",specialNews.getSorttime());
            cv.put("refreshTime",specialNews.getLastRefreshTime());
            cv.put("appName",specialNews.getAppName());
            cv.put("description",specialNews.getDescription());
            cv.put("thumbpic",specialNews.getThumbpic());
            cv.put("style", specialNews.getStyle());
            cv.put("title_number", specialNews.getTitle_number());
            cv.put("title_size", specialNews.getTitle_size());
            cv.put("description_number", specialNews.getDescription_number());
            cv.put("description_open", specialNews.getDescription_open());
            cv.put("description_size", specialNews.getDescription_size());
            // This catid replaces each item's getCataId, and the duplicate check below uses the
            // same value so stored rows and checks agree.
            cv.put("catid" ,catid);
            cv.put("modelid" ,specialNews.getModelid());
            list.add(cv);
        }
        synchronized (_writeLock){
            db.beginTransaction();
            try{
                for (int i = 0,count=list.size();i<count;i++) {
                    SpecialNews news =(SpecialNews) specialNewses.get(i);
                    if(!Exist(news.getContentid(),catid)){
                        db.insert("specialList", null, list.get(i));
                    }
                }
                db.setTransactionSuccessful();
            }catch(Exception ex){
                return false;
            }finally {
                db.endTransaction();
            }
            return true;
        }
    }

    /**
     * Returns false when no row has this contentid and catid; otherwise removes every such row
     * regardless of appName.
     */
    public boolean Delete(int contentid,int catid){
        //先判断是否存在
        if (!Exist(contentid,catid))
            return false;
        String sql="contentid=? and catid=?";
        String para[]={String.valueOf(contentid),String.valueOf(catid)};
        try
        {
            db.delete("specialList", sql,para);
        }
        catch (Exception ex)
        {
            return false;
        }
        return true;
    }

    /**
     * No existence check here, so true is returned even when no row has this catid; on failure the
     * exception message is logged under the tag fav_delete.
     */
    public boolean DeleteAllByCatid(int catid){
        String para[]={String.valueOf(catid)};
        try
        {
            // execSQL binds the single argument to the placeholder, so catid is never concatenated
            // into the statement.
            db.execSQL("DELETE FROM specialList where catid=?", para);
        }
        catch (Exception ex)
        {
            Log.e("fav_delete",ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 更新数据是否阅读的状态
     * @return
     */
    public boolean SynchronyIsReadedId2DB(int contentid,int isReadid,int catid){
        // Only an existing row is updated; false means either no such row or an SQLException,
        // whose stack trace is printed.
        if (!Exist(contentid,catid))
            return false;
        try
        {
            // isReaded takes the given integer as is; exceptions other than SQLException are not
            // caught and reach the caller.
            String sql = "update specialList set isReaded=? where contentid=? and catid=?";
            String para[] = { String.valueOf(isReadid), String.valueOf(contentid),String.valueOf(catid) };
            db.execSQL(sql, para);
        }catch(SQLException ex){
            ex.printStackTrace();
            return false;
        }
        return true;

    }


}
