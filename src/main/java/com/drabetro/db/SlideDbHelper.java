/*
 * Stores and reads slide records in the slideList table of the app's SQLite database, where rows
 * are matched by contentid or catid together with appName. Every read goes through
 * GetSlidePicDataListByWhere, which turns a where clause, its arguments and a limit string into
 * SlidePic objects ordered by id; the catid, paging and single-entity lookups only build those
 * inputs. Inserts copy SlidePic fields into ContentValues, then write inside a transaction held
 * under the class-wide _writeLock, skipping rows an Exist check already finds. The writable
 * database is opened in the constructor and used until Close is called.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.SlidePic;

import java.util.ArrayList;
import java.util.List;

/**
 * 幻灯片数据处理类
 */
public class SlideDbHelper {

    /**
     * Owns the database connection; Close releases it, after which db must not be used.
     */
    private DBHelper.DatabaseHelper dbHelper;
    /**
     * Fetched once in the constructor and shared by every query, insert and delete in this class.
     */
    private SQLiteDatabase db;
    /**
     * Static, so every SlideDbHelper instance synchronizes its inserts on the same monitor; the
     * empty array serves only as a lock object. The delete methods do not take it.
     */
    public static final byte[] _writeLock = new byte[0];

    public SlideDbHelper(Context context)
    {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        // Opening the writable database here means constructing the helper may create or upgrade
        // the schema before any query runs.
        this.db = dbHelper.getWritableDatabase();
    }

    public void Close()
    {
        this.dbHelper.close();
    }

    /**
     * 判断catid对应的项目是否存在
     * @param contentId ;
     * @return
     */
    public boolean ExistByCatid(int contentId,String appName){
        String sql ="catid=? and appName=?";
        // String.valueOf on a null appName yields the text "null", so a null name matches only
        // rows whose appName holds that literal text.
        String [] para = new String[]{String.valueOf(contentId),String.valueOf(appName)};
        Cursor cursor = db.query("slideList",null,sql, para, null, null, null, null);
        // Any matching row makes the result true; the cursor is closed before returning so no
        // cursor outlives the check.
        boolean result= cursor !=null && cursor.moveToNext();
        cursor.close();
        return result;
    }
    /**
     * 判断contentId对应的项目是否存在
     * @param contentId ;
     * @return
     */
    public boolean ExistByContentid(int contentId,String appName){
        String sql ="contentid=? and appName=?";
        String [] para = new String[]{String.valueOf(contentId),String.valueOf(appName)};
        Cursor cursor = db.query("slideList",null,sql, para, null, null, null, null);
        boolean result=cursor !=null && cursor.moveToNext();
        cursor.close();
        return result;
    }

    /**
     * Duplicate test for the single-record insert: a row counts only when contentid, catid and
     * appName all match.
     */
    public boolean ExistByContentidAndCatid(int contentId,int catid,String appName){
        String sql ="contentid=?and catid=? and appName=?";
        String [] para = new String[]{String.valueOf(contentId),String.valueOf(catid),String.valueOf(appName)};
        Cursor cursor = db.query("slideList",null,sql, para, null, null, null, null);
        boolean result=cursor !=null && cursor.moveToNext();
        cursor.close();
        return result;
    }

    /**
     * 获取指定catid下的所有幻灯片集合
     * @param catid
     * @return
     */
    public List<SlidePic> GetFavListByCatid(int catid,String appName){
        String sql="catid=? and appName=?";
        String [] para = new String[]{String.valueOf(catid),String.valueOf(appName)};
        // Returns every match for this catid and appName in id order; no offset or count is given
        // here.
        return GetSlidePicDataListByWhere("", sql, para);
    }

    /**
     * 通过分页获取幻灯片数据
     * @param currPage
     * @param pageSize
     * @param catid
     * @return
     */
    public List<SlidePic> GetFavListByPage(int currPage,int pageSize,int catid,String appName){
        List<SlidePic> slidePicList =null;
        String sql ="catid=? and appName=?";
        // Pages are 1-based: currPage 3 with pageSize 10 gives offset 20, and the "20,10" limit
        // below is SQLite's offset,count form, returning the 21st to 30th matching rows in id
        // order.
        int offset = (currPage-1)*pageSize ;
        String [] para = new String[]{String.valueOf(catid),String.valueOf(appName)};
        slidePicList = GetSlidePicDataListByWhere(String.valueOf(offset)+","+String.valueOf(pageSize), sql, para);
        return slidePicList;
    }

    /**
     * 获取SlidePic的实体类对象
     * @param contentid
     * @param appName
     * @return
     */
    public SlidePic GetFavEntity(int contentid,String appName){
        SlidePic slidePic =null;
        String sql ="contentid=? and appName=?";
        String [] para = new String[]{String.valueOf(contentid),String.valueOf(appName)};
        // A limit of "1" keeps at most the lowest-id match; an empty list leaves the result null.
        List<SlidePic> pics = GetSlidePicDataListByWhere("1", sql, para);
        if(pics.size()>0){
            slidePic =pics.get(0);
        }
        return slidePic;
    }

    /**
     * 获取实体类列表
     * @param limit
     * @param sql
     * @param para
     * @return
     */
    public List<SlidePic> GetSlidePicDataListByWhere(String limit,String sql,String[] para)
    {
        // The result is always a list, empty when nothing matches, which lets GetFavEntity call
        // size() without a null check.
        List<SlidePic> slidePics =new ArrayList<SlidePic>();
        // Null columns select every column so each getColumnIndex lookup below finds its field;
        // ordering by id keeps pages stable between calls.
        Cursor cursor = db.query("slideList",null,sql, para, null, null, "id asc", limit);
        while(cursor!=null&& cursor.moveToNext()) {
            SlidePic slidePic =new SlidePic();
            slidePic.setCataId(cursor.getInt(cursor.getColumnIndex("catid")));
            slidePic.setCatName(cursor.getString(cursor.getColumnIndex("catName")));
            slidePic.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
            slidePic.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            slidePic.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
            slidePic.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
            slidePic.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            slidePic.setLocalImagePath(cursor.getString(cursor.getColumnIndex("localImagePath")));
            slidePic.setThumbpic(cursor.getString(cursor.getColumnIndex("thumbpic")));
            slidePic.setStyle(cursor.getString(cursor.getColumnIndex("style")));
            slidePic.setTitle_number(cursor.getInt(cursor.getColumnIndex("title_number")));
            slidePic.setTitle_size(cursor.getInt(cursor.getColumnIndex("title_size")));
            slidePic.setDescription_number(cursor.getInt(cursor.getColumnIndex("description_number")));
            slidePic.setDescription_open(cursor.getInt(cursor.getColumnIndex("description_open")));
            slidePic.setDescription_size(cursor.getInt(cursor.getColumnIndex("description_size")));
            slidePic.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
            slidePics.add(slidePic);
        }
        cursor.close();
        return slidePics;
    }

    /**
     * 同步插入单条记录
     * @param slidePic
     * @return
     */
    public boolean SynchronyData2DB(SlidePic slidePic) {
        // The ContentValues are built before taking the lock so the locked section covers only the
        // check and the insert.
        ContentValues cv =new ContentValues();
        cv.put("catid",slidePic.getCataId());
        cv.put("catName", slidePic.getCatName());
        cv.put("contentid" ,slidePic.getContentid());
        cv.put("description",slidePic.getDescription());
        cv.put("modelid" ,slidePic.getModelid());
        cv.put("thumb" ,slidePic.getThumb());
        cv.put("title" ,slidePic.getTitle());
        cv.put("localImagePath",slidePic.getLocalImagePath());
        cv.put("thumbpic",slidePic.getThumbpic());
        cv.put("style",slidePic.getStyle());
        cv.put("title_number",slidePic.getTitle_number());
        cv.put("title_size",slidePic.getTitle_size());
        cv.put("description_number",slidePic.getDescription_number());
        cv.put("description_open",slidePic.getDescription_open());
        cv.put("description_size",slidePic.getDescription_size());
        cv.put("appName",slidePic.getAppName());

        synchronized (_writeLock){
            // The duplicate check runs inside the transaction and under the lock, so two
            // SlideDbHelper calls for the same contentid, catid and appName cannot both pass it.
            db.beginTransaction();
            try{
                if (!ExistByContentidAndCatid(slidePic.getContentid(),slidePic.getCataId(),slidePic.getAppName())){
                    db.insert("slideList", null, cv);
                    db.setTransactionSuccessful();
                }else{
                    // The finally block still runs on this return; with no
                    // setTransactionSuccessful the transaction ends without committing, and false
                    // tells the caller the row already existed.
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
     * 批量同步插入数据
     * @param slidePics
     * @return
     */
    public boolean SynchronyData2DB(List<SlidePic> slidePics) {
        // One ContentValues per element, index-aligned with slidePics so the loop below can pair
        // each set with its source object for the duplicate check.
        List<ContentValues> list =new ArrayList<ContentValues>();
        for (int i = 0,count=slidePics.size();i<count;i++){
            SlidePic slidePic =(SlidePic)slidePics.get(i);
            ContentValues cv =new ContentValues();
            cv.put("catid",slidePic.getCataId());
            cv.put("catName", slidePic.getCatName());
            cv.put("contentid" ,slidePic.getContentid());
            cv.put("description",slidePic.getDescription());
            cv.put("modelid" ,slidePic.getModelid());
            cv.put("thumb" ,slidePic.getThumb());
            cv.put("title" ,slidePic.getTitle());
            cv.put("localImagePath",slidePic.getLocalImagePath());
            cv.put("thumbpic",slidePic.getThumbpic());
            cv.put("style", slidePic.getStyle());
            cv.put("title_number", slidePic.getTitle_number());
            cv.put("title_size", slidePic.getTitle_size());
            cv.put("description_number", slidePic.getDescription_number());
            cv.put("description_open", slidePic.getDescription_open());
            cv.put("description_size", slidePic.getDescription_size());
            cv.put("appName",slidePic.getAppName());
            list.add(cv);
        }
        synchronized (_writeLock){
            db.beginTransaction();
            try{
                for (int i = 0,count=list.size();i<count;i++) {
                    SlidePic slidePic =slidePics.get(i);
                    // Here duplicates are judged by contentid and appName only, ignoring catid.
                    // The check sees rows inserted earlier in this same transaction, so a
                    // contentid repeated within the list is stored once.
                    if(!ExistByContentid(slidePic.getContentid(),slidePic.getAppName())){
                        db.insert("slideList", null, list.get(i));
                    }
                }
                // The commit covers the whole batch; an exception before it rolls back rows
                // already inserted in this call and returns false.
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
     * 根据contentid删除指定记录
     * @return
     */
    public boolean Delete(int id,String appName){
        //先判断是否存在
        if (!ExistByContentid(id,appName))
            return false;
        // Reached only when at least one match exists; every row with this contentid and appName
        // is removed, and false otherwise means no match or a thrown exception.
        String sql="contentid=? and appName=?";
        String para[]={String.valueOf(id),String.valueOf(appName)};
        try
        {
            db.delete("slideList", sql,para);
        }
        catch (Exception ex)
        {
            return false;
        }
        return true;
    }

    /**
     * 根据catid删除指定记录
     * @return
     */
    public boolean DeleteByCatid(int catid,String appName){
        //先判断是否存在
        if (!ExistByCatid(catid,appName))
            return false;
        // Same pattern as Delete but keyed by catid, so it removes every slide in that category
        // for the given appName.
        String sql="catid=? and appName=?";
        String para[]={String.valueOf(catid),String.valueOf(appName)};
        try
        {
            db.delete("slideList", sql,para);
        }
        catch (Exception ex)
        {
            return false;
        }
        return true;
    }



}
