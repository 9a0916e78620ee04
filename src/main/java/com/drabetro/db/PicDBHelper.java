/*
 * Maps image URLs to the local file path and Uri of their stored copy, kept in picTable. Each
 * instance opens a writable database and holds it until Close. Lookups go through
 * GetImageInfoListByWhere, which orders by id and turns the stored uri text back into a Uri.
 * Inserts, single or batched, run in a transaction under the class-wide _writeLock and skip an
 * image whose imageUrl, or failing that whose localPath, is already recorded. Deletes key on
 * localPath or imageUrl and check for existence first.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.drabetro.model.ImageInfo;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class PicDBHelper {
    private DBHelper.DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Static and shared by all PicDBHelper instances, so their inserts run one at a time.
     */
    public static final byte[] _writeLock = new byte[0];

    public PicDBHelper(Context context) {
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
     * 判断本地路径是否已存在列表中
     * @param localPath
     * @return
     */
    public boolean ExistByLocalPath(String localPath){
        boolean result = false;
        String[] selectionArgs = {String.valueOf(localPath)};
        Cursor cursor = db.query("picTable", null, "localPath=?", selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 判断url路径是否已存在列表中
     * @param imageUrl
     * @return
     */
    public boolean ExistByImageUrl(String imageUrl){
        boolean result = false;
        String[] selectionArgs = {String.valueOf(imageUrl)};
        Cursor cursor = db.query("picTable", null, "imageUrl=?", selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 判断uri是否已存在列表中
     * @param uri
     * @return
     */
    public boolean ExistByUri(String uri){
        boolean result = false;
        String[] selectionArgs = {String.valueOf(uri)};
        Cursor cursor = db.query("picTable", null, "uri=?", selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToNext()){
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 根据图片URL获取某图片信息
     * @param imageUrl
     * @return
     */
    public ImageInfo GetImageInfoEntityByImageUri(String imageUrl){
        // Matches on the imageUrl column; limit 1 with id ordering returns the earliest matching
        // row, or null when none exists.
        List<ImageInfo> listInfos = GetImageInfoListByWhere("1", "imageUrl=?", new String[]{String.valueOf(imageUrl)});
        if (listInfos.size() > 0)
            return listInfos.get(0);
        else
            return null;
    }

    /**
     * 根据本地图片路径，获取某图片信息
     * @param localPath
     * @return
     */
    public ImageInfo GetImageInfoEntityByLocalPath(String localPath){
        List<ImageInfo> listInfos = GetImageInfoListByWhere("1", "localPath=?", new String[]{String.valueOf(localPath)});
        if (listInfos.size() > 0)
            return listInfos.get(0);
        else
            return null;
    }

    /**
     * 根据特定条件查询某类图片信息列表
     * @param limits
     * @param selection
     * @param selectionArgs
     * @return
     */
    public List<ImageInfo> GetImageInfoListByWhere(String limits,String selection,String[] selectionArgs){
        List<ImageInfo> listInfos = new ArrayList<ImageInfo>();
        // Rows come back ordered by id ascending, so the single-item getters return the lowest-id
        // match.
        Cursor cursor = db.query("picTable", null, selection, selectionArgs, null, null, "id asc" , limits);
        ImageInfo imageInfo;
        while (cursor != null && cursor.moveToNext()){
            imageInfo = new ImageInfo();
            imageInfo.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
            imageInfo.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
            // The uri column holds the text written by getUri().toString(), which Uri.parse turns
            // back into a Uri.
            imageInfo.setUri(Uri.parse(cursor.getString(cursor.getColumnIndex("uri"))));
            listInfos.add(imageInfo);
        }
        cursor.close();
        return listInfos;
    }

    /**
     * 提交单条数据
     * @param imageInfo
     * @return
     */
    public boolean SynchronyData2DB(ImageInfo imageInfo){
        boolean result;
        ContentValues cv = new ContentValues();
        cv.put("imageUrl", imageInfo.getImageUrl());
        cv.put("localPath", imageInfo.getLocalPath());
        cv.put("uri", imageInfo.getUri().toString());
        synchronized (_writeLock) {
            db.beginTransaction();
            try {
                // The duplicate key is chosen per record. If Tool.isStringDataNull is false for
                // imageUrl, the record is inserted only when no row has that imageUrl. Otherwise,
                // if localPath passes the same test, it is inserted only when no row has that
                // localPath. If neither passes, it is inserted with no check. Example: a record
                // whose imageUrl fails the test but whose localPath is already stored is skipped,
                // and false is returned.
                if ( (!Tool.isStringDataNull(imageInfo.getImageUrl()) ? (ExistByImageUrl(imageInfo.getImageUrl()) == false) :
                               (!Tool.isStringDataNull(imageInfo.getLocalPath()) ? (ExistByLocalPath(imageInfo.getLocalPath()) == false) : true) ) ) {
                    db.insert("picTable", null, cv);
                    // Without a new row the transaction is never marked successful, so
                    // endTransaction rolls it back.
                    db.setTransactionSuccessful();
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
    public boolean SynchronyData2DB(List<ImageInfo> list){
        List<ContentValues> cvs = new ArrayList<ContentValues>();
        int size = list.size();
        // One ContentValues per element, built in list order, so cvs.get(i) lines up with
        // list.get(i) in the loop below.
        for (int i = 0 ; i < size ; ++i){
            ImageInfo imageInfo = list.get(i);
            ContentValues cv = new ContentValues();
            cv.put("imageUrl", imageInfo.getImageUrl());
            cv.put("localPath", imageInfo.getLocalPath());
            cv.put("uri", imageInfo.getUri().toString());
            cvs.add(cv);
        }
        synchronized (_writeLock) {
            boolean result;
            db.beginTransaction();
            try {               //开启事务
                int csize = cvs.size();
                for (int i = 0 ; i < csize ; ++i) {
                    // Applies the same key choice as the single-item insert to each element;
                    // earlier inserts in this transaction are visible, so an imageUrl repeated
                    // within the list is stored once.
                    if ( (!Tool.isStringDataNull(list.get(i).getImageUrl()) ? (ExistByImageUrl(list.get(i).getImageUrl()) == false) :
                            (!Tool.isStringDataNull(list.get(i).getLocalPath()) ? (ExistByLocalPath(list.get(i).getLocalPath()) == false) : true) ) )
                        db.insert("picTable", null, cvs.get(i));
                }
                // All inserts commit together; the method returns true even if every element was
                // skipped.
                db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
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
     * 根据本地图片路径删除数据库某条信息
     * @param localPath
     * @return
     */
    public boolean Delete(String localPath){
        // False when no row has this localPath; a delete that throws also returns false.
        if (ExistByLocalPath(localPath) == false)
            return false;
        boolean result;
        String[] where = {String.valueOf(localPath)};
        try {
            db.delete("picTable", "localPath=?", where);
            result = true;
        }catch (Exception e){
            result = false;
        }
        return result;
    }

    /**
     * 根据原图片路径删除数据库信息
     * @param imageUrl
     * @return
     */
    public boolean DeleteByImageUrl(String imageUrl){
        if (ExistByImageUrl(imageUrl) == false)
            return false;
        boolean result;
        String[] where = {String.valueOf(imageUrl)};
        try {
            // Removes every row with this imageUrl, whatever their local paths.
            db.delete("picTable", "imageUrl=?", where);
            result = true;
        }catch (Exception e){
            result = false;
        }
        return result;
    }
}
