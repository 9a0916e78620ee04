/*
 * Maintains one SQLite database through an inner SQLiteOpenHelper subclass, which creates nineteen
 * tables when the file is new, migrates older stored versions up to version 5, and can empty the
 * tables. An outer instance holds one writable connection. The calls go in this order: construct
 * it, call OpenDB, use Insert to replace a whole table's rows inside a transaction, then call
 * Close. Insert synchronizes on a static lock shared by every instance, so delete-and-refill runs
 * from different instances do not overlap. ClearData is static and opens and closes its own
 * helper, with no outer instance involved.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DBHelper {
    /**
     * Static, so this one monitor is shared by every DBHelper in the process. The zero-length
     * array exists only to be synchronized on.
     */
    public static final byte[] _writeLock = new byte[0];
    /**
     * Set by the constructor and set again by OpenDB. Close closes whichever helper is current at
     * that point.
     */
    private DatabaseHelper dbHelper;
    /**
     * Stays null until OpenDB runs. Insert uses it without a check, so OpenDB must be called
     * before any Insert.
     */
    private SQLiteDatabase db;
    /**
     * Builds a fresh helper and asks it for a writable connection. On first use, this is where the
     * helper's onCreate or onUpgrade runs, so schema errors appear here and not in the
     * constructor.
     */
    public void OpenDB(Context context) {
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
    }
    /**
     * Closing the helper also closes the database it handed out. The null check keeps Close usable
     * when OpenDB was never called and db is still null.
     */
    public void Close() {
        dbHelper.close();
        if(db != null){
            db.close();
        }
    }
    /**
     * Only builds the helper. No database file is opened until OpenDB calls getWritableDatabase.
     */
    public  DBHelper(Context context)
    {
        dbHelper = new DatabaseHelper(context);
    }
    /**
     * Replaces every row of tbName with datas as one transaction. An empty list leaves the table
     * empty. If delete or an insert throws, setTransactionSuccessful is skipped and endTransaction
     * rolls back, so the old rows remain. SQLiteDatabase.insert returns -1 on a failed row instead
     * of throwing, and that result is not checked here, so such a row is simply absent once the
     * transaction commits.
     */
    public void Insert(List<ContentValues> datas, String tbName) {
        // The shared lock is held for the whole transaction. A second Insert from any instance
        // therefore cannot begin its delete while this one is still refilling the table.
        synchronized (_writeLock) {
            db.beginTransaction(); // 手动设置开始事务
            try {
                // A null where clause deletes all rows of the table.
                db.delete(tbName, null,null);
                // The size is read once before the loop, so the list must not change while rows
                // are being inserted.
                int len = datas.size();
                for(int i=0;i<len;i++){
                    // Rows go in list order, so the ids rise in that order. AUTOINCREMENT never
                    // reuses an id, even after the delete above. Example: if the table last held
                    // ids 1 to 10, three new rows get ids 11, 12 and 13.
                    db.insert(tbName, null,  datas.get(i));
                }
                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            } finally {
                db.endTransaction(); // 处理完成
            }
        }

    }
    /**
     * Uses a fixed file name and schema version. SQLiteOpenHelper compares DB_VERSION with the
     * version stored in the file. It calls onCreate for a new file, or onUpgrade when the stored
     * version is lower, and runs either one inside a transaction.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "drabetro_db";
        /**
         * Raising this number makes onUpgrade run from the stored version. Because the loop runs
         * through newVersion, the new number needs a matching case there.
         */
        private static final int DB_VERSION = 5;

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Only delegates to the base class.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        /**
         * Runs once for a brand-new file, and runs again from the version-4 upgrade step. Every
         * statement uses create table if not exists, so a second run creates only the missing
         * tables and leaves existing tables and their rows untouched.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            CreateNewsDealInfoTable(db);
            CreateNewsRefreshInfoDb(db);
            CreateSlideDb(db);
            CreateOfflineDb(db);
            CreateNewsDb(db);
            CreateGroupPicSingleDb(db);
            CreateGroupPicsDb(db);
            CreateGroupPicsListDb(db);
            CreateArticleDb(db);
            CreateCommentDb(db);
            CreateFavListDb(db);
            CreateColumnListDb(db);
            CreatePicTableDb(db);
            CreateMessageListDb(db);
            CreateConmmentDealInfoTable(db);
            CreateVediosListDb(db);
            CreateSpecialListDb(db);
            CreateActionListDb(db);
            CreateSlideSpecialDb(db);
        }

        /**
         * Each Create method builds one CREATE statement in a StringBuilder and runs it with
         * execSQL. SQLite gives varchar(n) columns TEXT affinity and does not enforce n, so longer
         * strings are stored in full.
         */
        private void CreateNewsRefreshInfoDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists newsRefreshInfoTable(");
            // AUTOINCREMENT makes SQLite keep the highest id it has ever handed out, so ids are
            // never reused after rows are deleted.
            sb.append("id integer primary key autoincrement,");
            sb.append("lastRequestTime varchar(300),");
            sb.append("menuName varchar(300),");
            sb.append("moreNews" + "  integer,");
            sb.append("currentPage" + "  integer,");
            sb.append("catid"+ "  integer,");
            sb.append("lastRefreshTime varchar(300));");
            db.execSQL(sb.toString());
        }
        /**
         * Holds three integer columns besides the id. ClearData does not list this table, so its
         * rows survive a clear.
         */
        private void CreateNewsDealInfoTable(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists newsDealInfoTable(");
            sb.append("id integer primary key autoincrement,");
            sb.append("contentid integer,");
            sb.append("isRead integer,");
            sb.append("dealSuccess integer);");

            db.execSQL(sb.toString());
        }
        private void CreatePicTableDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists picTable(");
            sb.append("id integer primary key autoincrement,");
            sb.append("localPath varchar(300),");
            sb.append("imageUrl varchar(300),");
            sb.append("uri varchar(300));");

            db.execSQL(sb.toString());
        }

        /**
         * The thumbpic, style and title_/description_ columns have the same names and types in
         * nine tables: slideList, newsList, groupPics, groupPicsList, vediosList, specialList,
         * specialslideList, actionList and favList.
         */
        private void CreateSlideDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists slideList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("catid integer,");
            sb.append("catName varchar(300),");
            sb.append("modelid integer,");
            sb.append("localImagePath varchar(300),");
            sb.append("contentid integer,");
            sb.append("title varchar(300),");
            sb.append("thumb varchar(300),");
            sb.append("thumbpic varchar(300),");
            sb.append("style varchar(300),");
            sb.append("title_number integer,");
            sb.append("title_size integer,");
            sb.append("description_number integer,");
            sb.append("description_open integer,");
            sb.append("description_size integer,");
            sb.append("appName varchar(50),");
            sb.append("description varchar(300));");
            db.execSQL(sb.toString());
        }
        private void CreateOfflineDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists offlineList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("catid integer,");
            sb.append("catName varchar(300),");
            sb.append("contentid integer,");
            sb.append("zipName varchar(300),");
            sb.append("zipPath varchar(300),");
            sb.append("imagePath varchar(300),");
            sb.append("jsonSlidePath varchar(300),");
            sb.append("jsonListPath varchar(300),");
            sb.append("contentFileId varchar(300),");
            sb.append("contentFilePath varchar(300));");
            db.execSQL(sb.toString());
        }

        /**
         * No table here declares a foreign key, so SQLite does not check fatherId against any
         * other table.
         */
        private void CreateGroupPicSingleDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists groupSingle(");
            sb.append("id integer primary key autoincrement,");
            sb.append("sort integer,");
            sb.append("fatherId integer,");
            sb.append("localImagePath varchar(300),");
            sb.append("image varchar(300),");
            sb.append("note varchar(300));");
            db.execSQL(sb.toString());
        }

        /**
         * content is declared TEXT, while the other string columns are varchar. Both get TEXT
         * affinity, so the difference does not change how values are stored.
         */
        private void CreateArticleDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists articleList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("contentid integer,");
            sb.append("modelid integer,");
            sb.append("topicid integer,");
            sb.append("comments integer,");
            // published and storeTime are text columns, so ordering or comparing them compares
            // strings, not dates.
            sb.append("published varchar(30)," );
            sb.append("storeTime varchar(30)," );
            sb.append("title varchar(200),");
            sb.append("description varchar(30),");
            sb.append("source varchar(300),");
            sb.append("shareUrl varchar(300),");
            sb.append("localImagePath varchar(300),");
            sb.append("content TEXT,");
            sb.append("isReaded integer,");
            sb.append("isFull integer,");
            sb.append("thumb varchar(300));");
            db.execSQL(sb.toString());
        }

        /**
         * newsList is one of the eight tables that DropAndCreate5 drops, so the version-4 step
         * rebuilds it with exactly this layout.
         */
        private void CreateNewsDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists newsList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("contentid integer,");
            sb.append("modelid integer,");
            sb.append("title varchar(200),");
            sb.append("thumb varchar(300),");
            sb.append("description varchar(30)," );
            sb.append("localImagePath varchar(300)," );
            sb.append("sorttime varchar(300)," );
            sb.append("comments integer,");
            sb.append("isReaded integer,");
            // refreshTime is part of this fresh layout and is also the column that the version-1
            // upgrade step adds.
            sb.append("refreshTime varchar(300),");
            sb.append("isFull integer,");
            sb.append("catid integer,");
            sb.append("thumbpic varchar(300),");
            sb.append("style varchar(300),");
            sb.append("title_number integer,");
            sb.append("title_size integer,");
            sb.append("description_number integer,");
            sb.append("description_open integer,");
            sb.append("description_size integer,");
            sb.append("cateName varchar(300));");
            db.execSQL(sb.toString());
        }

        private void CreateGroupPicsDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists groupPics(");
            sb.append("id integer primary key autoincrement,");
            sb.append("contentid integer,");
            sb.append("topicid integer,");
            sb.append("comments integer,");
            sb.append("published varchar(300),");
            sb.append("sorttime varchar(300),");
            sb.append("title varchar(200),");
            sb.append("thumb varchar(200),");
            sb.append("localImagePath varchar(300),");
            sb.append("source varchar(200),");
            sb.append("shareurl varchar(200),");
            sb.append("allowcomment integer,");
            sb.append("isReaded integer,");
            sb.append("isFull integer,");
            sb.append("thumbpic varchar(300),");
            sb.append("style varchar(300),");
            sb.append("title_number integer,");
            sb.append("title_size integer,");
            sb.append("description_number integer,");
            sb.append("description_open integer,");
            sb.append("description_size integer,");
            sb.append("description varchar(300));");
            db.execSQL(sb.toString());
        }

        private void CreateGroupPicsListDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists groupPicsList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("contentid integer,");
            sb.append("title varchar(200),");
            sb.append("thumb varchar(300),");
            sb.append("comments integer,");
            sb.append("sorttime varchar(300),");
            sb.append("refreshTime varchar(300),");
            sb.append("isReaded integer,");
            sb.append("isFull integer,");
            sb.append("width integer,");
            sb.append("height integer,");
            sb.append("catid integer,");
            sb.append("modelid integer,");
            sb.append("thumbpic varchar(300),");
            sb.append("style varchar(300),");
            sb.append("title_number integer,");
            sb.append("title_size integer,");
            sb.append("description_number integer,");
            sb.append("description_open integer,");
            sb.append("description_size integer,");
            sb.append("description varchar(300));");
            db.execSQL(sb.toString());
        }
        private void CreateVediosListDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists vediosList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("contentid integer,");
            sb.append("title varchar(200),");
            sb.append("thumb varchar(300),");
            sb.append("comments integer,");
            sb.append("sorttime varchar(300),");
            sb.append("refreshTime varchar(300),");
            sb.append("modelid integer,");
            sb.append("catid integer,");
            sb.append("playtime integer,");
            sb.append("appName varchar(300),");
            sb.append("thumbpic varchar(300),");
            sb.append("style varchar(300),");
            sb.append("title_number integer,");
            sb.append("title_size integer,");
            sb.append("description_number integer,");
            sb.append("description_open integer,");
            sb.append("description_size integer,");
            sb.append("description varchar(300));");
            db.execSQL(sb.toString());
        }
        /**
         * specialList and specialslideList have the same columns. The only difference is that
         * appName is varchar(300) here and varchar(50) there, and with TEXT affinity both hold any
         * length.
         */
        private void CreateSpecialListDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists specialList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("contentid integer,");
            sb.append("title varchar(200),");
            sb.append("thumb varchar(300),");
            sb.append("sorttime varchar(300),");
            sb.append("refreshTime varchar(300),");
            sb.append("catid integer,");
            sb.append("appName varchar(300),");
            sb.append("modelid integer,");
            sb.append("thumbpic varchar(300),");
            sb.append("style varchar(300),");
            sb.append("title_number integer,");
            sb.append("title_size integer,");
            sb.append("description_number integer,");
            sb.append("description_open integer,");
            sb.append("description_size integer,");
            sb.append("description varchar(300));");
            db.execSQL(sb.toString());
        }
        private void CreateSlideSpecialDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists specialslideList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("contentid integer,");
            sb.append("title varchar(200),");
            sb.append("thumb varchar(300),");
            sb.append("sorttime varchar(300),");
            sb.append("refreshTime varchar(300),");
            sb.append("catid integer,");
            sb.append("modelid integer,");
            sb.append("appName varchar(50),");
            sb.append("thumbpic varchar(300),");
            sb.append("style varchar(300),");
            sb.append("title_number integer,");
            sb.append("title_size integer,");
            sb.append("description_number integer,");
            sb.append("description_open integer,");
            sb.append("description_size integer,");
            sb.append("description varchar(300));");
            db.execSQL(sb.toString());
        }
        private void CreateActionListDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists actionList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("contentid integer,");
            sb.append("title varchar(200),");
            sb.append("thumb varchar(300),");
            sb.append("sorttime varchar(300),");
            sb.append("refreshTime varchar(300),");
            sb.append("modelid integer,");
            sb.append("catid integer,");
            sb.append("appName varchar(300),");
            sb.append("comments integer,");
            sb.append("published varchar(300),");
            sb.append("endtime varchar(300),");
            sb.append("isend integer,");
            sb.append("signed integer,");
            sb.append("thumbpic varchar(300),");
            sb.append("style varchar(300),");
            sb.append("title_number integer,");
            sb.append("title_size integer,");
            sb.append("description_number integer,");
            sb.append("description_open integer,");
            sb.append("description_size integer,");
            sb.append("description varchar(300));");
            db.execSQL(sb.toString());
        }
        /**
         * The trailing spaces after some commas are ignored by SQLite.
         */
        private void CreateCommentDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists commentList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("commentId integer,");
            sb.append("topicid integer,");
            sb.append("content varchar(300), ");
            sb.append("followid integer,");
            sb.append("createdby integer,");
            sb.append("createdtime varchar(30),");
            sb.append("date varchar(30),");
            sb.append("nickname varchar(50), ");
            sb.append("status integer, ");
            sb.append("supports" + "  integer, ");
            sb.append("reports" + "  integer, ");
            sb.append("anonymous" + "  integer);");
            db.execSQL(sb.toString());
        }

        /**
         * title and thumb are declared varchar(30). As with every varchar here, SQLite stores
         * longer values without truncating them.
         */
        private void CreateFavListDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists favList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("modelid integer,");
            sb.append("contentid integer,");
            sb.append("comments integer,");
            sb.append("title varchar(30),");
            sb.append("thumb varchar(30),");
            sb.append("description varchar(300),");
            sb.append("localImagePath varchar(300),");
            sb.append("thumbpic varchar(300),");
            sb.append("style varchar(300),");
            sb.append("title_number integer,");
            sb.append("title_size integer,");
            sb.append("description_number integer,");
            sb.append("description_open integer,");
            sb.append("description_size integer,");
            sb.append("time varchar(30));");
            db.execSQL(sb.toString());
        }

        /**
         * columnList holds both sort and localsort, and both ico and localico, as separate
         * columns.
         */
        private void CreateColumnListDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists columnList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("catid integer,");
            sb.append("catname varchar(50), ");
            sb.append("classifyid varchar(50), ");
            sb.append("ico varchar(50), ");
            sb.append("localico varchar(50), ");
            sb.append("sort integer,");
            sb.append("localsort integer,");
            sb.append("ismovable integer,");
            sb.append("isvisiable integer);");
            db.execSQL(sb.toString());
        }

        /**
         * Runs when the stored version is below DB_VERSION. The loop starts at oldVersion itself
         * and includes newVersion, so step i is applied to a database already at version i.
         * Example: from stored version 2 to 5, i=2 creates messageList, i=3 creates
         * newsConmmentDealInfoTable, i=4 drops eight tables and reruns onCreate, and i=5 matches
         * no case. From stored version 4, only the drop-and-recreate step runs.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for(int i=oldVersion;i<=newVersion;++i) {
                switch(i) {
                    case 1:
                        // Applies only when the stored version is 1. It adds the column in place,
                        // so existing rows keep their data and get NULL in refreshTime.
                        db.execSQL(" ALTER TABLE newsList ADD COLUMN refreshTime varchar(300)");
                        break;
                    case 2:
                        // Uses create if not exists, so it has no effect if messageList is already
                        // there.
                        CreateMessageListDb(db);
                        break;
                    case 3:
                        CreateConmmentDealInfoTable(db);
                        break;
                    case 4:
                        // The order matters. Dropping first lets onCreate rebuild those eight
                        // tables with the current columns. Tables that were not dropped keep their
                        // old layout and rows, because create if not exists skips them.
                        DropAndCreate5(db);
                        onCreate(db);
                        break;
                }
            }
        }

        /**
         * Drops eight tables. groupSingle, commentList, picTable, offlineList, messageList,
         * vediosList and the other onCreate tables are left in place.
         */
        private void DropAndCreate5(SQLiteDatabase db) {
            DropSingleTable(db, "columnList");
            DropSingleTable(db, "newsList");
            DropSingleTable(db, "slideList");
            DropSingleTable(db, "groupPicsList");
            DropSingleTable(db, "groupPics");
            DropSingleTable(db, "favList");
            DropSingleTable(db, "articleList");
            DropSingleTable(db, "newsRefreshInfoTable");
        }
        /**
         * The name is concatenated into the SQL unquoted, so it must be a plain table name. IF
         * EXISTS makes a missing table a no-op.
         */
        public void DropSingleTable(SQLiteDatabase db, String menuName){
            String sql = "DROP TABLE IF EXISTS " + menuName + ";";
            db.execSQL("" + sql);
        }
        /**
         * This table is created both by onCreate and by the version-3 upgrade step.
         */
        private void CreateConmmentDealInfoTable(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists newsConmmentDealInfoTable(");
            sb.append("id integer primary key autoincrement,");
            sb.append("commentid integer,");
            sb.append("isDing integer);");
            db.execSQL(sb.toString());
        }
        /**
         * This table is created both by onCreate and by the version-2 upgrade step.
         */
        private void CreateMessageListDb(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists messageList(");
            sb.append("id integer primary key autoincrement,");
            sb.append("contentid integer,");
            sb.append("alert varchar(300), ");
            sb.append("title varchar(300), ");
            sb.append("createdtime varchar(30),");
            sb.append("isread integer,");
            sb.append("type integer,");
            sb.append("modelid integer);");
            db.execSQL(sb.toString());
        }
        @SuppressWarnings("unused")
        private void DropTable(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS messageList;");
            sb.append("DROP TABLE IF EXISTS groupPicsList;");
            sb.append("DROP TABLE IF EXISTS groupPics;");
            sb.append("DROP TABLE IF EXISTS groupSingle;");
            sb.append("DROP TABLE IF EXISTS articleList;");
            sb.append("DROP TABLE IF EXISTS newsList;");
            sb.append("DROP TABLE IF EXISTS commentList;");
            sb.append("DROP TABLE IF EXISTS columnList;");
            sb.append("DROP TABLE IF EXISTS picTable;");
            sb.append("DROP TABLE IF EXISTS offlineList;");
            sb.append("DROP TABLE IF EXISTS slideList;");
            sb.append("DROP TABLE IF EXISTS newsRefreshInfoTable;");
            sb.append("DROP TABLE IF EXISTS favList;");
            sb.append("DROP TABLE IF EXISTS vediosList;");
            sb.append("DELETE FROM specialList;");
            sb.append("DELETE FROM actionList;");
            sb.append("DELETE FROM specialslideList;");
            db.execSQL(sb.toString());
        }
        /**
         * Empties the tables without dropping them, using its own helper so it works without an
         * open DBHelper instance. newsList keeps rows whose isFull is nonzero or NULL, since
         * NULL=0 is not true; SQLite matches IsFull to isFull because column names are
         * case-insensitive. The deletes run one by one outside a transaction, so if one throws,
         * the deletes before it stay done.
         */
        public static void ClearData(Context context) {
            DatabaseHelper helper = new DatabaseHelper(context);
            // Opening writable may run onCreate or onUpgrade first, so the tables exist before any
            // delete runs.
            SQLiteDatabase db = helper.getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM newsList WHERE IsFull=0;");
            sb.append("DELETE FROM articleList;");
            sb.append("DELETE FROM picTable;");
            sb.append("DELETE FROM groupPicsList;");
            sb.append("DELETE FROM groupPics;");
            sb.append("DELETE FROM groupSingle;");
            sb.append("DELETE FROM commentList;");
            sb.append("DELETE FROM columnList;");
            sb.append("DELETE FROM offlineList;");
            sb.append("DELETE FROM slideList;");
            sb.append("DELETE FROM messageList;");
            sb.append("DELETE FROM newsConmmentDealInfoTable;");
            sb.append("DELETE FROM newsRefreshInfoTable;");
            sb.append("DELETE FROM favList;");
            sb.append("DELETE FROM vediosList;");
            sb.append("DELETE FROM specialList;");
            sb.append("DELETE FROM actionList;");
            sb.append("DELETE FROM specialslideList;");
            // execSQL runs only one statement, so each one is executed separately
            try {
                // String.split drops trailing empty strings, so the final semicolon does not
                // produce an empty statement. A statement containing a semicolon inside a literal
                // would be cut apart, so none of these statements may contain one.
                for (String sql : sb.toString().split(";")) {
                    db.execSQL(sql);
                }
            } finally {
                // Closing the helper also closes db. The finally block runs even when a delete
                // throws, so the connection is not left open.
                helper.close();
            }
        }
    }

}
