/*
 * Keeps the records of content saved for offline use in offlineList: the category, the content
 * ids, and the paths to the downloaded content file, images, JSON list and slide files and the zip
 * archive. Each instance opens a writable database handle and uses it until Close. Every read goes
 * through GetOfflineDataListByWhere, which orders rows by id and maps them into OfflineDataInfo;
 * the other getters only supply a filter and a limit. Inserts run in a transaction under the
 * class-wide _writeLock and skip records already present, while deletes check for existence first
 * and run without the lock.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.OfflineDataInfo;

import java.util.ArrayList;
import java.util.List;

public class OfflineDBHelper {
    private DBHelper.DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Static, so all OfflineDBHelper instances share it; it is a separate object from the locks of
     * the other helper classes, so inserts here are not serialized against theirs.
     */
    public static final byte[] _writeLock = new byte[0];

    public OfflineDBHelper(Context context) {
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
    public boolean ExistByCatid(int catid){
        boolean result = false;
        String[] selectionArgs = {String.valueOf(catid)};
        // True if at least one offline record exists in this category.
        Cursor cursor = db.query("offlineList", null, "catid=?", selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 判断新闻数据是否已存在列表中
     * @param contentid
     * @return
     */
    public boolean ExistByContentid(int contentid){
        boolean result = false;
        String[] selectionArgs = {String.valueOf(contentid)};
        Cursor cursor = db.query("offlineList", null, "contentid=?", selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 判断新闻数据是否已存在列表中
     * @param contentid
     * @return
     */
    public boolean ExistByContentidAndCatid(int contentid, int catid){
        boolean result = false;
        String[] selectionArgs = {String.valueOf(contentid) , String.valueOf(catid)};
        // Matches the exact pair, so the same contentid stored under another catid does not count;
        // this is the duplicate test used by the single-item insert.
        Cursor cursor = db.query("offlineList", null, "contentid=?and catid=?", selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 根据catid查询所有数据
     * @param catid
     * @return
     */
    public List<OfflineDataInfo> GetFavListByCatid(int catid){
        // An empty limit string leaves out the LIMIT clause, so every row of the category is
        // returned, ordered by id.
        return GetOfflineDataListByWhere("", "catid=?", new String[]{String.valueOf(catid)});
    }

    /**
     * 根据catid和页码分页查询
     * @param pageIndex
     * @param pageSize
     * @param catid
     * @return
     */
    public List<OfflineDataInfo> GetFavListByPage(int pageIndex ,int pageSize ,int catid){
        // Builds SQLite's "offset,count" limit form with pageIndex counted from 1. Example:
        // pageIndex 3 and pageSize 10 give "20,10", which skips 20 rows and returns rows 21 to 30
        // of the category in id order.
        String selection = String.valueOf((pageIndex - 1) * pageSize) + "," + String.valueOf(pageSize);
        return GetOfflineDataListByWhere(selection, "catid=?", new String[]{String.valueOf(catid)});
    }

    /**
     * 根据contentid查询单个数据
     * @param contentid
     * @return
     */
    public OfflineDataInfo GetFavEntity(int contentid){
        // Limit 1 with id ordering returns the lowest-id row for this contentid, even if the same
        // content is stored under several categories; null when none match.
        List<OfflineDataInfo> listInfos = GetOfflineDataListByWhere("1", "contentid=?", new String[]{String.valueOf(contentid)});
        if (listInfos.size() > 0){
            return listInfos.get(0);
        }else{
            return null;
        }
    }

    /**
     * 根据特定条件获取数据信息列表
     * @param limits
     * @param selection
     * @param selectionArgs
     * @return
     */
    public List<OfflineDataInfo> GetOfflineDataListByWhere(String limits, String selection, String[] selectionArgs){
        List<OfflineDataInfo> listInfos = new ArrayList<OfflineDataInfo>();
        // Ordering by id ascending keeps results stable between calls, which the page arithmetic
        // in GetFavListByPage depends on.
        Cursor cursor = db.query("offlineList", null, selection, selectionArgs, null, null, "id asc" , limits);
        OfflineDataInfo dataInfo;
        while (cursor != null && cursor.moveToNext()){
            dataInfo = new OfflineDataInfo();
            dataInfo.setCatid(cursor.getInt(cursor.getColumnIndex("catid")));
            dataInfo.setCatName(cursor.getString(cursor.getColumnIndex("catName")));
            dataInfo.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
            dataInfo.setContentFileId(cursor.getString(cursor.getColumnIndex("contentFileId")));
            dataInfo.setContentFilePath(cursor.getString(cursor.getColumnIndex("contentFilePath")));
            dataInfo.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
            dataInfo.setJsonListPath(cursor.getString(cursor.getColumnIndex("jsonListPath")));
            dataInfo.setJsonSlidePath(cursor.getString(cursor.getColumnIndex("jsonSlidePath")));
            dataInfo.setZipName(cursor.getString(cursor.getColumnIndex("zipName")));
            dataInfo.setZipPath(cursor.getString(cursor.getColumnIndex("zipPath")));

            listInfos.add(dataInfo);
        }
        cursor.close();
        return listInfos;
    }

    /**
     * 插入单条数据
     * @param offlineDataInfo
     * @return
     */
    public boolean SynchronyData2DB(OfflineDataInfo offlineDataInfo){
        boolean result;
        ContentValues cv = new ContentValues();
        cv.put("catid", offlineDataInfo.getCatid());
        cv.put("catName", offlineDataInfo.getCatName());
        cv.put("contentid", offlineDataInfo.getContentid());
        cv.put("contentFileId", offlineDataInfo.getContentFileId());
        cv.put("contentFilePath", offlineDataInfo.getContentFilePath());
        cv.put("jsonListPath", offlineDataInfo.getJsonListPath());
        cv.put("jsonSlidePath", offlineDataInfo.getJsonSlidePath());
        cv.put("imagePath", offlineDataInfo.getImagePath());
        cv.put("zipName", offlineDataInfo.getZipName());
        cv.put("zipPath", offlineDataInfo.getZipPath());
        // The lock and the transaction wrap both the existence check and the insert, so two
        // concurrent calls through this class cannot both pass the check for the same pair.
        synchronized (_writeLock) {
            db.beginTransaction();
            try {               //开启事务
                // When the contentid and catid pair is already stored, setTransactionSuccessful is
                // skipped, endTransaction rolls back the empty transaction, and false is returned.
                if (ExistByContentidAndCatid(offlineDataInfo.getContentid(), offlineDataInfo.getCatid()) == false) {
                    db.insert("offlineList", null, cv);
                    db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                    // true means no duplicate was found and no exception escaped; the row id
                    // returned by insert is not checked.
                    result = true;
                }else{
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            } finally {
                db.endTransaction();    //处理完成
            }
        }
        return result;
    }

    /**
     * 插入数据
     * @param list
     * @return
     */
    public boolean SynchronyData2DB(List<OfflineDataInfo> list){
        // ContentValues are built before the lock is taken, one per list element in order, so
        // cvs.get(i) and list.get(i) refer to the same record in the loop below.
        List<ContentValues> cvs = new ArrayList<ContentValues>();
        int size = list.size();
        for (int i = 0 ; i < size ; ++i){
            OfflineDataInfo offlineDataInfo = list.get(i);
            ContentValues cv = new ContentValues();
            cv.put("catid", offlineDataInfo.getCatid());
            cv.put("catName", offlineDataInfo.getCatName());
            cv.put("contentid", offlineDataInfo.getContentid());
            cv.put("contentFileId", offlineDataInfo.getContentFileId());
            cv.put("contentFilePath", offlineDataInfo.getContentFilePath());
            cv.put("jsonListPath", offlineDataInfo.getJsonListPath());
            cv.put("jsonSlidePath", offlineDataInfo.getJsonSlidePath());
            cv.put("imagePath", offlineDataInfo.getImagePath());
            cv.put("zipName", offlineDataInfo.getZipName());
            cv.put("zipPath", offlineDataInfo.getZipPath());
            cvs.add(cv);
        }
        synchronized (_writeLock) {
            boolean result;
            db.beginTransaction();
            try {               //开启事务
                int csize = cvs.size();
                // Unlike the single-item overload, the duplicate test here uses contentid alone,
                // so an item whose contentid is already stored under any catid is skipped. Rows
                // inserted earlier in the loop are visible to later checks on the same connection,
                // so a contentid repeated within the list is inserted once.
                for (int i = 0 ; i < csize ; ++i) {
                    if (ExistByContentid(list.get(i).getContentid()) == false)
                        db.insert("offlineList", null, cvs.get(i));
                }
                // Commits all inserts together; an exception at any item rolls back the whole
                // batch and returns false.
                db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                // true even when every item was skipped as a duplicate or the list was empty.
                result = true;
            } catch (Exception e) {
                result = false;
            } finally {
                db.endTransaction();    //处理完成
            }
            return result;
        }
    }

    /**
     * 移除单条
     * @param contentid
     * @return
     */
    public boolean Delete(int contentid){
        // False means no row had this contentid; a delete that throws also returns false.
        if (ExistByContentid(contentid) == false)
            return false;
        boolean result;
        String[] where = {String.valueOf(contentid)};
        try {
            // Removes the content from every category it was stored under.
            db.delete("offlineList", "contentid=?", where);
            result = true;
        }catch (Exception e){
            result = false;
        }
        return result;
    }

    /**
     * 移除指定类型的全部数据
     * @param catid
     * @return
     */
    public boolean DeleteByCatid(int catid){
        // The existence check comes first, so an empty category returns false instead of a
        // successful no-op.
        if (ExistByCatid(catid) == false)
            return false;
        boolean result;
        String[] where = {String.valueOf(catid)};
        try {
            db.delete("offlineList", "catid=?", where);
            result = true;
        }catch (Exception e){
            result = false;
        }
        return result;
    }
}
