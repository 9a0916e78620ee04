/*
 * Static helpers that read and write the app's locally cached content: news lists, columns,
 * slides, notifications, comment and deal records, picture groups, videos, audios, specials,
 * actions and articles. Each call creates a new database helper on the given Context, makes one or
 * two calls on it and then closes it, so no helper outlives the method that opened it. Most
 * methods catch any Exception, print its stack trace and return a default: an empty list, false,
 * null or a new empty entity. For each list kind there is a read by column id, a delete by column
 * id, an append, and a delete-then-insert that replaces the column's cached rows. Nothing is
 * shared between calls except the stored data, so calls can come in any order, but a read only
 * sees rows that an earlier insert wrote.
 */
package com.drabetro.db;

import android.app.Activity;
import android.content.Context;

import com.drabetro.model.ActionContentNew;
import com.drabetro.model.Article;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Column;
import com.drabetro.model.Favdata;
import com.drabetro.model.GroupPic;
import com.drabetro.model.News;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.NotificationContent;
import com.drabetro.model.SlidePic;
import com.drabetro.model.SpecialNews;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and only static methods, so each method stands alone and depends on nothing but
 * its arguments and the database contents.
 */
public class DbUsingHelp {



    /**
     * 获取列表笔记<br>
     *
     * <p>
     * 数据库中没有时返回空的实体
     * @param activity this
     * @param catid 栏目ID
     * @param lastRefreshTime 最新一条数据ID
     **/
    public static NewslistPublishInfo selectNewslistPublishInfo(Context activity,
            int catid, String lastRefreshTime) {
        // Starts from a new empty entity, so the caller gets a non-null object even when nothing
        // is stored; the stored row replaces it only when Tool.isObjectDataNull says the lookup
        // returned data.
        NewslistPublishInfo entity = new NewslistPublishInfo();
        NewsRefreshInFoDBHelper mNewsRefreshInFoDBHelper = new NewsRefreshInFoDBHelper(activity);
        NewslistPublishInfo db_NewslistPublishInfo = mNewsRefreshInFoDBHelper
                .GetNewslistPublishInfoItemEntity(catid, lastRefreshTime);
        if(!Tool.isObjectDataNull(db_NewslistPublishInfo)){
            entity = db_NewslistPublishInfo;
        }

        // No try or finally here: if the lookup throws, the exception reaches the caller and this
        // Close is not run.
        mNewsRefreshInFoDBHelper.Close();
        return entity;
    }
    /**
     * 获取列表笔记<br>
     *
     * <p>
     * 数据库中没有时返回空的实体
     * @param activity this
     * @param catid 栏目ID
     * @param lastRefreshTime 最新一条数据ID
     * @param catId
     **/
    public static NewslistPublishInfo selectNewslistPublishInfoByContentId(
            Context activity, int catid, String lastRefreshTime, String catId) {
        // Same as selectNewslistPublishInfo, but the lookup also takes the catId string; this
        // matches the key that dealUpDateOrInsertByContentId writes with Exist, so a row stored
        // there is found here.
        NewslistPublishInfo entity = new NewslistPublishInfo();
        NewsRefreshInFoDBHelper mNewsRefreshInFoDBHelper = new NewsRefreshInFoDBHelper(activity);
        NewslistPublishInfo db_NewslistPublishInfo = mNewsRefreshInFoDBHelper
                .GetNewslistPublishInfoItemEntity(catid, lastRefreshTime, catId);
        if(!Tool.isObjectDataNull(db_NewslistPublishInfo)){
            entity = db_NewslistPublishInfo;
        }
        mNewsRefreshInFoDBHelper.Close();
        return entity;
    }
    /**
     * 修改资源<br>
     *
     * <p>
     * 
     * @param activity this
     * @param catid 栏目ID
     * @param entity 数据库中需要更新的实体
     * @param lastRefreshTime
     * @param catId
     **/
    public static void dealUpDateOrInsertByContentId(Activity activity, int catid,
            NewslistPublishInfo entity, String lastRefreshTime, String catId) {
        // These setters change the caller's own entity object before it is stored; catId goes into
        // menuName, the third part of the key that Exist is queried with below.
        entity.setCatid(catid);
        entity.setLastRefreshTime(lastRefreshTime);
        entity.setMenuName(catId);
        NewsRefreshInFoDBHelper mNewsRefreshInFoDBHelper = new NewsRefreshInFoDBHelper(activity);
        // Exist on (catid, lastRefreshTime, menuName), the key the read above uses, chooses between
        // update and insert, so repeating a call with the same key updates instead of inserting again.
        if (mNewsRefreshInFoDBHelper.Exist(catid, lastRefreshTime, catId)) {
            mNewsRefreshInFoDBHelper.updateData(entity);
        } else {
            mNewsRefreshInFoDBHelper.SynchronyData2DB(entity);
        }
        mNewsRefreshInFoDBHelper.Close();
    }
    /**
     * 修改资源<br>
     *
     * <p>
     * 
     * @param activity this
     * @param catid 栏目ID
     * @param entity 数据库中需要更新的实体
     * @param lastRefreshTime
     **/
    public static void dealUpDateOrInsert(Activity activity, int catid,
            NewslistPublishInfo entity, String lastRefreshTime) {
        // Here lastRefreshTime is written into menuName and no last-refresh field is set; the
        // caller's entity is changed in place before it is stored.
        entity.setCatid(catid);
        entity.setMenuName(lastRefreshTime);
        NewsRefreshInFoDBHelper mNewsRefreshInFoDBHelper = new NewsRefreshInFoDBHelper(activity);
        // Existence of the (catid, lastRefreshTime) pair chooses between updateData and
        // SynchronyData2DB, so the same pair passed twice updates the first row and does not add a
        // second.
        if (mNewsRefreshInFoDBHelper.Exist(catid, lastRefreshTime)) {
            mNewsRefreshInFoDBHelper.updateData(entity);
        } else {
            mNewsRefreshInFoDBHelper.SynchronyData2DB(entity);
        }
        mNewsRefreshInFoDBHelper.Close();
    }
    
    /**
     * 获取文章列表
     * @param activity this
     * @param catid 栏目ID
     **/
    public static List<News> selectNewsList(Activity activity, int catid) {
        // The empty list is replaced by whatever GetNewsListByPage returns; there is no try block,
        // so a failing query reaches the caller and Close is not run.
        List<News> selectOldNewsList = new ArrayList<News>();
        NewsDBHelper mNewsDBHelper = new NewsDBHelper(activity);
        selectOldNewsList = mNewsDBHelper.GetNewsListByPage(catid);
        mNewsDBHelper.Close();
        return selectOldNewsList;
    }

	
	/**
	 * 获取缓存中的栏目列表
	 * @param activity
	 * @return
	 */
	public static List<Column> getLocalColumn(Activity activity,String type) {
	    // If the query throws, this empty list is what the caller gets, so an empty result can
	    // mean either no cached columns or a failed read.
	    List<Column> columns = new ArrayList<Column>();
	    ColumnDBHelper columnldb = new ColumnDBHelper(activity);
	    try {
            // The ordering clause "localsort asc" returns columns in ascending local sort order,
            // the value that toSynchronyLocalSort2DB stores for each column.
            columns = columnldb.GetColumnListByPage("localsort asc",type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            columnldb.Close();
        }
	    return columns;
	}

	/**
	 * 获取缓存中的栏目列表
	 * @param activity
	 * @return
	 */
	public static List<Column> getLocalColumn(Activity activity, int isvisible,String type) {
	    List<Column> columns = new ArrayList<Column>();
	    ColumnDBHelper columnldb = new ColumnDBHelper(activity);
	    try {
	        // Same query as the two-argument overload, with isvisible passed as well; isvisible is
	        // the value that updataColumn and helpToSynchronyVisiable2DB store.
	        columns = columnldb.GetColumnListByPage("localsort asc",isvisible,type);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        columnldb.Close();
	    }
	    return columns;
	}

	/**
	 * 获取缓存中的栏目列表
	 * @param context
	 * @param isvisible
	 * @return
	 */
	public static List<Column> getColumnListByPage(Context context, int isvisible,String type) {
            // Makes the same call as the three-argument getLocalColumn but takes any Context, so
            // code that has no Activity can use it.
            List<Column> columns = new ArrayList<Column>();
            ColumnDBHelper columnldb = new ColumnDBHelper(context);
        try {
            columns = columnldb.GetColumnListByPage("localsort asc",isvisible,type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            columnldb.Close();
        }
		return columns;
	}

	/**
	 * 把栏目列表插入缓存
	 * @param activity
	 * @param columns
	 */
	public static void insertLocalColumn(Activity activity, List<Column> columns) {
		ColumnDBHelper columnldb = new ColumnDBHelper(activity);
		try {
			// The whole list goes to the helper in one call, and rows already stored are not
			// cleared first; deleteAllColumn can be called beforehand to replace the cached
			// columns.
			columnldb.SynchronyData2DB(columns);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			columnldb.Close();
		}

	}

	/**
	 * 修改可见度
	 * @param activity
	 * @param columnid
	 * @param isvisible
	 */
	public static void updataColumn(Activity activity, int columnid, int isvisible,String type) {
		ColumnDBHelper columnldb = new ColumnDBHelper(activity);
		try {
			// Stores a new isvisible value for one column of the given type; a failure is only
			// printed, and the caller cannot tell whether the write happened.
			columnldb.SynchronyVisiable2DB(columnid, isvisible,type);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			columnldb.Close();
		}
	}

	/**
	 * 修改可见度
	 * @param activity
	 * @param columnid
	 * @param isvisible
	 */
	public static void helpToSynchronyVisiable2DB(Activity activity,
			int columnid, int isvisible,String type) {
		ColumnDBHelper columnldb = new ColumnDBHelper(activity);
		try {
			// Makes exactly the same helper call as updataColumn, so either method can be used.
			columnldb.SynchronyVisiable2DB(columnid, isvisible,type);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			columnldb.Close();
		}
	}

	/**
	 * 删除所有的栏目
	 * @param activity
	 */
	public static void deleteAllColumn(Activity activity,String type) {
		ColumnDBHelper columnldb = new ColumnDBHelper(activity);
		try {
			// Deletion is scoped by type, so columns stored under another type remain.
			columnldb.DeleteAll(type);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			columnldb.Close();
		}

	}

	/**
	 * 修改本地排序
	 * @param activity
	 * @param columnid
	 * @param localsort
	 */
	public static void toSynchronyLocalSort2DB(Activity activity,
			int columnid, int localsort,String type) {
		ColumnDBHelper columnldb = new ColumnDBHelper(activity);
		try {
			// Stores the new localsort for one column; the getLocalColumn reads order their
			// results by this value.
			columnldb.SynchronyLocalSort2DB(columnid, localsort,type);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			columnldb.Close();
		}
	}

	/**
	 * 清空单个栏目的文字列表数据
	 * @param activity
	 * @param columnid
	 */
	public static void deleteNewsAllByCatid(Context activity, int columnid) {
		NewsDBHelper newsDb = new NewsDBHelper(activity);
		try {
			// Removes only the rows of this column id from the news helper's store; other columns
			// keep their cached lists.
			newsDb.DeleteAllByCatid(columnid);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}
	}

	/**
	 * 插入数据
	 * @param activity
	 * @param listdata
	 * @param columnid
	 * @param lastindex
	 */
	public static void insertListNews(Context activity,
			List<DrabetroItem> listdata, int columnid,String lastindex) {
		NewsDBHelper newsDb = new NewsDBHelper(activity);
		try {
			// Appends listdata under columnid and tags it with lastindex; earlier rows for the
			// column are not removed here, which is the difference from DeleteAndInsertListNews.
			newsDb.SynchronyData2DB(listdata, columnid,lastindex);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}

	}

	/**
	 * 删除所有数据并插入数据
	 * @param activity
	 * @param listdata
	 * @param columnid
	 * @param lastindex
	 */
	public static void DeleteAndInsertListNews(Context activity,
			List<DrabetroItem> listdata, int columnid,String lastindex) {
		NewsDBHelper newsDb = new NewsDBHelper(activity);
		try {
			// Delete runs before insert so that afterwards the column holds only listdata; if the
			// delete throws, the insert is skipped, and if the insert throws, the delete has
			// already happened; either exception is only printed.
			newsDb.DeleteAllByCatid(columnid);
			newsDb.SynchronyData2DB(listdata, columnid,lastindex);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}

	}

	/**
	 * 获取栏目新闻列表
	 * @param activity
	 * @param columnid
	 * @return
	 */
	public static List<News> getNewsByCatid(Activity activity, int columnid) {
		NewsDBHelper newsDb = new NewsDBHelper(activity);
		List<News> temdb = new ArrayList<News>();
		try {
			// On an exception the empty list made above is returned, so callers always get a
			// non-null list from this method.
			temdb = newsDb.GetNewsListByPage(columnid);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}

		return temdb;

	}

	/**
	 * Passes the whole slide list to SlideDbHelper in one call; slides already stored are not
	 * cleared first, and failures are only printed.
	 */
	public static void insertListSlides(Activity activity,
			List<SlidePic> listdata) {
		SlideDbHelper newDb = new SlideDbHelper(activity);
		try {
			newDb.SynchronyData2DB(listdata);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newDb.Close();
		}

	}

	/**
	 * 删除焦点图
	 * @param activity
	 * @param columnid
	 */
	public static void deleteSlideAllByCatid(Activity activity,
			int columnid, String lastid) {
		SlideDbHelper newDb = new SlideDbHelper(activity);
		try {

			// Unlike the news deletes, this one takes lastid as well as the column id, so the
			// helper is given both values to select which slides to remove.
			newDb.DeleteByCatid(columnid, lastid);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newDb.Close();
		}

	}

	/**
	 * 获取焦点图数据
	 * @param activity
	 * @param columnid
	 * @param lastindex
	 * @return
	 */
	public static List<SlidePic> getSlidePicByCatid(Activity activity,
			int columnid,String lastindex) {
		SlideDbHelper newDb = new SlideDbHelper(activity);
		List<SlidePic> temdb = new ArrayList<SlidePic>();
		try {
			// The read is keyed by column id and lastindex, the values a slide read is expected to
			// be filtered on; an exception leaves the empty list to be returned.
			temdb = newDb.GetFavListByCatid(columnid,lastindex);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newDb.Close();
		}

		return temdb;

	}

	/**
	 * 插入新闻点赞，浏览，评论等数据
	 * @param activity
	 * @param newsDealInfo
	 */
	public static void inNewsDealInfo(Activity activity,
			NewsDealInfo newsDealInfo) {
		NewsDealDBHelper newDb = new NewsDealDBHelper(activity);

		try {
			// The record is inserted only when its contentid is not yet stored, so a second call
			// for the same content leaves the first record unchanged and does not write the newer
			// counts.
			boolean Exist = newDb.Exist(newsDealInfo
					.getContentid());
			if (!Exist) {
				newDb.SynchronyData2DB(newsDealInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newDb.Close();
		}

	}

	/**
	 * Reads one page of favourites for the given type, with page and perpage passed through to
	 * GetFavListByidAndOrder; an exception yields an empty list.
	 */
	public static List<Favdata> getFavListByPageAndOrder(Activity activity, int page,
			int perpage,String type) {
		FavDBHelper newDb = new FavDBHelper(activity);
		List<Favdata> temdb = new ArrayList<Favdata>();
		try {
			temdb = newDb.GetFavListByidAndOrder(page, perpage, type);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newDb.Close();
		}

		return temdb;

	}

	/**
	 * 删除推送消息
	 * @param activity
	 */
	public static void deleteNotificationContent(Context activity) {
		MessageDBHelper newsDb = new MessageDBHelper(activity);
		try {
			// Clears every stored notification, whatever its read or type flag.
			newsDb.DeleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}
	}

	/**
	 * 插入推送消息列表
	 * @param activity
	 * @param listdata
	 */
	public static void insertNotificationContents(Context activity,
			List<NotificationContent> listdata) {
		MessageDBHelper newsDb = new MessageDBHelper(activity);
		try {
			// Appends the whole notification list without first clearing existing rows.
			newsDb.SynchronyData2DB(listdata);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}

	}

	/**
	 * 插入推送消息
	 * @param activity
	 * @param mTemp
	 */
	public static void insertNotificationContent(Context activity,
			NotificationContent mTemp) {
		MessageDBHelper newsDb = new MessageDBHelper(activity);
		try {
			// Single-item form of insertNotificationContents; there is no existence check here,
			// and isExitNotificationContent can be called first to avoid storing the same
			// contentid twice.
			newsDb.SynchronyData2DB(mTemp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}

	}
	/**
	 * 判断推送消息是否存在
	 * @param activity
	 * @param mTemp
	 * @return
	 */
    public static boolean isExitNotificationContent(Context activity,
			NotificationContent mTemp) {
		MessageDBHelper newsDb = new MessageDBHelper(activity);
		try {
			// The finally block runs before this value is handed back, so the helper is closed on
			// success as well; if Exist throws, execution falls through to return false.
			return newsDb.Exist(mTemp.getContentid());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}
		return false;

	}

	/**删除并插入推送消息
	 * @param activity
	 * @param listdata
	 */
	public static void DeleteAndInsertNotificationContents(Context activity,
			List<NotificationContent> listdata) {
		MessageDBHelper newsDb = new MessageDBHelper(activity);
		try {
			// Delete-then-insert replaces all stored notifications with listdata; if
			// SynchronyData2DB throws after DeleteAll, the old rows are already gone and the
			// exception is only printed.
			newsDb.DeleteAll();
			newsDb.SynchronyData2DB(listdata);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}

	}

	/**
	 * 获取推送消息
	 * @param activity
	 * @param page
	 * @param perpage
	 * @return
	 */
	public static List<NotificationContent> getNotificationContents(Context activity,
			int page, int perpage) {
		MessageDBHelper newsDb = new MessageDBHelper(activity);
		List<NotificationContent> temdb = new ArrayList<NotificationContent>();
		try {
			// page and perpage pass straight to the helper; an exception returns the empty list
			// made above.
			temdb = newsDb.GetNotificationContentListByidAndOrder(page, perpage);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}

		return temdb;

	}

	/**
	 * 设置消息是否已读字段，通过id
	 * @param context
	 * @param _id
	 * @param isRead
	 * @return
	 */
    public static boolean setNotificationContentIsReadById(Context context, int _id, int isRead) {
        MessageDBHelper newsDb = new MessageDBHelper(context);
        boolean isSynchronyIsRead2DB = false;
        try {
            // Updates the read flag through SynchronyIsRead2DBById, a different helper method from
            // the one setNotificationContentIsRead uses, though both take the same _id and isRead;
            // false is returned when the helper reports false or throws.
            isSynchronyIsRead2DB = newsDb.SynchronyIsRead2DBById(_id, isRead);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDb.Close();
        }
        return isSynchronyIsRead2DB;
    }

    /**
	 * 设置消息是否已读字段
	 * @param activity
	 * @param _id
	 * @param isRead
	 * @return
	 */
	public static boolean setNotificationContentIsRead(Context activity,
			int _id, int isRead) {
		MessageDBHelper newsDb = new MessageDBHelper(activity);
		boolean isSynchronyIsRead2DB = false;
		try {
			// Result starts as false and is replaced only by the helper's return value, so an
			// exception gives false.
			isSynchronyIsRead2DB = newsDb.SynchronyIsRead2DB(_id, isRead);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}
		return isSynchronyIsRead2DB;

	}

	/**
	 * 设置推送消息的类型字段
	 * @param activity
	 * @param _id
	 * @param isType
	 * @return
	 */
	public static boolean setNotificationContentIsType(Context activity,
			int _id, int isType) {
		MessageDBHelper newsDb = new MessageDBHelper(activity);
		boolean isSynchronyIsType2DB = false;
		try {
			// Stores isType for one notification; the boolean result follows the same rule as the
			// read-flag setters, false on an exception.
			isSynchronyIsType2DB = newsDb.SynchronyIsType2DB(_id, isType);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newsDb.Close();
		}
		return isSynchronyIsType2DB;
	}

	/**
	 * 判断评论是否已经存在
	 * @param context
	 * @param contentid
	 * @return
	 */
	public static boolean isExitCommentDealInfo(Context context, int contentid) {
	    // A contentid of 0 is answered with false without opening the database at all.
	    if (contentid == 0) {
            return false;
        }
        CommentsDealDBHelper newsDb = new CommentsDealDBHelper(context);
        boolean isExist = false;
        try {
            isExist = newsDb.Exist(contentid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDb.Close();
        }
        return isExist;
    }

	/**
	 * 更新评论数据
	 * @param activity
	 * @param newsDealInfo
	 * @return
	 */
	public static boolean updateCommentDealInfo(Activity activity,
			NewsDealInfo newsDealInfo) {
        // A missing or empty record, as Tool.isObjectDataNull judges it, returns false before any
        // helper is created.
        if (Tool.isObjectDataNull(newsDealInfo)) {
            return false;
        } else {
            // The result stays false unless SynchronyData2DB returns, so an exception from Exist
            // or the write gives false.
            boolean isSynchronyIsType2DB = false;
            CommentsDealDBHelper newsDb = new CommentsDealDBHelper(activity);
            try {
                boolean exist = newsDb.Exist(newsDealInfo.getContentid());
                if (!exist) {
                    isSynchronyIsType2DB = newsDb.SynchronyData2DB(newsDealInfo);
                } else {
                   isSynchronyIsType2DB = newsDb.SynchronyData2DB(newsDealInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                newsDb.Close();

            }
            return isSynchronyIsType2DB;
	    }
	}
	/************************************ 组图列表 ***********************************/

    /**
     * 获取组图列表
     * @param activity this
     * @param catid 栏目ID
     **/
    public static List<GroupPic> GetGroupPicsListByPage(Activity activity, int catid) {
        List<GroupPic> mGroupPics = new ArrayList<GroupPic>();
        GroupPicListDBHelper mGroupPicListDBHelper = new GroupPicListDBHelper(activity);
        try {
            // Reads the picture groups cached for catid; an exception returns the empty list
            // created above.
            mGroupPics = mGroupPicListDBHelper.GetNewsListByPage(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mGroupPicListDBHelper.Close();
        }
        return mGroupPics;
    }

    /**
     * 清空单个栏目下所有的组图
     * @param context
     * @param columnid
     */
    public static void deleteGroupPicsAllByCatid(Context context, int columnid) {
        GroupPicListDBHelper mGroupPicListDBHelper = new GroupPicListDBHelper(context);
        try {
            // Removes the picture groups cached for this column only.
            mGroupPicListDBHelper.DeleteAllByCatid(columnid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mGroupPicListDBHelper.Close();
        }
    }

    /**
     * 插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void insertGroupPics(Context context, List<DrabetroItem> listdata, int columnid,String lastindex) {
        GroupPicListDBHelper mGroupPicListDBHelper = new GroupPicListDBHelper(context);
        try {
            // Appends picture groups under columnid with lastindex; existing rows for the column
            // stay.
            mGroupPicListDBHelper.SynchronyData2DB(listdata, columnid,lastindex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mGroupPicListDBHelper.Close();
        }

    }

    /**
     * 删除所有数据并插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void DeleteAndInsertGroupPics(Context context, List<DrabetroItem> listdata,int columnid,String lastindex) {
        GroupPicListDBHelper mGroupPicListDBHelper = new GroupPicListDBHelper(context);
        try {
            // Clearing the column before inserting makes listdata the only cached picture groups
            // for it; an exception from either step is only printed.
            mGroupPicListDBHelper.DeleteAllByCatid(columnid);
            mGroupPicListDBHelper.SynchronyData2DB(listdata, columnid,lastindex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mGroupPicListDBHelper.Close();
        }

    }
    /************************************** 视频列表 ***********************************************/
    /**
     * 获取视频列表
     * @param activity this
     * @param catid 栏目ID
     **/
    public static List<VideoNews> GetVediosListByPage(Activity activity, int catid) {
        List<VideoNews> mVideoNews = new ArrayList<VideoNews> ();
        VediosListDBHelper mVediosListDBHelper = new VediosListDBHelper(activity);
        try {
            // Reads the videos cached for catid from VediosListDBHelper; an exception returns the
            // empty list.
            mVideoNews = mVediosListDBHelper.GetNewsListByPage(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mVediosListDBHelper.Close();
        }
        return mVideoNews;
    }

    /**
     * 清空单个栏目下所有的视频
     * @param context
     * @param columnid
     */
    public static void deleteVediosListAllByCatid(Context context, int columnid) {
        VediosListDBHelper mVediosListDBHelper = new VediosListDBHelper(context);
        try {
            // Clears this column's rows in VediosListDBHelper, which the audio methods below also
            // use.
            mVediosListDBHelper.DeleteAllByCatid(columnid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mVediosListDBHelper.Close();
        }
    }

    /**
     * 插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void insertVedios(Context context, List<DrabetroItem> listdata, int columnid,String lastindex) {
        VediosListDBHelper mVediosListDBHelper = new VediosListDBHelper(context);
        try {
            // Appends videos under columnid with lastindex, leaving existing rows for the column.
            mVediosListDBHelper.SynchronyData2DB(listdata, columnid,lastindex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mVediosListDBHelper.Close();
        }

    }

    /**
     * 删除所有数据并插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void DeleteAndInsertVedios(Context context, List<DrabetroItem> listdata,int columnid,String lastindex) {
        VediosListDBHelper mVediosListDBHelper = new VediosListDBHelper(context);
        try {
            // Delete-then-insert replaces the column's cached videos with listdata.
            mVediosListDBHelper.DeleteAllByCatid(columnid);
            mVediosListDBHelper.SynchronyData2DB(listdata, columnid,lastindex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mVediosListDBHelper.Close();
        }

    }
				        ////////////////////////////////音频列表数据缓存开始///////////////////////////////////////
    
    /**
     * 获取音频列表
     * @param activity this
     * @param catid 栏目ID
     **/
    public static List<VideoNews> GetAudiosListByPage(Activity activity, int catid) {
        // Makes exactly the same helper call as GetVediosListByPage, so for one catid both methods
        // return the same rows; audio and video caches can only be kept apart by using different
        // column ids.
        List<VideoNews> mAudiosNews = new ArrayList<VideoNews> ();
        VediosListDBHelper mVediosListDBHelper = new VediosListDBHelper(activity);
        try {
            mAudiosNews = mVediosListDBHelper.GetNewsListByPage(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mVediosListDBHelper.Close();
        }
        return mAudiosNews;
    }

    /**
     * 清空单个栏目下所有的音频数据
     * @param context
     * @param columnid
     */
    public static void deleteAudiosListAllByCatid(Context context, int columnid) {
        VediosListDBHelper mVediosListDBHelper = new VediosListDBHelper(context);
        try {
            // Because the helper is VediosListDBHelper, this clears the same rows that
            // deleteVediosListAllByCatid clears for the same column id.
            mVediosListDBHelper.DeleteAllByCatid(columnid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mVediosListDBHelper.Close();
        }
    }

    /**
     * 插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void insertAudios(Context context, List<DrabetroItem> listdata, int columnid,String lastindex) {
        VediosListDBHelper mVediosListDBHelper = new VediosListDBHelper(context);
        try {
            // Same call as insertVedios, so audio items are stored alongside video items under
            // columnid.
            mVediosListDBHelper.SynchronyData2DB(listdata, columnid,lastindex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mVediosListDBHelper.Close();
        }

    }

    /**
     * 删除所有数据并插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void DeleteAndInsertAudios(Context context, List<DrabetroItem> listdata,int columnid,String lastindex) {
        VediosListDBHelper mVediosListDBHelper = new VediosListDBHelper(context);
        try {
            // Same delete-then-insert as DeleteAndInsertVedios; calling it replaces any videos
            // cached under this column id as well.
            mVediosListDBHelper.DeleteAllByCatid(columnid);
            mVediosListDBHelper.SynchronyData2DB(listdata, columnid,lastindex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mVediosListDBHelper.Close();
        }

    }
	
    /************************** 专题列表 ****************************/
    /**
     * 获取专题列表
     * @param activity this
     * @param catid 栏目ID
     **/
    public static List<SpecialNews> GetSpecialsListByPage(Activity activity, int catid) {
        List<SpecialNews> mSpecialLists = new ArrayList<SpecialNews>();
        SpecialListDBHelper mSpecialListDBHelper = new SpecialListDBHelper(activity);
        try {
            // Reads the special-topic list cached for catid; an exception returns the empty list.
            mSpecialLists = mSpecialListDBHelper.GetNewsListByPage(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSpecialListDBHelper.Close();
        }
        return mSpecialLists;
    }

    /**
     * 清空单个栏目下所有的专题
     * @param context
     * @param columnid
     */
    public static void deleteSpecialNewsListAllByCatid(Context context, int columnid) {
        SpecialListDBHelper mSpecialListDBHelper = new SpecialListDBHelper(context);
        try {
            // Removes the special-topic rows of this column only; the special slides kept by
            // SpecialSlideListDBHelper are not touched.
            mSpecialListDBHelper.DeleteAllByCatid(columnid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSpecialListDBHelper.Close();
        }
    }

    /**
     * 插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void insertSpecialNews(Context context, List<DrabetroItem> listdata, int columnid,String lastindex) {
        SpecialListDBHelper mSpecialListDBHelper = new SpecialListDBHelper(context);
        try {
            // Appends special topics under columnid with lastindex without clearing the column
            // first.
            mSpecialListDBHelper.SynchronyData2DB(listdata, columnid,lastindex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSpecialListDBHelper.Close();
        }

    }

    /**
     * 删除所有数据并插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void DeleteAndInsertSpecialNews(Context context, List<DrabetroItem> listdata,int columnid,String lastindex) {
        SpecialListDBHelper mSpecialListDBHelper = new SpecialListDBHelper(context);
        try {
            // Clears then refills the column so it holds only listdata.
            mSpecialListDBHelper.DeleteAllByCatid(columnid);
            mSpecialListDBHelper.SynchronyData2DB(listdata, columnid,lastindex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSpecialListDBHelper.Close();
        }

    }
	
    /************************* 专题幻灯片列表 ******************************/
    /**
     * 获取专题幻灯片列表
     * @param activity this
     * @param catid 栏目ID
     **/
    public static List<SpecialNews> GetSpecialsSlideListByPage(Activity activity, int catid) {
        List<SpecialNews> mSpecialSlide = new ArrayList<SpecialNews>();
        SpecialSlideListDBHelper mSpecialSlideListDBHelper = new SpecialSlideListDBHelper(activity);
        try {
            // Reads special-topic slides from SpecialSlideListDBHelper, a helper apart from the
            // special-topic list, though both return SpecialNews.
            mSpecialSlide = mSpecialSlideListDBHelper.GetNewsListByPage(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSpecialSlideListDBHelper.Close();
        }
        return mSpecialSlide;
    }

    /**
     * 清空单个栏目下所有的专题幻灯片
     * @param context
     * @param columnid
     */
    public static void deleteSpecialSlideNewsListAllByCatid(Context context, int columnid) {
        SpecialSlideListDBHelper mSpecialSlideListDBHelper = new SpecialSlideListDBHelper(context);
        try {
            // Clears only this column's special slides.
            mSpecialSlideListDBHelper.DeleteAllByCatid(columnid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSpecialSlideListDBHelper.Close();
        }
    }

    /**
     * 插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void insertSpecialSlideNews(Context context, List<DrabetroItem> listdata, int columnid,String lastindex) {
        SpecialSlideListDBHelper mSpecialSlideListDBHelper = new SpecialSlideListDBHelper(context);
        try {
            // Appends special slides under columnid with lastindex.
            mSpecialSlideListDBHelper.SynchronyData2DB(listdata, columnid,lastindex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSpecialSlideListDBHelper.Close();
        }

    }

    /**
     * 删除所有数据并插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void DeleteAndInsertSpecialSlideNews(Context context, List<DrabetroItem> listdata,int columnid,String lastindex) {
        SpecialSlideListDBHelper mSpecialSlideListDBHelper = new SpecialSlideListDBHelper(context);
        try {
            // Delete-then-insert replaces the column's special slides with listdata.
            mSpecialSlideListDBHelper.DeleteAllByCatid(columnid);
            mSpecialSlideListDBHelper.SynchronyData2DB(listdata, columnid,lastindex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSpecialSlideListDBHelper.Close();
        }

    }
	
    /************************* 活动列表 ******************************/
    /**
     * 获取活动列表
     * @param activity this
     * @param catid 栏目ID
     **/
    public static List<ActionContentNew> GetActionsListByPage(Activity activity, int catid ,String type) {
        List<ActionContentNew>  mActions = new ArrayList<ActionContentNew> ();
        ActionsListDBHelper mActionDbHelper = new ActionsListDBHelper(activity);
        try {
            // Action reads also take type, so the same catid can hold separate lists for different
            // types.
            mActions = mActionDbHelper.GetNewsListByPage(catid,type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mActionDbHelper.Close();
        }
        return mActions;
    }

    /**
     * 清空单个栏目下所有的活动
     * @param context
     * @param columnid
     */
    public static void deleteActionListAllByCatid(Context context, int columnid,String type) {
        ActionsListDBHelper mActionDbHelper = new ActionsListDBHelper(context);
        try {
            // Deletion is scoped by both column id and type, so actions of other types in the same
            // column remain.
            mActionDbHelper.DeleteAllByCatid(columnid,type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mActionDbHelper.Close();
        }
    }

    /**
     * 插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void insertActions(Context context, List<DrabetroItem> listdata,
                                     int columnid, String lastindex,String type) {
        ActionsListDBHelper mActionDbHelper = new ActionsListDBHelper(context);
        try {
            // type is stored with each inserted action, which is what lets the typed read and
            // delete above select these rows.
            mActionDbHelper.SynchronyData2DB(listdata, columnid,lastindex,type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mActionDbHelper.Close();
        }

    }

    /**
     * 删除所有数据并插入数据
     * @param context
     * @param listdata
     * @param columnid
     * @param lastindex
     */
    public static void DeleteAndInsertActions(Context context, List<DrabetroItem> listdata,
                                              int columnid, String lastindex,String type) {
        ActionsListDBHelper mActionDbHelper = new ActionsListDBHelper(context);
        try {
            // Delete and insert use the same columnid and type, so only that typed slice of the
            // column is replaced.
            mActionDbHelper.DeleteAllByCatid(columnid,type);
            mActionDbHelper.SynchronyData2DB(listdata, columnid,lastindex,type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mActionDbHelper.Close();
        }

    }

    /**
     * 判断是否已经阅读过
     * @param context
     * @param contentid
     * @return
     */
    public static boolean checkIsRead(Context context, int contentid) {
        // Starts as null because the helper is created inside the try; each branch closes it
        // before leaving.
        NewsDealDBHelper mNewsDealDBHelper = null;
        try {
            mNewsDealDBHelper = new NewsDealDBHelper(context);
            // Uses the same NewsDealDBHelper store that inNewsDealInfo writes, so content counts
            // as read once inNewsDealInfo has stored a record for its contentid.
            if (mNewsDealDBHelper.Exist(contentid)) {
                mNewsDealDBHelper.Close();
                return true;
            } else {
                mNewsDealDBHelper.Close();
            }
        } catch (Exception e) {
        } 

        // Reached when the contentid is absent or when anything throws; the catch block is empty,
        // so the exception is not printed.
        return false;
    }

	public static Article getArticleById(Activity activity, int _id) {
		ArticleDBHelper articleDBHelper = new ArticleDBHelper(activity);
		try{
			// Returns what the helper gives for _id; the finally block closes the helper before
			// the value is handed back.
			return articleDBHelper.getArticleById(_id);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			articleDBHelper.Close();
		}

		// Reached only when getArticleById throws, so callers must handle null.
		return null;
	}

	public static void insertArticle(Context activity, Article article) {
		ArticleDBHelper articleDBHelper = new ArticleDBHelper(activity);
		try{
			// A failure while storing the article is only printed, and the caller is not told
			// about it.
			articleDBHelper.insertAticle(article);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			articleDBHelper.Close();
		}
	}

	public static void deleteArticleBefore(Context activity) {
		ArticleDBHelper articleDBHelper = new ArticleDBHelper(activity);
		try{
			// Delegates to DeleteBefore with no arguments, so which articles count as earlier is
			// decided entirely by the helper; errors are only printed.
			articleDBHelper.DeleteBefore();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			articleDBHelper.Close();
		}
	}
}
