/*
 * Stores and reads per-column refresh state (last refresh and request times, current page, whether
 * more news remains) in newsRefreshInfoTable, and every query keys it by the pair catid and
 * menuName. Each instance opens a writable database in its constructor and uses that handle until
 * Close. Reads map cursor rows into NewslistPublishInfo through GetNewslistPublishInfoListByWhere,
 * and the single-item getters call it with a limit of one. Inserts run in a transaction under the
 * class-wide _writeLock; deletes and updates run directly without that lock, and updateData
 * changes a row only if Exist finds one.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.NewslistPublishInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsRefreshInFoDBHelper {
    private DBHelper.DatabaseHelper dbHelper;
    /**
     * Handle fetched once in the constructor and shared by every query, insert, update and delete
     * in this class.
     */
    private SQLiteDatabase db;
    /**
     * Static, so one lock is shared by all NewsRefreshInFoDBHelper instances; only
     * SynchronyData2DB synchronizes on it, so inserts through this class run one at a time.
     */
    public static final byte[] _writeLock = new byte[0];

    public NewsRefreshInFoDBHelper(Context context) {
        dbHelper = new DBHelper.DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 关闭数据库
     */
    public void Close() {
        dbHelper.close();
    }

    /**
     * 判断栏目数据是否已存在列表中
     * @param catid
     * @return
     */
    public boolean Exist(int catid ,String menuName){
        boolean result = false;
        // String.valueOf turns a null menuName into the text "null", so a null name matches only
        // rows storing that text, not rows whose menuName is SQL NULL.
        String[] selectionArgs = {String.valueOf(catid) , String.valueOf(menuName)};
        Cursor cursor = db.query("newsRefreshInfoTable", null, "catid=? and menuName=?", selectionArgs, null, null, null);
        // Any single row makes the result true; the cursor is advanced once, so duplicates are not
        // counted.
        if (cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 判断栏目数据是否已存在列表中
     * @param catid
     * @param lastRefreshTime
     * @return
     */
    public boolean Exist(int catid , String lastRefreshTime ,String menuName){
        boolean result = false;
        // lastRefreshTime is bound as given, so the match is an exact text comparison against the
        // stored time string.
        String[] selectionArgs = {String.valueOf(catid) , lastRefreshTime ,String.valueOf(menuName)};
        Cursor cursor = db.query("newsRefreshInfoTable", null, "catid=? and lastRefreshTime=? and menuName=?", selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 根据栏目列获取单个栏目信息
     * @param catid
     * @return
     */
    public NewslistPublishInfo GetNewslistPublishInfoItemEntity(int catid ,String menuName){
        // Limit "1" returns at most one row; with no ORDER BY the query does not fix which row
        // comes back if several share catid and menuName. An empty list yields null.
        List<NewslistPublishInfo> listInfos = GetNewslistPublishInfoListByWhere("1", "catid=? and menuName=?", new String[]{String.valueOf(catid) , String.valueOf(menuName)});
        if (listInfos.size() > 0)
            return listInfos.get(0);
        else
            return null;
    }

    /**
     * 根据栏目id和刷新时间获取单个栏目信息
     * @param catid
     * @param lastRefreshTime
     * @return
     */
    public NewslistPublishInfo GetNewslistPublishInfoItemEntity(int catid ,String lastRefreshTime,String menuName){
        // Same lookup as above with the refresh time added to the filter; returns null when that
        // exact time is not stored for the column.
        List<NewslistPublishInfo> listInfos = GetNewslistPublishInfoListByWhere("1", "catid=? and lastRefreshTime=? and menuName=?",
                new String[]{String.valueOf(catid) , lastRefreshTime , String.valueOf(menuName)});
        if (listInfos.size() > 0)
            return listInfos.get(0);
        else
            return null;
    }

    /**
     * 根据特定条件获取栏目信息列表
     * @param limits
     * @param selection
     * @param selectionArgs
     * @return
     */
    public List<NewslistPublishInfo> GetNewslistPublishInfoListByWhere(String limits,String selection,String[] selectionArgs){
        List<NewslistPublishInfo> listInfos = new ArrayList<NewslistPublishInfo>();
        // limits goes straight into the LIMIT clause, and with no ordering the rows come back in
        // whatever order SQLite returns them.
        Cursor cursor = db.query("newsRefreshInfoTable", null, selection, selectionArgs, null, null, null, limits);
        NewslistPublishInfo newslistPublishInfo;
        while (cursor != null && cursor.moveToNext()) {
            newslistPublishInfo = new NewslistPublishInfo();
            newslistPublishInfo.setCatid(cursor.getInt(cursor.getColumnIndex("catid")));
            newslistPublishInfo.setLastRefreshTime(cursor.getString(cursor.getColumnIndex("lastRefreshTime")));
            newslistPublishInfo.setCurrentPage(cursor.getInt(cursor.getColumnIndex("currentPage")));
            newslistPublishInfo.setLastRequestTime(cursor.getString(cursor.getColumnIndex("lastRequestTime")));
            newslistPublishInfo.setMenuName(cursor.getString(cursor.getColumnIndex("menuName")));
            // moreNews is stored as an integer; 0 reads as false and any other value as true,
            // matching the 1 or 0 written by SynchronyData2DB and updateData.
            if (cursor.getInt(cursor.getColumnIndex("moreNews")) == 0){
                newslistPublishInfo.setMoreNews(false);
            }else{
                newslistPublishInfo.setMoreNews(true);
            }
            listInfos.add(newslistPublishInfo);
        }
        cursor.close();
        return listInfos;
    }

    /**
     * 插入列表数据
     * @param newslistPublishInfo
     * @return
     */
    public boolean SynchronyData2DB(NewslistPublishInfo newslistPublishInfo){
        boolean result = false;
        ContentValues cv = new ContentValues();
        cv.put("catid", newslistPublishInfo.getCatid());
        cv.put("lastRefreshTime", newslistPublishInfo.getLastRefreshTime());
        cv.put("currentPage", newslistPublishInfo.getCurrentPage());
        cv.put("lastRequestTime", newslistPublishInfo.getLastRequestTime());
        cv.put("menuName", newslistPublishInfo.getMenuName());
        if (newslistPublishInfo.isMoreNews() == true){
            cv.put("moreNews", 1);
        }else{
            cv.put("moreNews", 0);
        }
        // The lock serializes inserts from every instance of this class; the transaction commits
        // only because setTransactionSuccessful runs before endTransaction.
        synchronized (_writeLock) {
            db.beginTransaction();
            try {               //开启事务
                // Nothing here checks Exist first, unlike Delete and updateData, so this method
                // itself does not hold rows to one per catid and menuName.
                db.insert("newsRefreshInfoTable", null, cv);
                db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                // insert reports failure as a -1 row id rather than an exception, and that id is
                // not inspected, so result is true whenever no exception escaped.
                result = true;
            } catch (Exception e) {
                result = false;
            } finally {
                db.endTransaction();    //处理完成
            }
        }
        return result;
    }

    /**
     * 移除单条
     * @param catid
     * @return
     */
    public boolean Delete(int catid ,String menuName){
        // Returns false when no row matches, so false covers both nothing to delete and a delete
        // that threw.
        if (Exist(catid,menuName) == false)
            return false;
        boolean result;
        String[] where = {String.valueOf(catid) , String.valueOf(menuName)};
        try {
            // Removes every row with this catid and menuName, duplicates included.
            db.delete("newsRefreshInfoTable", "catid=? and menuName=?", where);
            result = true;
        }catch (Exception e){
            result = false;
        }
        return result;
    }

    /**
     * 移除所有数据
     */
    public boolean DeleteAll(){
        boolean result;
        try {
            // Empties the table in one statement; returns true even when it was already empty.
            db.execSQL("DELETE FROM newsRefreshInfoTable");
            result = true;
        }catch (Exception e){
            result = false;
        }
        return result;
    }

    /**
     * 移除指定的id对应的列表全部数据
     * @param catid
     * @return
     */
    public boolean DeleteAllByCatid(int catid , String menuName){
        boolean result;
        String[] where = {String.valueOf(catid) , String.valueOf(menuName)};
        try {
            // Unlike Delete there is no Exist check, so a key with no rows still returns true. The
            // array binds catid then menuName in placeholder order.
            db.execSQL("DELETE FROM newsRefreshInfoTable where catid=? and menuName=?", where);
            result = true;
        }catch (Exception e){
            result = false;
        }
        return result;
    }

    /**
     * 通用更新数据方法
     * @param newslistPublishInfo
     * @return
     */
    public boolean updateData(NewslistPublishInfo newslistPublishInfo){
        boolean result = false;
        // Only an existing catid and menuName pair is updated; otherwise false is returned and
        // nothing is inserted.
        if (Exist(newslistPublishInfo.getCatid() , newslistPublishInfo.getMenuName()) == false)
            return result;
        try {
            int moreNews = 0;
            if (newslistPublishInfo.isMoreNews() == true)
                moreNews = 1;
            // Bind order must match the statement's placeholders: the four new values first, then
            // catid and menuName for the WHERE. Example: catid 5, menuName "news", page 2 and
            // moreNews true give {lastRefreshTime, lastRequestTime, "1", "2", "5", "news"}.
            String[] where = {String.valueOf(newslistPublishInfo.getLastRefreshTime()), String.valueOf(newslistPublishInfo.getLastRequestTime()),
                    String.valueOf(moreNews), String.valueOf(newslistPublishInfo.getCurrentPage()), String.valueOf(newslistPublishInfo.getCatid()) ,
                    String.valueOf(newslistPublishInfo.getMenuName())};
            // catid and menuName serve only as match keys and are not changed; every row with that
            // pair receives the new values.
            db.execSQL("update newsRefreshInfoTable set lastRefreshTime=? ,lastRequestTime=? ,moreNews=? ,currentPage=? where catid=? and menuName=?", where);
            result = true;
        }catch (SQLException e){
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新数据库
     * @param catid
     * @param currentPage
     * @param menuName
     * @return
     */
    public boolean updateData(int catid , int currentPage ,String menuName){
        boolean result = false;
        if (Exist(catid , menuName) == false)
            return result;
        try {
            String[] where = {String.valueOf(currentPage),String.valueOf(catid) ,String.valueOf(menuName)};
            // Changes only currentPage, leaving the times and moreNews as they were.
            db.execSQL("update newsRefreshInfoTable set currentPage=? where catid=? and menuName=?", where);
            result = true;
        }catch (SQLException e){
            result = false;
            e.printStackTrace();
        }
        return result;
    }
}
