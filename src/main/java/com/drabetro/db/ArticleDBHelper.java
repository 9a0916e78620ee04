/*
 * Caches articles in the local SQLite table articleList, keyed by contentid alone. Inserts stamp
 * storeTime with the current time in milliseconds, and DeleteBefore later drops rows older than
 * twenty days by that stamp. The SynchronyData2DB overloads check Exist and insert inside a
 * transaction under the class-wide _writeLock, skipping ids already stored, while reads map rows
 * back to Article through GetArticleListByWhere or getArticleById. Updates either rewrite columns
 * in place, which keeps storeTime, or delete and re-insert, which resets it.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.Article;
import com.drabetro.model.DrabetroItem;

import java.util.ArrayList;
import java.util.List;

public class ArticleDBHelper {
	// 数据库
	private DBHelper.DatabaseHelper dbHelper;
	/**
	 * Writable handle opened in the constructor and shared by every method until Close.
	 */
	private SQLiteDatabase db;

	// 写入锁，插入数据时加锁
	public static final byte[] _writeLock = new byte[0];

	public ArticleDBHelper(Context context) {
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
	 * 判断指定文章是否存在
	 * 
	 * @param contentId
	 */
	public boolean Exist(int contentId)
	{

		// True as soon as one row with this contentid is found; the loop never goes past the first
		// row.
		boolean result = false;
		String sql = "contentid=?";
		String[] params = new String[] {String.valueOf(contentId)};
		Cursor cursor = db.query("articleList", null, sql, params,
				null, null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				result = true;
				break;
			}
		}
		cursor.close();

		return result;
	}

	/**
	 * 取得单篇文章
	 * 
	 * @param contentId
	 */
	public Article GetArticleItemEntity(int contentId)
	{
		String where = "contentid=?";
		String[] params = new String[] { String.valueOf(contentId)};
		// contentid is treated as unique, so only the first row by id is fetched, and null is
		// returned when there is none.
		String limit = "1";

		List<Article> articles = GetArticleListByWhere(limit, where, params);

		if (articles.size() > 0) {
			return articles.get(0);
		}

		return null;
	}

	/**
	 * 通过条件及参数查询数据
	 * 
	 * @param limit
	 * @param where
	 * @param params
	 */
	public List<Article> GetArticleListByWhere(String limit, String where, String[] params)
	{

		// Returns an empty list rather than null when nothing matches; rows come back in ascending
		// auto id, that is, insertion order.
		List<Article> articles = new ArrayList<Article>();

		Cursor cursor = db.query("articleList", null, where, params,
				null, null, "id asc", limit);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				Article article = new Article();
				article.setContentid(cursor.getInt(cursor
						.getColumnIndex("contentid"))); // ContentId
				article.setModelid(cursor.getInt(cursor
						.getColumnIndex("modelid"))); // modelid
				article.setTopicid(cursor.getInt(cursor
						.getColumnIndex("topicid"))); // topicid
				article.setComments(cursor.getInt(cursor
						.getColumnIndex("comments"))); // comments
				article.setPublished(cursor.getString(cursor
						.getColumnIndex("published"))); // published
				article.setThumb(cursor.getString(cursor
						.getColumnIndex("thumb"))); // thumb
				article.setTitle(cursor.getString(cursor.getColumnIndex("title"))); // title
				article.setDescription(cursor.getString(cursor.getColumnIndex("description"))); // description
				article.setSource(cursor.getString(cursor.getColumnIndex("source"))); // source
				article.setContent(cursor.getString(cursor.getColumnIndex("content"))); // content
				article.setIsFull(cursor.getInt(cursor.getColumnIndex("isFull"))); // isFull
				article.setIsReaded(cursor.getInt(cursor.getColumnIndex("isReaded"))); // isReaded
				article.setShareurl(cursor.getString(cursor.getColumnIndex("shareUrl")));
				article.setLocalImagePath(cursor.getString(cursor.getColumnIndex("localImagePath")));
				article.setStoreTime(cursor.getString(cursor.getColumnIndex("storeTime")));
				articles.add(article);
			}
		}

		cursor.close();

		return articles;
	}


	/**
	 * 数据同步到数据库
	 * 
	 * @param articleItem
	 */
	public boolean SynchronyData2DB(Article articleItem)
	{
		ContentValues values = new ContentValues();
		values.put("contentid", articleItem.getContentid());
		values.put("modelid", articleItem.getModelid());
		values.put("topicid", articleItem.getTopicid());
		values.put("comments", articleItem.getComments());
		values.put("published", articleItem.getPublished());
		values.put("thumb", articleItem.getThumb());
		values.put("title", articleItem.getTitle());
		values.put("description", articleItem.getDescription());
		values.put("source", articleItem.getSource());
		values.put("content", articleItem.getContent());
		values.put("isReaded", articleItem.getIsReaded());
		values.put("isFull", articleItem.getIsFull());
		values.put("shareUrl", articleItem.getShareurl());
		// storeTime is the insert moment, not a field of the article, so each re-insert restarts
		// the twenty-day age used by DeleteBefore.
		values.put("storeTime", String.valueOf(System.currentTimeMillis()));
		values.put("localImagePath", articleItem.getLocalImagePath());

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				if (!Exist(articleItem.getContentid())) {
					db.insert("articleList", null, values);
					// Only the insert path marks success; a duplicate returns false and
					// endTransaction rolls back an empty transaction.
					db.setTransactionSuccessful();
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {

				return false;
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Bulk insert that skips stored ids and commits the new rows in one transaction; an exception
	 * rolls them all back and returns false, and skipped items still count as success.
	 */
	public boolean SynchronyData2DB(List<Article> articleList)
	{
		List<ContentValues> valueList = new ArrayList<ContentValues>();
		int size = articleList.size();
		for (int i = 0; i < size; i++) {
			Article articleItem = articleList.get(i);
			ContentValues values = new ContentValues();
			values.put("contentid", articleItem.getContentid());
			values.put("modelid", articleItem.getModelid());
			values.put("topicid", articleItem.getTopicid());
			values.put("comments", articleItem.getComments());
			values.put("published", articleItem.getPublished());
			values.put("thumb", articleItem.getThumb());
			values.put("title", articleItem.getTitle());
			values.put("description", articleItem.getDescription());
			values.put("source", articleItem.getSource());
			values.put("content", articleItem.getContent());
			values.put("isReaded", articleItem.getIsReaded());
			values.put("isFull", articleItem.getIsFull());
			values.put("shareUrl", articleItem.getShareurl());
			values.put("storeTime",String.valueOf(System.currentTimeMillis()));
			values.put("localImagePath", articleItem.getLocalImagePath());
			valueList.add(values);
		}
		
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				int count = valueList.size();
				for (int i = 0; i < count; i++) {
					// 判断ID是否已经存在数据库，存在则跳过该条
					if (!Exist(articleList.get(i).getContentid())) {
						db.insert("articleList", null, valueList.get(i));
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {

				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}
	
	/**
	 * Same as the list overload above but for generic items; the boolean argument only selects
	 * this overload, and each item is cast to Article before the lock, so a wrong type throws
	 * before any write.
	 */
	public boolean SynchronyData2DB(List<DrabetroItem> articleList, boolean f) {
		List<ContentValues> valueList = new ArrayList<ContentValues>();
		int size = articleList.size();
		for (int i = 0; i < size; i++) {
			Article articleItem = (Article) articleList.get(i);
			ContentValues values = new ContentValues();
			values.put("contentid", articleItem.getContentid());
			values.put("modelid", articleItem.getModelid());
			values.put("topicid", articleItem.getTopicid());
			values.put("comments", articleItem.getComments());
			values.put("published", articleItem.getPublished());
			values.put("thumb", articleItem.getThumb());
			values.put("title", articleItem.getTitle());
			values.put("description", articleItem.getDescription());
			values.put("source", articleItem.getSource());
			values.put("content", articleItem.getContent());
			values.put("isReaded", articleItem.getIsReaded());
			values.put("isFull", articleItem.getIsFull());
			values.put("shareUrl", articleItem.getShareurl());
			values.put("storeTime", String.valueOf(System.currentTimeMillis()));
			values.put("localImagePath", articleItem.getLocalImagePath());
			valueList.add(values);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				int count = valueList.size();
				for (int i = 0; i < count; i++) {
					// 判断ID是否已经存在数据库，存在则跳过该条
					if (!Exist(((Article) articleList.get(i)).getContentid())) {
						db.insert("articleList", null, valueList.get(i));
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {

				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}
	
	/**
	 * 通过contentid取得文章
	 * 
	 * @param contentId
	 */
	public Article getArticleById(int contentId) {
		// Unlike GetArticleItemEntity, the query has no ordering, so with duplicate ids whichever
		// row SQLite returns first is used; any exception during reading yields null.
		if (!Exist(contentId))
			return null;
		Article article = null;
		String sql = "contentid=?";
		String[] params = new String[] { String.valueOf(contentId) };
		try {
			Cursor cursor = db.query("articleList", null, sql, params, null,
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					article = new Article();
					article.setContentid(cursor.getInt(cursor
							.getColumnIndex("contentid"))); // ContentId
					article.setModelid(cursor.getInt(cursor
							.getColumnIndex("modelid"))); // modelid
					article.setTopicid(cursor.getInt(cursor
							.getColumnIndex("topicid"))); // topicid
					article.setComments(cursor.getInt(cursor
							.getColumnIndex("comments"))); // comments
					article.setPublished(cursor.getString(cursor
							.getColumnIndex("published"))); // published
					article.setThumb(cursor.getString(cursor
							.getColumnIndex("thumb"))); // thumb
					article.setTitle(cursor.getString(cursor
							.getColumnIndex("title"))); // title
					article.setDescription(cursor.getString(cursor
							.getColumnIndex("description"))); // description
					article.setSource(cursor.getString(cursor
							.getColumnIndex("source"))); // source
					article.setContent(cursor.getString(cursor
							.getColumnIndex("content"))); // content
					article.setIsFull(cursor.getInt(cursor
							.getColumnIndex("isFull"))); // isFull
					article.setIsReaded(cursor.getInt(cursor
							.getColumnIndex("isReaded"))); // isReaded
					article.setShareurl(cursor.getString(cursor
							.getColumnIndex("shareUrl")));
					article.setLocalImagePath(cursor.getString(cursor
							.getColumnIndex("localImagePath")));
					article.setStoreTime(cursor.getString(cursor
							.getColumnIndex("storeTime")));
					// Only the first matching row is mapped, and the break ends the read there.
					break;
				}
				cursor.close();
			}

			return article;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 从数据库中删除
	 * 
	 * @param contentId
	 */
	public boolean Delete(int contentId) {
		// Checks first so that true means a row with this id existed when the delete ran.
		if (!Exist(contentId))
			return false;

		String where = "contentid=?";
		String[] whereValue = { String.valueOf(contentId) };

		try {
			db.delete("articleList", where, whereValue);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 从数据库中删除
	 * 
	 * @param contentId
	 * @param page
	 */
	public boolean Delete(int contentId, int page) {
		if (!Exist(contentId))
			return false;

		// Matches on a page column as well as contentid, so only rows whose page equals the
		// argument are removed.
		String where = "contentid=? and page=?";
		String[] whereValue = { String.valueOf(contentId), String.valueOf(page) };

		try {
			db.delete("articleList", where, whereValue);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	public boolean DeleteBefore() {
		// 删除20天之前的文章
		String sql = "delete from articleList where  storeTime < "+ (System.currentTimeMillis()-1728000000);
		
		try {
			db.execSQL(sql);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean DeleteAll()
	{
	 
		try {
			// A null where clause deletes every row in the table.
			db.delete("articleList", null, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	

	/**
	 * 更新某一篇文章的isReaded和isFull
	 * 
	 * @param isReaded
	 * @param isFull
	 * @param contentId
	 */

	public boolean SynchronyTopicIdAndPublish2DB(int isReaded, int isFull, int contentId)
	{
		if (!Exist(contentId)) 
			return false;
		
		// Changes only the two flags in place, leaving storeTime and the other columns as they
		// were.
		String sql = "update articleList set isReaded=? , isFull=? where contentid=?";
		try {

			String[] bindArgs = new String[] { String.valueOf(isReaded),
					String.valueOf(isFull), String.valueOf(contentId) };
			db.execSQL(sql, bindArgs);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 更新某一篇文章对应的数据库字段
	 * 
	 * @param article
	 */
	public boolean SynchronyUpdateArticle2DB(Article article)
	{
		// Rewrites every stored column except contentid and storeTime, so the article keeps its
		// original store time and age.
		if (!Exist(article.getContentid())) 
			return false;
		
		String sql = "update articleList set modelid=? , topicid=?, comments=?,published=?,title=?,description=?,source=?,shareUrl=?,content=?,thumb=?,isReaded=?,localImagePath=?,isFull=? where contentid=?";
		try {

			// The values must follow the placeholder order of the statement above: thirteen set
			// columns, then contentid last for the where clause.
			Object[] bindArgs = new Object[] {
					String.valueOf(article.getModelid()),
					String.valueOf(article.getTopicid()),
					String.valueOf(article.getComments()),
					article.getPublished(),
					article.getTitle(),
					article.getDescription(),
					article.getSource(),
					article.getShareurl(),
					article.getContent(),
					article.getThumb(),
					String.valueOf(article.getIsReaded()),
					article.getLocalImagePath(),
					String.valueOf(article.getIsFull()),
					String.valueOf(article.getContentid())};
			db.execSQL(sql, bindArgs);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 更新数据库
	 * 
	 * @param article
	 */
	public boolean SynchronyUpdateDb(Article article)
	{
		// Replaces the row by deleting and re-inserting, which resets storeTime to now; the steps
		// run separately, so if the insert returns false the old row is already gone.
		if (!Exist(article.getContentid()))
			return false;
		
		if (!Delete(article.getContentid()))
			return false;
		
		if (!SynchronyData2DB(article))
			return false;
		
		return true;
			
	}
	
	/**
	 * 插入数据
	 * 
	 * @param article
	 */
	public void insertAticle(Article article)
	{
		// When the id exists the row is deleted and re-inserted here; the call below then finds it
		// present and returns false without inserting, so one row remains either way.
		if (Exist(article.getContentid())) {
			this.Delete(article.getContentid());
			this.SynchronyData2DB(article);
		}
		this.SynchronyData2DB(article);
	}
	
	
	/**
	 * 更新某一篇文章的isReaded值
	 * 
	 * @param contentId
	 * @param isReaded
	 */
	public boolean SynchronyIsReadedId2DB(int contentId, int isReaded)
	{
		// Updates only isReaded, and only for an id that already exists; a missing id returns
		// false.
		if (!Exist(contentId)) 
			return false;
		
		String sql = "update articleList set isReaded=? where contentid=?";
		try {

			String[] bindArgs = new String[] { String.valueOf(isReaded),
					String.valueOf(contentId) };
			db.execSQL(sql, bindArgs);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
}
