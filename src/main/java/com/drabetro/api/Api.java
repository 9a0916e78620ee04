/*
 * Wraps the app's calls to its content server. Each public request method builds a query URL with
 * createUrlBuild and loads it into one of two shared static request objects, one GET and one POST.
 * It sends the request through run, which adds the common client parameters and turns transport
 * failures into ApiException, then parses the JSON reply, which carries a boolean state and
 * usually data, into model objects. The paged list methods also read time and more to keep a
 * NewslistPublishInfo, saved through DbUsingHelp or Tool. The static context and request objects
 * are first filled by the constructors, which run only through getInstance, so getInstance must be
 * called before any request.
 */
package com.drabetro.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;
import com.drabetro.cmsview.DrabeTroBrokeEditText;
import com.drabetro.db.ColumnDBHelper;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.HostNotFindException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.ActionContent;
import com.drabetro.model.ActionContentNew;
import com.drabetro.model.ActionSignUpContent;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.ApiBackPicStatus;
import com.drabetro.model.ApiBackVideoStatus;
import com.drabetro.model.AppsModel;
import com.drabetro.model.Article;
import com.drabetro.model.ArticleLink;
import com.drabetro.model.AudioNewsDetail;
import com.drabetro.model.CityInfo;
import com.drabetro.model.CmsWeibo;
import com.drabetro.model.CmsWeiboCommentData;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Column;
import com.drabetro.model.Comment;
import com.drabetro.model.CommentReportBack;
import com.drabetro.model.FiledsParam;
import com.drabetro.model.GroupPic;
import com.drabetro.model.GroupPicItem;
import com.drabetro.model.LinkToNews;
import com.drabetro.model.LiveNewsDetail;
import com.drabetro.model.News;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.SlidePicArray;
import com.drabetro.model.SpecialNews;
import com.drabetro.model.SpecialNewsDetail;
import com.drabetro.model.SplashData;
import com.drabetro.model.SurveyContent;
import com.drabetro.model.User;
import com.drabetro.model.VideoNews;
import com.drabetro.model.VideoNewsDetail;
import com.drabetro.model.VoteContent;
import com.drabetro.model.VoteSecode;
import com.drabetro.model.Weather_Info;
import com.drabetro.model.WeiboData;
import com.drabetro.model.cy.CyCommentList;
import com.drabetro.net.DrabeTroGet;
import com.drabetro.net.DrabeTroPost;
import com.drabetro.net.Request;
import com.drabetro.tool.FormFile;
import com.drabetro.tool.FormPost;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.JsonHelper;
import com.drabetro.tool.Tool;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields, so the object handed out by getInstance is only a handle.
 * Methods called on any instance read and write the same host, context and request objects, and a
 * later getInstance call changes them for every holder.
 */
public class Api {

	/**
	 * Host stored by the constructors; in the shown code it is read only through getmHost.
	 */
	private static String mHost;
	/**
	 * Script path stored next to mHost by the constructors; createUrlBuild uses its own literal
	 * path instead of this field.
	 */
	private static String path;
	/**
	 * Set and read only through setUrl and getUrl; no request method in this class touches it.
	 */
	private static String url;
	/**
	 * Context used to look up the localized error texts for every ApiException built here. It must
	 * be set before run, or before any catch block reaches getString, or those blocks throw
	 * NullPointerException instead.
	 */
	private static Context mContext;
	/**
	 * Single GET request object reused by every query method. Each method first points it at its
	 * own URL with setUri and then appends its parameters, always in that order.
	 */
	private static DrabeTroGet get;
	/**
	 * Single POST request object, shared the same way by the submit methods. The upload methods
	 * also point it at their URL, but FormPost sends the file itself.
	 */
	private static DrabeTroPost post;
	/**
	 * Most recent instance created by getInstance; the no-argument getInstance returns it.
	 */
	private static Api instance;

	/**
	 * Default setup: stores the context, the fixed default host and the script path, then replaces
	 * the shared request objects with fresh ones.
	 */
	private Api(Context context) {
		setmContext(context);
		setmHost("api.newsapp.example");
		setPath("mobile/index.php");
		post = new DrabeTroPost();
		get = new DrabeTroGet();

	}

	/**
	 * Same as the default constructor but with a caller-chosen host and path. These values end up
	 * only in the mHost and path fields, which the URL builders do not read.
	 */
	private Api(String host, String path, Context context) {
		setmContext(context);
		setmHost(host);
		setPath(path);
		post = new DrabeTroPost();
		get = new DrabeTroGet();

	}

	/**
	 * Creates a new instance on every call, even when one already exists, so each call also
	 * replaces the shared get and post objects used by any earlier holder. When isSet is true,
	 * hosts must hold at least two entries, host first and path second, or the index access
	 * throws.
	 */
	public static Api getInstance(Context context, boolean isSet, String[] hosts) {
		if (isSet == false) {
			instance = new Api(context);

		} else {
			instance = new Api(hosts[0], hosts[1], context);

		}
		return instance;
	}    
	
	/**
	 * Every request URL in this class starts here. For example ("mobile", "content", "index")
	 * gives an http URL with path mobile/index.php and the query
	 * app=mobile&controller=content&action=index. The authority and path are literals, so a host
	 * passed to getInstance does not change them.
	 */
	public static Uri.Builder createUrlBuild(String app, String controller,
			String action) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.authority("api.newsapp.example");
		// appendEncodedPath keeps the slash inside the path as is instead of percent-encoding it
		// as one segment.
		builder.appendEncodedPath("mobile/index.php");
		// appendQueryParameter encodes each value, so callers pass raw strings.
		builder.appendQueryParameter("app", app);
		builder.appendQueryParameter("controller", controller);
		builder.appendQueryParameter("action", action);
		return builder;
	}

	/**
	 * Variant without the app parameter; the query holds only controller and action.
	 */
	private static Uri.Builder createUrlBuild(String controller, String action) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.authority("api.newsapp.example");
		builder.appendEncodedPath("mobile/index.php");
		builder.appendQueryParameter("controller", controller);
		builder.appendQueryParameter("action", action);
		return builder;
	}

	/**
	 * Central send step for GET and POST alike. It adds the client parameters every endpoint
	 * receives, executes the request and returns its raw result, which callers convert to text and
	 * parse as JSON.
	 */
	private static Object run(Request request) throws ApiException,
			HostNotFindException {

		try {
			// These values are appended after the caller's own parameters, so every request
			// carries version, type and phonetype as well.
			request.append("version", "6.0.0");
			request.append("type", "mobile");
			request.append("phonetype", "android");
			// thumbsize tells the server which thumbnail width to send. A device width of 1080
			// sends "1080"; an unknown width of 0 or below falls back to "480".
			int mDeviceWidth = DrabeTro.getmDeviceWidth();
			if (mDeviceWidth > 0) {
				request.append("thumbsize", mDeviceWidth + "");
			} else {
				request.append("thumbsize", "480");
			}

			// The network call happens here. Callers parse the returned object with toString or a
			// String cast.
			Object obj = request.run();

			return obj;
		} catch (ClientProtocolException e) {
			// ClientProtocolException is an IOException subclass, so its clause must stay ahead of
			// the IOException clause below or the code does not compile. Its message is passed
			// through unchanged.
			throw new ApiException(e.getMessage());
		} catch (HostNotFindException e) {

			// A failed host lookup becomes an ApiException with the localized host_not_find text,
			// so callers receive it as an ApiException.
			throw new ApiException(mContext.getString(R.string.host_not_find));
		} catch (IOException e) {
			// Every other I/O failure, such as a timeout or a refused connection, is reported with
			// the net_not_response text.
			throw new ApiException(
					mContext.getString(R.string.net_not_response));
		}

	}
 //启动页数据
	public SplashData requestSplashData(int width, int height)
			throws ApiException, DataInvalidException {
		// Posts the screen size to the splash endpoint and returns a SplashData built from data
		// when state is true. A false state falls through to the final return of null. JSON and
		// model parse failures are both reported as ApiException with the wrong_data_type text.
		SplashData splashData = null;
		Uri.Builder builder = createUrlBuild("mobile", "index", "splash");
		post.setUri(builder);
		post.append("system_name", "android");
		// Width and height are sent as decimal strings; 720 and 1280 become "720" and "1280".
		post.append("screen_width", String.valueOf(width));
		post.append("screen_height", String.valueOf(height));
		try {
			Object result = run(post);
			JSONObject obj = new JSONObject((String) result);
			// Log.e writes the whole body to the error log on every call, not only on failures.
			Log.e("__________>", result.toString());
			if (obj.getBoolean("state")) {
				
				return new SplashData(obj.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return splashData;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;

	}
          //模块列表
	public ArrayList<AppsModel> requestAppModelArray(Activity activity)
			throws ApiException, ListAreEmptyException {
		Uri.Builder builder;
		// Fetches the module list and stores the raw body through Tool.storeAllApp before state is
		// checked. It returns the modules except the one whose url is "app:weibo", and null when
		// state is false.
		ArrayList<AppsModel> array = new ArrayList<AppsModel>();
		
		builder = createUrlBuild("mobile", "index", "app");
		get.setUri(builder);
		
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			// The body is stored whenever it parsed as a JSON object, whatever its state, so the
			// stored copy is the last such body.
			Tool.storeAllApp(activity, res.toString());
			if (allJsonobject.getBoolean("state")) {
				// 解析出错时(包括空列表)返回已解析的部分
				try {
					JSONArray JsonArray = allJsonobject.getJSONArray("data");
					int length = JsonArray.length();
					if (length == 0) {
						// Thrown only to leave the try block. The empty catch turns it into a
						// return of the empty list, so the declared ListAreEmptyException never
						// reaches the caller from here.
						throw new ListAreEmptyException();
					} else if (length != 0) {
						// Worked case: with five entries where the third fails to parse, the loop
						// stops there and the caller gets the first two entries that were kept.
						for (int i = 0; i < length; i++) {
							AppsModel appsModel = new AppsModel(JsonArray.getJSONObject(i));
							// Calling equals on the literal also tolerates a null url; such
							// modules are kept.
							if (!"app:weibo".equals(appsModel.getUrl())) {//去微博模块

								array.add(appsModel);
							}
						}
					}
				} catch (Exception e) {
				}
				return array;

			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {
			// This broad clause also catches the ApiException raised inside run, so a host or
			// network failure surfaces here with the wrong_data_type text instead of its own
			// message.
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;

	}
    //新闻幻灯片
	public SlidePicArray requestSlidePicArray(int i, String s1, String s2)
			throws ApiException {
		// Requests the slideshow for category i, with s2 as the time parameter. s1 is not sent; it
		// is handed to SlidePicArray together with the fixed "app:news" tag. The method returns
		// null when state is false.
		Uri.Builder builder = createUrlBuild("mobile", "content", "slide");
		get.setUri(builder);
		get.append("catid", i);
		get.append("time", s2);
		try {
			Object obj = run(get);
			JSONObject Jso = new JSONObject((String) obj);
			if (Jso.getBoolean("state")) {

				return new SlidePicArray(Jso, i, s1, "app:news");

			}
		} catch (HostNotFindException e) {

			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));

		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;

	}
    //新闻搜索
	public List<DrabetroItem> requestSearchNewsList(Activity activty, int id,
			int currentPage, String keyword, String time) throws ApiException {

		// Keeps no paging bookkeeping, unlike the list methods below. It returns the parsed News
		// items, or an empty list when state is false; the activity argument is not used.
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		Uri.Builder builder = createUrlBuild("mobile", "content", "index");
		get.setUri(builder);
		get.append("catid", id);
		get.append("page", currentPage);
		get.append("time", time);
		get.append("keyword", keyword);
			try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			Boolean state = allJsonobject.getBoolean("state");
			// time is read before state is checked, so a reply without time fails with
			// wrong_data_type even when state is false.
			String requestTime = allJsonobject.getString("time");
			if (state) {
				// data is read as a string and parsed again, so both an embedded array and an
				// array serialized as a string are accepted.
				JSONArray JsonArray = new JSONArray(allJsonobject
						.getString("data"));

				int length = JsonArray.length();
				for (int i = 0; i < length; i++) {
					// Each item is stamped with the category id and the reply's time.
					News newsdata = new News(JsonArray.getJSONObject(i), id,
							requestTime);
					mNewList.add(newsdata);
				}
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return mNewList;

	}
     //新闻列表
	public List<DrabetroItem> requestNewsListNew(Activity activty, int catid,
			int currentPage, String keyword, String time, String catidStr)
			throws ApiException {
		// Loads one page of a news category. It records the paging state for the category under
		// "app:news" and, on page 1, replaces the cached news for the category. It returns null
		// when state is false.
		Uri.Builder builder = createUrlBuild("mobile", "content", "index");
		get.setUri(builder);
		get.append("catid", catid);
		get.append("page", currentPage);
		get.append("time", time);
		get.append("keyword", keyword);
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		// Bookkeeping is read before the request so it can be updated from the reply and written
		// back afterwards.
		NewslistPublishInfo info = Tool.getNewsListPublishInfo(activty, catid,
				"app:news");
		Log.i("新闻uri...", builder.toString());
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			Log.i("新闻列表内容...", res.toString());
			String requestTime = allJsonobject.getString("time");
			Boolean state = allJsonobject.getBoolean("state");
			// Only page 1 resets the refresh time. When state is false these changes are lost,
			// because the save happens only inside the state branch.
			if (currentPage == 1) {
				info.setLastRefreshTime(requestTime);
				info.setLastRequestTime(allJsonobject.getBoolean("more"));
			}
			if (state) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int i = 0; i < length; i++) {
					News newsdata = new News(JsonArray.getJSONObject(i), catid,
							requestTime);
					mNewList.add(newsdata);
				}
				// currentPage is recorded only when the page brought items. An empty page rolls it
				// back by one: asking for page 4 and getting nothing stores 3, so the next load
				// asks for page 4 again.
				if (mNewList.size() > 0) {
					info.setCurrentPage(currentPage);
					if (currentPage == 1) {

						// Page 1 replaces the category's cached list in the database with the
						// fresh items, keyed by catid and catidStr.
						DbUsingHelp.DeleteAndInsertListNews(activty, mNewList,
								catid, catidStr);
					}
				} else {
					info.setCurrentPage(currentPage - 1);
				}
				// The more flag tells the caller whether another page exists, and it is saved with
				// the rest of the bookkeeping.
				info.setMoreNews(allJsonobject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activty, catid, info,
						"app:news");
				return mNewList;

			} else {
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;

	}
      //新闻列表
	public List<DrabetroItem> requestNewsList(Activity activty, int catid,
			int currentPage, String keyword, String time, boolean isFirstLoad)
			throws ApiException {

		// Loads one page of a news category and compares it with the cached first page to avoid
		// needless refreshes. Unlike requestNewsListNew it writes only the paging bookkeeping,
		// never the items. It returns an empty list rather than null when state is false.
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		Uri.Builder builder = createUrlBuild("mobile", "content", "index");
		NewslistPublishInfo info;
		get.setUri(builder);
		get.append("catid", catid);
		get.append("page", currentPage);
		get.append("time", time);
		get.append("keyword", keyword);

		try {
			Object res = run(get);

			NewslistPublishInfo publishInfo = new NewslistPublishInfo();
			JSONObject allJsonobject = new JSONObject(res.toString());

			// Saved bookkeeping is loaded so that its page number and more flag can be kept when
			// the cache turns out to be current.
			info = DbUsingHelp.selectNewslistPublishInfo(activty, catid,
					"app:news");
			boolean isChange = false;
			int savedCurrentPage = 0;
			boolean isMore = false;

			// With no saved bookkeeping a fresh object is used, and savedCurrentPage and isMore
			// keep their defaults of 0 and false.
			if (Tool.isObjectDataNull(info)) {
				info = new NewslistPublishInfo();

			} else {

				isMore = info.isMoreNews();
				savedCurrentPage = info.getCurrentPage();
			}

			// size() is called before the null test, so selectNewsList is relied on to return a
			// list. isNull ends up true when the cache holds nothing.
			List<News> mSavedData = DbUsingHelp.selectNewsList(activty, catid);

			int size = mSavedData.size();
			boolean isNull;
			if (Tool.isObjectDataNull(mSavedData) || size <= 0) {
				isNull = true;
			} else {
				isNull = false;
			}

			int length;

			// Only page 1 updates the last refresh time, and it does so even when state is false.
			if (currentPage == 1) {

				info.setLastRefreshTime(allJsonobject.getString("time"));
			}

			Boolean state1 = allJsonobject.getBoolean("state");
			String requestTime = allJsonobject.getString("time");
			if (state1) {
				JSONArray JsonArray = new JSONArray(allJsonobject
						.getString("data"));

				length = JsonArray.length();
				for (int i = 0; i < length; i++) {
					News newsdata = new News(JsonArray.getJSONObject(i), catid,
							requestTime);
					mNewList.add(newsdata);
				}
			}

			if (mNewList.size() > 0) {


				// The fresh items are taken as they are when there is no cache, when this is not
				// page 1, or when the caller says this is not the first load.
				if (isNull || currentPage != 1 || isFirstLoad == false) {
					info.setCurrentPage(currentPage);
					info.setMoreNews(allJsonobject.getBoolean("more"));

				} else {// 检查与上次缓存是否相同

					// When the first fresh item has the same refresh time as the first cached
					// item, the page counts as unchanged. The saved page number and more flag are
					// restored and the list is cleared, so the caller gets an empty list and keeps
					// its cache. For example, a cache at page 3 with more true stays at page 3
					// with more true.
					if (((News) mNewList.get(0)).getLastRefreshTime()
							.equals(mSavedData.get(0).getLastRefreshTime())) {
				
						info.setCurrentPage(savedCurrentPage);
						info.setMoreNews(isMore);
						mNewList.clear();

					} else {
						info.setCurrentPage(currentPage);
						info.setMoreNews(allJsonobject.getBoolean("more"));
					}

				}

			} else {
				// An empty reply, including one with a false state, rolls the page back by one;
				// page 2 with nothing stores 1.
				info.setCurrentPage(currentPage - 1);
				info.setMoreNews(allJsonobject.getBoolean("more"));
			}

			// Bookkeeping is saved on every path that reaches here, including the unchanged-cache
			// path.
			DbUsingHelp.dealUpDateOrInsert(activty, catid, info,
					"app:news");

		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return mNewList;

	}
     //栏目同步
	public void requestLanMuSort(Context context) throws ApiException {
		// Syncs the saved columns with the server for each menu key in Config.MENU. For each key
		// present in data it parses the server columns. If nothing is saved for that key, the
		// server columns are stored as they come; otherwise they are merged with the saved ones
		// and the key's rows are rewritten.
		List<Column> mNewList = new ArrayList<Column>();
		Uri.Builder builder = createUrlBuild("mobile", "content", "category");
		post.setUri(builder);

		try {
			Object res = run(post);
			JSONObject allJsonobject = new JSONObject(res.toString());
			// Nothing is written unless state is true and data is a non-empty object.
			if (allJsonobject.getBoolean("state")) {
				if (allJsonobject.has("data")) {
					if (!Tool.isObjectDataNull(allJsonobject
							.getJSONObject("data"))) {
						JSONObject allJSONstring = allJsonobject
								.getJSONObject("data");
						// Keys are processed in Config.MENU order. A key missing from data, or
						// whose value Tool.isStringDataNull flags, leaves its saved columns
						// untouched.
						int length1 = Config.MENU.length;
						for (int j = 0; j < length1; j++) {
							String keyName = Config.MENU[j];
							if (allJSONstring.has(keyName)) {
								if (!Tool.isStringDataNull(allJSONstring
										.getString(keyName))) {
									String s = allJSONstring
											.getString(keyName);
									// The key's value is JSON array text. Each column records its
									// position in that array through the index i and belongs to
									// keyName.
									JSONArray Jsonarray = new JSONArray(s);
									// The list is reused from key to key, so it is cleared before
									// each key is parsed.
									mNewList.clear();
									int length = Jsonarray.length();
									for (int i = 0; i < length; i++) {
										Column column = new Column(Jsonarray
												.getJSONObject(i), i, keyName);
										mNewList.add(column);
									}
									if (!Tool.isObjectDataNull(mNewList)
											&& mNewList.size() != 0) {
										ColumnDBHelper dbHelper = new ColumnDBHelper(
												context);
										// Saved columns for this key are read in ascending
										// localsort order; the merge below keeps that order.
										List<Column> MSavedNewList = dbHelper
												.GetColumnListByPage(
														"localsort asc",
														keyName);
										int j1 = MSavedNewList.size();
										int size = mNewList.size();
										// With no saved columns the server list is written
										// directly and the helper is closed.
										if (j1 < 1) {
											dbHelper.SynchronyData2DB(mNewList);
											dbHelper.Close();
										} else {
											// The first helper is closed before the merge because
											// a second helper is opened later for the rewrite.
											dbHelper.Close();
											// The catid lists of both sides are collected so that
											// membership can be tested with contains.
											List<Integer> mSavedCatIds = new ArrayList<Integer>();
											for (int i = 0; i < j1; i++) {
												mSavedCatIds.add(MSavedNewList
														.get(i).getCatid());
											}
											List<Integer> mServerCatIds = new ArrayList<Integer>();
											for (int i = 0; i < size; i++) {
												mServerCatIds.add(mNewList
														.get(i).getCatid());
											}
											List<Integer> addCatIds = new ArrayList<Integer>();
											List<Integer> sameCatIds = new ArrayList<Integer>();

											int size2 = mServerCatIds.size();
											for (int i = 0; i < size2; i++) {
												int catid = mServerCatIds
														.get(i);
												// addCatIds collects server ids that are not saved
												// yet; their columns are appended after the kept
												// ones.
												if (!mSavedCatIds
														.contains(catid)) {
													addCatIds.add(catid);
												}
											}
											int size3 = mSavedCatIds.size();
											for (int i = 0; i < size3; i++) {
												int catid = mSavedCatIds.get(i);
												// sameCatIds collects saved ids the server still
												// has, in saved order. Saved ids the server no
												// longer lists are not collected, so the rewrite
												// below deletes them.
												if (mServerCatIds
														.contains(catid)) {
													sameCatIds.add(catid);
												}

											}
											List<Column> updateColumn = new ArrayList<Column>();
											int size4 = sameCatIds.size();
											// For each kept id the saved column object is reused,
											// so its local fields such as position stay, and only
											// its name and icon are copied from the server column.
											// Example: saved [3,1,2] and server [1,2,5] give kept
											// [1,2] in saved order plus added [5]. The key is
											// rewritten as 1 and 2 with the server's names, then
											// 5.
											for (int i = 0; i < size4; i++) {
												int catid = sameCatIds.get(i);
												for (int j2 = 0; j2 < j1; j2++) {
													int catid2 = MSavedNewList
															.get(j2).getCatid();
													if (catid == catid2) {
														if (mServerCatIds
																.contains(catid)) {

															for (int k = 0; k < size; k++) {
																int catid3 = mNewList
																		.get(k)
																		.getCatid();
																if (catid == catid3) {
																	Column newColumn = MSavedNewList
																			.get(j2);
																	newColumn
																			.setCatname(mNewList
																					.get(k)
																					.getCatname());
																	
																	newColumn
																			.setIco(mNewList
																					.get(k)
																					.getIco());
																	updateColumn
																			.add(newColumn);

																}
															}
															// 存在两种名称,去服务器数据库



														} else {
															updateColumn
																	.add(MSavedNewList
																			.get(j2));
														}
													}

												}

											}
											// Newly added columns are taken from the server list
											// as they are, in server order.
											int size5 = addCatIds.size();
											for (int i = 0; i < size5; i++) {
												int addCatid = addCatIds.get(i);
												for (int j3 = 0; j3 < size; j3++) {
													int catid = mNewList.get(j3)
															.getCatid();
													if (addCatid == catid) {
														updateColumn.add(mNewList
																.get(j3));
													}

												}
											}

											// The key's rows are deleted, and the merged list is
											// written only if the delete reports success. The
											// helper is closed either way.
											if (updateColumn.size() > 0) {
												ColumnDBHelper dbHelper2 = new ColumnDBHelper(
														context);
												boolean deleteAll = dbHelper2
														.DeleteAll(keyName);
												if (deleteAll) {
													dbHelper2
															.SynchronyData2DB(updateColumn);
												}
												dbHelper2.Close();
											}

										}
										// 进行全部删除并保存这个从服务器请求的列表

									}

								}

							}

						}

					}

					 
				}

			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //注册
	public JSONObject requestToRegister(String username, String email,
			String password) throws ApiException {
		// Posts the registration form and returns the whole reply object, leaving state and
		// message to the caller. The password is sent only after passing through Tool.md5.
		JSONObject obj = null;
		Uri.Builder builder = createUrlBuild("mobile", "member", "register");
		post.setUri(builder);
		post.append("username", username);
		post.append("email", email);
		post.append("password", Tool.md5(password));
		try {
			Object res = run(post);
			obj = new JSONObject(res.toString());
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return obj;

	}
 
    //第三方注册
	public JSONObject requestToRegisterThird(String username, String birthday,
			String name, String sex, String avatar) throws ApiException {
		// Third-party registration: posts the profile fields unmodified and returns the raw reply
		// without checking state.
		JSONObject obj = null;
		Uri.Builder builder = createUrlBuild("mobile", "member", "thirdparty");
		post.setUri(builder);
		post.append("username", username);
		post.append("birthday ", birthday);
		post.append("name", name);
		post.append("sex", sex);
		post.append("avatar", avatar);
		try {
			Object res = run(post);
			obj = new JSONObject(res.toString());

		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return obj;

	}
    //验证注册
	public JSONObject requestToRegisterWithCode(String mobileuserkey,
			String username, String email, String password, String reg_mobile_code, String mobile)
			throws ApiException {

		// Registration with an SMS code and a mobileuserkey, posted to the same register action as
		// requestToRegister. The password again goes through Tool.md5.
		JSONObject obj = null;
		Uri.Builder builder = createUrlBuild("mobile", "member", "register");
		post.setUri(builder);

			post.append("username", username);
			post.append("email", email);
			post.append("password", Tool.md5(password));
			// String.valueOf turns a null code into the text "null" instead of throwing.
			post.append("reg_mobile_code", String.valueOf(reg_mobile_code));
			post.append("mobileuserkey", mobileuserkey);
			post.append("mobile", mobile);
	

		try {
			Object res = run(post);
			obj = new JSONObject(res.toString());

		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return obj;

	}
    //登录
	public JSONObject requestToLogin(String username, String password)
			throws ApiException {

		// Posts the username and Tool.md5 of the password and returns the parsed reply for either
		// state, so the caller decides whether login succeeded.
		JSONObject obj = null;
		Uri.Builder builder = createUrlBuild("mobile", "member", "login");
		post.setUri(builder);
		post.append("username", username);
		post.append("password", Tool.md5(password));
		try {
			Object res = run(post);
			obj = new JSONObject(res.toString());
			return obj;
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return obj;

	}
     //绑定
	public JSONObject requestToBind(String userauth, String mobileuserkey,
			String reg_mobile_code, String mobilenumber) throws ApiException {

		// Binds a mobile number to the account identified by userauth, using the same code and key
		// fields as the code-based registration.
		JSONObject obj = null;
		Uri.Builder builder = createUrlBuild("mobile", "member", "bindmobile");
		post.setUri(builder);
		post.append("userauth", userauth);
		post.append("reg_mobile_code", String.valueOf(reg_mobile_code));
		post.append("mobileuserkey", mobileuserkey);
		post.append("mobilenumber", mobilenumber);
		try {
			Object res = run(post);
			obj = new JSONObject(res.toString());
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return obj;

	}
     //修改密码
	public ApiBackDataStatus requestToChangePassword(String nickName, String email)
			throws ApiException {

		// Posts the username and email to the getpassword action and wraps the reply in
		// ApiBackDataStatus. If that constructor throws DataInvalidException, the caller gets
		// wrong_data_type.
		ApiBackDataStatus datastatus;
		Uri.Builder builder = createUrlBuild("mobile", "member", "getpassword");
		post.setUri(builder);
		post.append("username", nickName);
		post.append("email", email);
		try {
			Object res = run(post);
			JSONObject obj = new JSONObject(res.toString());
			datastatus = new ApiBackDataStatus(obj);
			return datastatus;

		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;

	}
    //修改信息
	public JSONObject requestToChangeUserInfo(Activity activity, String nickName,
			String userauth, String sex, String year, String mPhone, String mQq,
			String truename) throws ApiException {
		// Posts the profile fields for the user identified by userauth and returns the raw reply
		// for either state; the activity argument is not sent.
		JSONObject obj = null;
		Uri.Builder builder = createUrlBuild("mobile", "member", "update");
		post.setUri(builder);

		post.append("userauth", userauth);
		
		post.append("usertruename", nickName);
		post.append("usersex", sex);
		post.append("userbirthday", year);
		post.append("userphone", mPhone);
		post.append("userqq", mQq);
		post.append("useraddress", truename);

		try {
			Object res = run(post);
			obj = new JSONObject(res.toString());
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return obj;

	}
    //获取手机验证码
	public JSONObject requestToSendMessage(String mobileuserkey,
			String mobilenumber) throws ApiException {
		// Asks the server to send a verification code to mobilenumber and returns the raw reply.
		// The mobileuserkey sent here is the same field the register and bind calls post with the
		// code.
		JSONObject obj = null;
		Uri.Builder builder = createUrlBuild("mobile", "member", "sendmessage");
		post.setUri(builder);
		post.append("mobileuserkey", mobileuserkey);
		post.append("mobilenumber", mobilenumber);
		try {
			Object res = run(post);
			obj = new JSONObject(res.toString());
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		
		return obj;
		

	}
    //意见反馈
	public ApiBackDataStatus requestToFeedBack(String email, String feedContone,
			String email2, String filedPic) throws ApiException {
		// Posts the feedback text with the app's version name and the system version. filedPic is
		// not sent by this variant.
		Uri.Builder builder = createUrlBuild("mobile", "index", "feedback");
		post.setUri(builder);
		post.append("userauth", email);
		post.append("content", feedContone);
		post.append("email", email2);
		post.append("app_version", Tool.getAppVersionName(mContext));
		// The prefix is joined with no space; OS release 9 gives "Android9".
		post.append("system_version", "Android" + Build.VERSION.RELEASE);
		try {
			Object res = run(post);
			JSONObject obj = new JSONObject(res.toString());
			ApiBackDataStatus status = new ApiBackDataStatus(obj);
			return status;
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}
     //意见反馈带图片
	public ApiBackDataStatus requestToFeedBackWithImage(String email,
			String feedContone, String email2, String filedPic, File file)
			throws ApiException, VerifyErrorException, UpdateException {

		// Scales the image, writes it to zxc.jpg under the directory ImageUtil.getSDPath returns,
		// and uploads that file. Only then does it post the feedback, with the uploaded image's
		// aid as pic.
		ApiBackDataStatus status;
		// The file name is fixed, so each call overwrites the scaled copy left by the previous
		// one.
		File savefileDir = new File(ImageUtil.getSDPath() + "zxc.jpg");
		File re = ImageUtil.SavePicture(savefileDir,
				ImageUtil.outputScaleBitmap(file));
		ApiBackPicStatus picstatus = uploadPic(re);
		// uploadPic returns null when its reply does not parse. In that case no feedback is posted
		// and null is returned.
		if (!"".equals(picstatus) && picstatus != null) {
			Uri.Builder builder = createUrlBuild("mobile", "index", "feedback");
			post.setUri(builder);
			post.append("userauth", email);
			post.append("content", feedContone);
			post.append("email", email2);
			post.append("pic", picstatus.getAid());
			post.append("app_version", Tool.getAppVersionName(mContext));
			post.append("system_version", "Android" + Build.VERSION.RELEASE);
			try {
				Object res = run(post);
				JSONObject obj = new JSONObject(res.toString());
				status = new ApiBackDataStatus(obj);

				return status;
			} catch (HostNotFindException e) {
				e.printStackTrace();
			} catch (JSONException e) {

				throw new ApiException(
						mContext.getString(R.string.wrong_data_type));
			} catch (DataInvalidException e) {
				throw new ApiException(
						mContext.getString(R.string.wrong_data_type));
			}
			return null;
		}
		return null;

	}
    //爆料
	public ApiBackDataStatus requestToBaoliao(String title, String content,
			String name, String phone, String email) throws ApiException,
			VerifyErrorException, UpdateException {
		// Posts the title, content and contact fields to the baoliao action and wraps the reply in
		// ApiBackDataStatus.
		ApiBackDataStatus status;
		Uri.Builder builder = createUrlBuild("mobile", "baoliao", "baoliao");
		post.setUri(builder);
		post.append("content", content);
		post.append("title", title);
		post.append("name", name);
		post.append("email", email);
		post.append("phone", phone);
		JSONObject obj;
		try {
			Object res = run(post);
			obj = new JSONObject((String) res);
			status = new ApiBackDataStatus(obj);
			return status;

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
     //带图片和视频爆料
	public ApiBackDataStatus requestToBaoliaoWithImageAndVideo(String title,
			String content, String name, String phone, String email,
			List<File> files, String uniti) throws ApiException,
			VerifyErrorException, UpdateException {
		// Uploads each image first and joins the returned aids with commas, so [12, 15, 20]
		// becomes "12,15,20". It then posts them as image, with uniti as video, next to the text
		// and contact fields.
		ApiBackDataStatus status;
		StringBuilder builder = new StringBuilder();
		try {
			List<Integer> mPhotoIds = uploadPicList(files);
			int size = mPhotoIds.size();
			// The last aid is written without a trailing comma; a single aid gives just "12".
			for (int i = 0; i < size; i++) {
				if (i == (size - 1)) {
					builder.append(mPhotoIds.get(i));
				} else {
					builder.append(mPhotoIds.get(i) + ",");
				}
			}
		} catch (Exception e) {

			// Any upload failure drops every aid, including those already uploaded, and the post
			// still goes ahead with an empty image field.
			builder = null;
		}
		Uri.Builder mBuilder = createUrlBuild("mobile", "baoliao", "baoliao");
		post.setUri(mBuilder);
		// When Tool.isStringDataNull flags uniti, an empty string is sent, so the video field is
		// present in every request.
		if (!Tool.isStringDataNull(uniti)) {
			post.append("video", uniti);
		} else {
			post.append("video", "");
		}
		// A null builder, after a failed upload, or empty text, from an empty file list, both send
		// an empty image field.
		if (builder != null && !Tool.isStringDataNull(builder.toString())) {
			post.append("image", builder.toString());
		} else {
			post.append("image", "");
		}
		post.append("content", content);
		post.append("title", title);
		post.append("name", name);
		post.append("email", email);
		post.append("phone", phone);
		JSONObject obj;
		try {
			Object res = run(post);
			obj = new JSONObject((String) res);
			status = new ApiBackDataStatus(obj);
			return status;

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
  //带图片和视频爆料
	public ApiBackDataStatus requestToBaoliaoWithImageAndVideo(String title,
			String content, String mLocation, List<DrabeTroBrokeEditText> editViews, List<File> files,
			String uniti) throws ApiException, VerifyErrorException,
			UpdateException {

		// Same upload-then-post flow as the overload above. Instead of name, phone and email it
		// sends location plus one field per form input, named by the input's getParam and filled
		// with its getValue.
		ApiBackDataStatus status;
		StringBuilder builder = new StringBuilder();
		try {
			List<Integer> mPhotoIds = uploadPicList(files);
			int size = mPhotoIds.size();
			for (int i = 0; i < size; i++) {
				if (i == (size - 1)) {
					builder.append(mPhotoIds.get(i));
				} else {
					builder.append(mPhotoIds.get(i) + ",");
				}
			}
		} catch (Exception e) {

			builder = null;
		}
		Uri.Builder mBuilder = createUrlBuild("mobile", "baoliao", "baoliao");
		post.setUri(mBuilder);
		if (!Tool.isStringDataNull(uniti)) {
			post.append("video", uniti);
		} else {
			post.append("video", "");
		}
		if (builder != null && !Tool.isStringDataNull(builder.toString())) {
			post.append("image", builder.toString());
		} else {
			post.append("image", "");
		}
		post.append("content", content);
		post.append("title", title);
		post.append("location", mLocation);
		// A null or empty list of inputs adds no extra fields. Duplicate param names are appended
		// once per input.
		if (!Tool.isObjectDataNull(editViews)&&editViews.size()!=0) {
			for (DrabeTroBrokeEditText drabeTroBrokeEditText : editViews) {
				post.append(drabeTroBrokeEditText.getParam(), drabeTroBrokeEditText.getValue());
			}
		}
	
		JSONObject obj;
		try {
			Object res = run(post);
			obj = new JSONObject((String) res);

			status = new ApiBackDataStatus(obj);
			return status;

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //带图片爆料
	public ApiBackDataStatus requestToBaoliaoWithImages(String title,
			String content, List<DrabeTroBrokeEditText> editViews, final List<File> files)
			throws ApiException, VerifyErrorException, UpdateException {

		// Image-only version of the form-input submission; no video or location field is sent.
		ApiBackDataStatus status;
		StringBuilder builder = new StringBuilder();
		try {
			List<Integer> mPhotoIds = uploadPicList(files);
			int size = mPhotoIds.size();
			for (int i = 0; i < size; i++) {
				if (i == (size - 1)) {
					builder.append(mPhotoIds.get(i));
				} else {
					builder.append(mPhotoIds.get(i) + ",");
				}
			}
		} catch (Exception e) {

			builder = null;
		}
		Uri.Builder mBuilder = createUrlBuild("mobile", "baoliao", "baoliao");
		post.setUri(mBuilder);
		if (builder != null && !Tool.isStringDataNull(builder.toString())) {
			post.append("image", builder.toString());
		} else {
			post.append("image", "");
		}
		post.append("content", content);
		post.append("title", title);
		if (!Tool.isObjectDataNull(editViews)&&editViews.size()!=0) {
			for (DrabeTroBrokeEditText drabeTroBrokeEditText : editViews) {
				post.append(drabeTroBrokeEditText.getParam(), drabeTroBrokeEditText.getValue());
			}
		}
	
		JSONObject obj;
		try {
			Object res = run(post);
			obj = new JSONObject((String) res);

			status = new ApiBackDataStatus(obj);
			return status;

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //带图片爆料
	public ApiBackDataStatus requestToBaoliaoWithImages(String title,
			String content, String name, String phone, String email,
			final List<File> files) throws ApiException, VerifyErrorException,
			UpdateException {
		// Image-only version with fixed contact fields. An empty files list yields an empty image
		// field.
		ApiBackDataStatus status;
		StringBuilder builder = new StringBuilder();
		try {
			List<Integer> mPhotoIds = uploadPicList(files);
			int size = mPhotoIds.size();
			for (int i = 0; i < size; i++) {
				if (i == (size - 1)) {
					builder.append(mPhotoIds.get(i));
				} else {
					builder.append(mPhotoIds.get(i) + ",");
				}
			}
		} catch (Exception e) {

			builder = null;
		}
		Uri.Builder mBuilder = createUrlBuild("mobile", "baoliao", "baoliao");
		post.setUri(mBuilder);
		if (builder != null && !Tool.isStringDataNull(builder.toString())) {
			post.append("image", builder.toString());
		} else {
			post.append("image", "");
		}
		post.append("content", content);
		post.append("title", title);
		post.append("name", name);
		post.append("email", email);
		post.append("phone", phone);
		JSONObject obj;
		try {
			Object res = run(post);
			obj = new JSONObject((String) res);
			status = new ApiBackDataStatus(obj);
			return status;

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //新闻详情
	public Article requestArticalContent(int id) throws ApiException,
			VerifyErrorException, UpdateException {

		// Fetches one article by content id. It returns null when state is false, and otherwise an
		// Article parsed from data.
		Uri.Builder builder = createUrlBuild("mobile", "article", "content");
		get.setUri(builder);
		get.append("contentid", id);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {
				JSONObject db = allJsonobject.getJSONObject("data");
				// 返回一个实体类的解析对象
				Article article = new Article(db);
				return article;
			} else {
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //link
	public ArticleLink requestArticleLinksContent(int id) throws ApiException,
			VerifyErrorException, UpdateException {
		// Same fetch-by-id shape, against the eventlive controller, parsed into ArticleLink.
		Uri.Builder builder = createUrlBuild("mobile", "eventlive", "content");
		get.setUri(builder);
		get.append("contentid", id);
		try {

			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {
				return new ArticleLink(allJsonobject.getJSONObject("data"));
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
   //linkNew
	public LinkToNews requestLinkToNewsContent(int id) throws ApiException,
			VerifyErrorException, UpdateException {

		// Fetch by id against the link controller, parsed into LinkToNews.
		Uri.Builder builder = createUrlBuild("mobile", "link", "content");
		get.setUri(builder);
		get.append("contentid", id);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {
				return new LinkToNews(allJsonobject.getJSONObject("data"));
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //图片列表
	public List<DrabetroItem> requestGroupPicsSecond(Activity activity,
			int currentPage, String str, int classifyId) throws ApiException,
			VerifyErrorException, UpdateException {
		// Loads one page of picture groups, filtered by classifyId unless it is -1, with paging
		// bookkeeping in the database under "app:picture". With -1 the bookkeeping is kept under
		// -1 as well.
		Uri.Builder builder = createUrlBuild("mobile", "picture", "index");
		get.setUri(builder);
		get.append("page", currentPage);
		get.append("time", str);
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		NewslistPublishInfo info;
		// -1 leaves classifyid out of the query entirely.
		if (classifyId != -1) {
			get.append("classifyid", classifyId);
		}
		info = Tool.getNewsListPublishInfo(activity, classifyId, "app:picture");
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");
			boolean state = allJsonobject.getBoolean("state");

			// Page 1 resets the refresh time and passes the more flag to setLastRequestTime,
			// before state is known.
			if (currentPage == 1) {
				info.setLastRefreshTime(requestTime);
				info.setLastRequestTime(allJsonobject.getBoolean("more"));

			}
			if (state) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int i = 0; i < length; i++) {
					GroupPic newsdata = new GroupPic(JsonArray.getJSONObject(i),
							requestTime, classifyId);
					mNewList.add(newsdata);
				}
				// Same rollback rule as the news lists: an empty page stores currentPage - 1.
				if (mNewList.size() > 0) {
					info.setCurrentPage(currentPage);

				} else {
					info.setCurrentPage(currentPage - 1);
				}
				info.setMoreNews(allJsonobject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, classifyId, info,
						"app:picture");
				return mNewList;
			} else {

				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
     //图片列表
	public List<GroupPic> requestGroupPics(Activity activity, int currentPage,
			String str, int classifyId) throws ApiException,
			VerifyErrorException, UpdateException {
		// Picture-group loader that keeps its bookkeeping in storage managed by Tool, keyed by
		// classifyId, instead of the database. It also caches the raw body of page 1.
		Uri.Builder builder = createUrlBuild("mobile", "picture", "index");
		get.setUri(builder);
		get.append("page", currentPage);
		get.append("time", str);
		List<GroupPic> mNewList = new ArrayList<GroupPic>();
		NewslistPublishInfo info;
		if (classifyId != -1) {
			get.append("classifyid", classifyId);
		}
		info = Tool.getNewsListPublishInfo(activity, Integer.valueOf(classifyId), "app:picture");
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");
			if (currentPage == 1) {
				info.setLastRefreshTime(requestTime);

				// The raw page-1 body is cached under "first_page_group_info" plus the id, so id 4
				// gives "first_page_group_info4", and only when state is true.
				if (allJsonobject.getBoolean("state")) {

					Tool.storeVideoAndGroupInfo(activity, res.toString(),
							"first_page_group_info" + classifyId);
				}
			} else {
				// Later pages take their refresh time from the stored bookkeeping instead of the
				// reply, so the page-1 time remains the reference.
				info.setLastRefreshTime(Tool.fetchLastRequestTime(activity,
						"last_request_group_pic_time" + classifyId)
						.getLastRefreshTime());
			}
			if (allJsonobject.getBoolean("state")) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int i = 0; i < length; i++) {
					GroupPic newsdata = new GroupPic(JsonArray.getJSONObject(i),
							requestTime);
					mNewList.add(newsdata);
				}
				if (mNewList.size() > 0) {
					info.setCurrentPage(currentPage);
				} else {
					info.setCurrentPage(currentPage - 1);
				}
				info.setMoreNews(allJsonobject.getBoolean("more"));
				// Bookkeeping is written under "last_request_group_pic_time" plus the id, the same
				// key that later pages read in the branch above.
				Tool.storeLastRequestTime(activity, info,
						"last_request_group_pic_time" + classifyId);
				return mNewList;
			} else {

				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //图片列表
	public List<GroupPic> requestGroupPics(Activity activity, int currentPage,
			String str) throws ApiException, VerifyErrorException,
			UpdateException {
		// Unfiltered version. It starts from empty bookkeeping and uses the same storage keys
		// without an id suffix.
		Uri.Builder builder = createUrlBuild("mobile", "picture", "index");
		get.setUri(builder);
		get.append("page", currentPage);
		get.append("time", str);
		List<GroupPic> mNewList = new ArrayList<GroupPic>();
		NewslistPublishInfo info = null;
		info = new NewslistPublishInfo();
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");
			if (currentPage == 1) {
				info.setLastRefreshTime(requestTime);
				if (allJsonobject.getBoolean("state")) {

					Tool.storeVideoAndGroupInfo(activity, res.toString(),
							"first_page_group_info");
				}
			} else {
				info.setLastRefreshTime(Tool.fetchLastRequestTime(activity,
						"last_request_group_pic_time")
						.getLastRefreshTime());
			}
			if (allJsonobject.getBoolean("state")) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int i = 0; i < length; i++) {
					GroupPic newsdata = new GroupPic(JsonArray.getJSONObject(i),
							requestTime);
					mNewList.add(newsdata);
				}
				if (mNewList.size() > 0) {

					info.setCurrentPage(currentPage);

				} else {
					info.setCurrentPage(currentPage - 1);
				}
				info.setMoreNews(allJsonobject.getBoolean("more"));
				Tool.storeLastRequestTime(activity, info,
						"last_request_group_pic_time");
				return mNewList;
			} else {

				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //图片内容
	public GroupPicItem requestGroupPicsContent(int id) throws ApiException,
			VerifyErrorException, UpdateException {
		// Fetches one picture group by content id into GroupPicItem; null when state is false.
		Uri.Builder builder = createUrlBuild("mobile", "picture", "content");
		get.setUri(builder);
		get.append("contentid", id);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {
				return new GroupPicItem(allJsonobject.getJSONObject("data"));
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //专题列表
	public List<DrabetroItem> requestSpecialList(Activity activity, int i, String str)
			throws ApiException {

		// Loads a page of specials with bookkeeping in the database under the fixed id -5 and
		// "app:special". Page 1 also caches the raw body when state is true.
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		Uri.Builder builder = createUrlBuild("mobile", "special", "index");
		get.setUri(builder);
		get.append("page", i);
		get.append("time", str);
		NewslistPublishInfo info = Tool.getNewsListPublishInfo(activity, -5,
				"app:special");
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");
			boolean state = allJsonobject.getBoolean("state");

			if (i == 1) {
				info.setLastRefreshTime(requestTime);
				if (state) {
					Tool.storeVideoAndGroupInfo(activity, res.toString(),
							"first_page_special_info");
				}
				info.setLastRequestTime(allJsonobject.getBoolean("more"));
			}
			if (state) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int k = 0; k < length; k++) {
					// Items get category 0 in this unfiltered form.
					SpecialNews newsdata = new SpecialNews(JsonArray
							.getJSONObject(k), requestTime, 0);
					mNewList.add(newsdata);
				}
				if (mNewList.size() > 0) {
					info.setCurrentPage(i);

				} else {
					info.setCurrentPage(i - 1);
				}
				info.setMoreNews(allJsonobject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, -5, info,
						"app:special");
				return mNewList;
			} else {

				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //专题列表
	public List<DrabetroItem> requestSpecialList(Activity activity, int i,
			String str, int catid) throws ApiException {

		// Filtered version: classifyid is sent unless catid is -1, the bookkeeping is keyed by
		// catid, and no raw body is cached.
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		Uri.Builder builder = createUrlBuild("mobile", "special", "index");
		get.setUri(builder);
		get.append("page", i);
		get.append("time", str);
		if (catid != -1) {
			get.append("classifyid", catid + "");
		}
		NewslistPublishInfo info = Tool.getNewsListPublishInfo(activity, catid,
				"app:special");														
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");
			boolean state = allJsonobject.getBoolean("state");

			if (i == 1) {
				info.setLastRefreshTime(requestTime);
				info.setLastRequestTime(allJsonobject.getBoolean("more"));
			}
			if (state) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int k = 0; k < length; k++) {
					SpecialNews newsdata = new SpecialNews(JsonArray
							.getJSONObject(k), requestTime, catid);
					mNewList.add(newsdata);
				}
				if (mNewList.size() > 0) {
					info.setCurrentPage(i);

				} else {
					info.setCurrentPage(i - 1);
				}
				info.setMoreNews(allJsonobject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, catid, info,
						"app:special");
				return mNewList;
			} else {

				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //专题内容
	public SpecialNewsDetail requestSpecialContentList(int id)
			throws ApiException {
		// Fetches one special by content id into SpecialNewsDetail; null when state is false.
		Uri.Builder builder = createUrlBuild("mobile", "special", "content");
		get.setUri(builder);
		get.append("contentid", id);

		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {

				return new SpecialNewsDetail(allJsonobject.getJSONObject("data"));
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //专题轮播
	public List<DrabetroItem> requestSpecialSlideList(Activity activity, String str)
			throws ApiException {

		// Fetches the special slides for the given time with no paging. The raw body is cached
		// under one fixed key whenever state is true, and each item gets category 0.
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		Uri.Builder builder = createUrlBuild("mobile", "special", "slide");
		get.setUri(builder);
		get.append("time", str);

		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");

			if (allJsonobject.getBoolean("state")) {
				Tool.storeVideoAndGroupInfo(activity, res.toString(),
						"first_page_special_info_slide");
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int k = 0; k < length; k++) {
					SpecialNews newsdata = new SpecialNews(JsonArray
							.getJSONObject(k), requestTime, 0);
					mNewList.add(newsdata);
				}

				return mNewList;
			} else {

				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //专题轮播
	public List<DrabetroItem> requestSpecialSlideList(Activity activity,
			String str, int catid) throws ApiException {

		// Filtered version. It caches under the same fixed key as the unfiltered one, so whichever
		// call succeeded last decides the cached body.
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		Uri.Builder builder = createUrlBuild("mobile", "special", "slide");
		get.setUri(builder);
		get.append("time", str);
		if (catid != -1) {
			get.append("classifyid", catid + "");
		}
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");

			if (allJsonobject.getBoolean("state")) {
				Tool.storeVideoAndGroupInfo(activity, res.toString(),
						"first_page_special_info_slide");
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int k = 0; k < length; k++) {
					SpecialNews newsdata = new SpecialNews(JsonArray
							.getJSONObject(k), requestTime, catid);
					mNewList.add(newsdata);
				}

				return mNewList;
			} else {

				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //投票和调查列表
	public List<DrabetroItem> requestVoteAndSurveyList(Activity activity, int currentPage,
			String str, int voteOrSurvey) throws ApiException {
		// voteOrSurvey picks the controller: 0 for survey, 1 for vote. Any other value passes a
		// null builder to setUri.
		Uri.Builder builder = null;
		switch (voteOrSurvey) {
		case 0:
			builder = createUrlBuild("mobile",
					"survey", "index");
			break;
		case 1:
			builder = createUrlBuild("mobile",
					"vote", "index");
			break;
		default:
			break;
		}
		get.setUri(builder);
		get.append("page", currentPage);
		get.append("time", str);
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		// Bookkeeping is loaded by the 0 or 1 flag and saved below under the fixed ids -3 for
		// surveys and -2 for votes.
		NewslistPublishInfo info = Tool.getNewslistPublishInfo(activity,
				voteOrSurvey);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");
			boolean state = allJsonobject.getBoolean("state");

			if (currentPage == 1) {
				info.setLastRefreshTime(requestTime);
				// On page 1, only a true state caches the raw body under a key for each kind and
				// passes the more flag to setLastRequestTime.
				if (state) {

					switch (voteOrSurvey) {
					case 0:
						Tool.storeVideoAndGroupInfo(activity, res.toString(),
								"first_page_survey_info");
						break;
					case 1:
						Tool.storeVideoAndGroupInfo(activity, res.toString(),
								"first_page_vote_info");
						break;
					}
					info.setLastRequestTime(allJsonobject.getBoolean("more"));
				}
			}
			if (state) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int i = 0; i < length; i++) {
					// Items are News objects built without a category id.
					News newsdata = new News(JsonArray.getJSONObject(i),
							requestTime);
					mNewList.add(newsdata);
				}

				if (mNewList.size() > 0) {
					info.setCurrentPage(currentPage);
				} else {
					info.setCurrentPage(currentPage - 1);
				}
				info.setMoreNews(allJsonobject.getBoolean("more"));
				// Other flag values skip the save but still return the list.
				switch (voteOrSurvey) {
				case 0:
					DbUsingHelp.dealUpDateOrInsert(activity,
							-3, info, "app:survey");
					break;
				case 1:
					DbUsingHelp.dealUpDateOrInsert(activity,
							-2, info, "app:vote");
					break;
				}
				return mNewList;
			} else {

				return null;
			}

		}

		catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //活动列表
	public List<DrabetroItem> requestActionsList(Activity activity, int currentPage,
			String str, int catid, String catidStr) throws ApiException {
		// catidStr picks the controller: "app:survey" and "app:vote" map to their own controllers,
		// and every other value, "app:activity" included, uses activity. catidStr must not be
		// null, since equals is called on it.
		String controller = "activity";
		if(catidStr.equals("app:activity")){
			controller="activity";
		}else if (catidStr.equals("app:survey")) {
			controller="survey";
		}else if (catidStr.equals("app:vote")) {
			controller="vote";
		}
		Uri.Builder builder = createUrlBuild("mobile", controller,
				"index");

		get.setUri(builder);
		get.append("page", currentPage);
		get.append("time", str);
		// classifyid is sent on every call here, even when catid is -1.
		get.append("classifyid", catid + "");
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		NewslistPublishInfo info = Tool.getNewsListPublishInfo(activity, catid,
				catidStr);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");
			boolean state = allJsonobject.getBoolean("state");

			if (currentPage == 1) {
				info.setLastRefreshTime(requestTime);

				info.setLastRequestTime(allJsonobject.getBoolean("more"));
			}
			if (state) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int k = 0; k < length; k++) {
					// Each item is built with the reply time, catid and catidStr, and the
					// bookkeeping is saved under the same catid and catidStr.
					ActionContentNew newsdata = new ActionContentNew(JsonArray
							.getJSONObject(k), requestTime, catid, catidStr);
					mNewList.add(newsdata);
				}
				if (mNewList.size() > 0) {
					info.setCurrentPage(currentPage);

				} else {
					info.setCurrentPage(currentPage - 1);
				}
				info.setMoreNews(allJsonobject.getBoolean("more"));


				DbUsingHelp.dealUpDateOrInsert(activity, catid, info, catidStr);
				return mNewList;
			} else {

				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //直播列表
	public List<DrabetroItem> requestLiveNewsList(Activity activity, int currentPage,
			String str) throws ApiException {
		// Loads live-list pages with bookkeeping under the fixed id -7 and "app:live". Page 1
		// caches the raw body when state is true.
		Uri.Builder builder = createUrlBuild("mobile", "live", "index");

		get.setUri(builder);
		get.append("page", currentPage);
		get.append("time", str);
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		NewslistPublishInfo info = Tool.getNewsListPublishInfo(activity, -7,
				"app:live");
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");
			boolean state = allJsonobject.getBoolean("state");

			if (currentPage == 1) {
				info.setLastRefreshTime(requestTime);
				if (state) {
					Tool.storeVideoAndGroupInfo(activity, res.toString(),
							"first_page_live_info");
				}

				info.setLastRequestTime(allJsonobject.getBoolean("more"));
			}
			if (state) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int k = 0; k < length; k++) {
					LiveNewsDetail newsdata = new LiveNewsDetail(JsonArray
							.getJSONObject(k), requestTime);
					mNewList.add(newsdata);
				}
				if (mNewList.size() > 0) {
					info.setCurrentPage(currentPage);

				} else {
					info.setCurrentPage(currentPage - 1);
				}
				info.setMoreNews(allJsonobject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, -7, info,
						"app:live");
				return mNewList;
			} else {

				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //直播内容
	public LiveNewsDetail requestLiveNewsDetail(int contentid) throws ApiException {
		// Fetches one live item by content id. LiveNewsDetail is also the type used for entries of
		// the live list.
		Uri.Builder builder = createUrlBuild("mobile", "live", "content");

		get.setUri(builder);
		get.append("contentid", contentid);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {
				return new LiveNewsDetail(allJsonobject.getJSONObject("data"));
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //视频列表
	public List<DrabetroItem> requestVideoList(Activity activity, int currentPage,
			String str, int catid) throws ApiException {

		// Loads video-list pages, filtered by catid unless it is -1, with bookkeeping under catid
		// and "app:video".
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		Uri.Builder builder = createUrlBuild("mobile", "video", "index");
		get.setUri(builder);
		get.append("page", currentPage);
		get.append("time", str);
		if (catid != -1) {
			get.append("classifyid", catid + "");
		}
		NewslistPublishInfo info = Tool.getNewsListPublishInfo(activity, catid,
				"app:video");
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");
			boolean state = allJsonobject.getBoolean("state");

			if (currentPage == 1) {
				info.setLastRefreshTime(requestTime);

				info.setLastRequestTime(allJsonobject.getBoolean("more"));
			}

			if (state) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int k = 0; k < length; k++) {
					VideoNews newsdata = new VideoNews(JsonArray
							.getJSONObject(k), requestTime, catid);
					mNewList.add(newsdata);
				}

				if (mNewList.size() > 0) {
					info.setCurrentPage(currentPage);

				} else {
					info.setCurrentPage(currentPage - 1);
				}
				info.setMoreNews(allJsonobject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, catid, info,
						"app:video");
				return mNewList;
			} else {

				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //音频列表
	public List<DrabetroItem> requestAudioList(Activity activity, int currentPage,
			String str, int catid) throws ApiException {

		// Audio counterpart of requestVideoList: the same flow against the audio controller, with
		// bookkeeping under "app:audio".
		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();
		Uri.Builder builder = createUrlBuild("mobile", "audio", "index");
		get.setUri(builder);
		get.append("page", currentPage);
		get.append("time", str);
		if (catid != -1) {
			get.append("classifyid", catid + "");
		}
		NewslistPublishInfo info = Tool.getNewsListPublishInfo(activity, catid,
				"app:audio");
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			String requestTime = allJsonobject.getString("time");
			boolean state = allJsonobject.getBoolean("state");

			if (currentPage == 1) {
				info.setLastRefreshTime(requestTime);

				info.setLastRequestTime(allJsonobject.getBoolean("more"));
			}

			if (state) {
				JSONArray JsonArray = allJsonobject.getJSONArray("data");

				int length = JsonArray.length();
				for (int k = 0; k < length; k++) {
					// Audio entries are built as VideoNews, the same model the video list uses.
					VideoNews newsdata = new VideoNews(JsonArray
							.getJSONObject(k), requestTime, catid);
					mNewList.add(newsdata);
				}

				if (mNewList.size() > 0) {
					info.setCurrentPage(currentPage);

				} else {
					info.setCurrentPage(currentPage - 1);
				}
				info.setMoreNews(allJsonobject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, catid, info,
						"app:audio");
				return mNewList;
			} else {

				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //视频内容
	public VideoNewsDetail requestVideoNewsDetail(int id) throws ApiException {

		// Fetches one video by content id. Both the URL and the raw body are logged at info level.
		Uri.Builder builder = createUrlBuild("mobile", "video", "content");
		get.setUri(builder);
		get.append("contentid", id);
		Log.i("视频详细信息uri..  ", builder.toString());
		try {
			Object res = run(get);
			Log.i("视频详细信息uri..  ", res.toString());
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {

				return new VideoNewsDetail(allJsonobject.getJSONObject("data"));
			} else {
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
	
		
	
    //音频内容
	public AudioNewsDetail requestAudioNewsDetail(int id) throws ApiException {

		
		// Audio version of the detail fetch, parsed into AudioNewsDetail; it logs under the same
		// tag as the video method.
		Uri.Builder builder = createUrlBuild("mobile", "audio", "content");
		get.setUri(builder);
		get.append("contentid", id);
		Log.i("视频详细信息uri..  ", builder.toString());
		try {
			Object res = run(get);
			Log.i("视频详细信息uri..  ", res.toString());
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {

				return new AudioNewsDetail(allJsonobject.getJSONObject("data"));
			} else {
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //音频集合
	public List<AudioNewsDetail> requestAudioNewsDetails(int id) throws ApiException {
		 // Fetches the audio_list action for a content id and returns one AudioNewsDetail per
		 // array entry. An empty array gives an empty list, and a false state gives null.
		 List<AudioNewsDetail> audioNewsDetails = new ArrayList<AudioNewsDetail>();
		Uri.Builder builder = createUrlBuild("mobile", "audio", "audio_list");
		get.setUri(builder);
		get.append("contentid", id);
		Log.i("视频详细信息uri..  ", builder.toString());
		try {
			Object res = run(get);
			Log.i("视频详细信息uri..  ", res.toString());
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {
				JSONArray jsonArray = allJsonobject.getJSONArray("data");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					audioNewsDetails.add(new AudioNewsDetail(jsonArray.getJSONObject(i)));
				}
				return audioNewsDetails;
						
			} else {
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //活动报名
	public ActionSignUpContent requestActionSignUpDetail(int id) throws ApiException {

		// Fetches the sign-up details of an activity by content id; null when state is false.
		ActionSignUpContent actionSignUpContent;
		Uri.Builder builder = createUrlBuild("mobile", "activity", "signup");
		get.setUri(builder);
		get.append("contentid", id);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {
				actionSignUpContent = new ActionSignUpContent(allJsonobject
						.getJSONObject("data"));

				return actionSignUpContent;
			} else {
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
     //活动详情
	public ActionContent requestActionNewsDetail(int id) throws ApiException {

		// Fetches an activity's details by content id into ActionContent.
		ActionContent actionContent;
		Uri.Builder builder = createUrlBuild("mobile", "activity", "content");
		get.setUri(builder);
		get.append("contentid", id);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {
				actionContent = new ActionContent(allJsonobject
						.getJSONObject("data"));

				return actionContent;
			} else {
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //投票详情
	public VoteContent requestVoteNewsDetail(int id) throws ApiException {

		// Fetches a vote by content id into VoteContent.
		VoteContent vote;
		Uri.Builder builder = createUrlBuild("mobile", "vote", "content");
		get.setUri(builder);
		get.append("contentid", id);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {
				vote = new VoteContent(allJsonobject.getJSONObject("data"));

				return vote;
			} else {
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
     //验证码
	public VoteSecode requestVoteCode(int contentid) throws ApiException {

		// Fetches the vote_seccode data for a vote. requestToVote posts seccode and sessionid
		// fields next to the chosen option.
		VoteSecode vote;
		Uri.Builder builder = createUrlBuild("mobile", "vote", "vote_seccode");
		get.setUri(builder);
		get.append("contentid", contentid);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {
				vote = new VoteSecode(allJsonobject.getJSONObject("data"));

				return vote;
			} else {
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
     //投票
	public JSONObject requestToVote(int contentid, String voteOption, String authStr,
			String code, String sessionid) throws ApiException {
		// Posts the chosen option with the user auth, code and session id, and returns the raw
		// reply for either state.
		Uri.Builder builder = createUrlBuild("mobile", "vote", "vote");
		post.setUri(builder);
		post.append("contentid", contentid);
		post.append("optionid", voteOption);
		post.append("userauth", authStr);
		post.append("seccode", code);
		post.append("sessionid", sessionid);
		JSONObject obj = null;
		try {
			Object res = run(post);
			obj = new JSONObject(res.toString());
			return obj;
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {
			// The broad clause also turns an ApiException from run into the wrong_data_type
			// message.
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}
     //参加活动提交
	public ApiBackDataStatus requestToJionAction(int contentId, String authStr,
			ArrayList<FiledsParam> filedsParams) throws ApiException {
		// Posts the activity sign-up fields. Each FiledsParam adds its key and value only when
		// Tool.isStringDataNull is false for both, so flagged entries are left out.
		Uri.Builder builder = createUrlBuild("mobile", "activity", "add");
		post.setUri(builder);
		post.append("contentid", contentId);
		post.append("userauth", authStr);
		// filedsParams must not be null; an empty list sends only contentid and userauth.
		int size = filedsParams.size();
		for (int i = 0; i < size; i++) {
			if (!Tool.isStringDataNull(filedsParams.get(i).getKey())
					&& !Tool.isStringDataNull(filedsParams.get(i).getValue())) {
				post.append(filedsParams.get(i).getKey(), filedsParams.get(i)
						.getValue());
			}

		}

		ApiBackDataStatus status = null;
		try {
			Object res = run(post);
			JSONObject obj = new JSONObject(res.toString());
			status = new ApiBackDataStatus(obj);
			return status;
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return status;
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
	
	}
    //调查提交
	public ApiBackDataStatus requestToSurvey(int contentId, String authStr,
			ArrayList<FiledsParam> filedsParams) throws ApiException {
		// Posts survey answers in the same way as requestToJionAction, except that each entry may
		// also add a second pair from its expend key and value under the same rule.
		Uri.Builder builder = createUrlBuild("mobile", "survey", "answer");
		post.setUri(builder);
		post.append("contentid", contentId);
		post.append("userauth", authStr);
		int size = filedsParams.size();
		for (int i = 0; i < size; i++) {
			if (!Tool.isStringDataNull(filedsParams.get(i).getKey())
					&& !Tool.isStringDataNull(filedsParams.get(i).getValue())) {
				Tool.SystemOut("Tool.isStringDataNull(filedsParams.get(i).getValue()"
						+ Tool.isStringDataNull(filedsParams.get(i).getValue()));
				post.append(filedsParams.get(i).getKey(), filedsParams.get(i)
						.getValue());
			}
			// The expend pair is checked on its own, so an entry can send the expend pair, the
			// main pair, both or neither.
			if (!Tool.isStringDataNull(filedsParams.get(i).getExpendKey())
					&& !Tool.isStringDataNull(filedsParams.get(i)
							.getExpendValue())) {
				post.append(filedsParams.get(i).getExpendKey(), filedsParams.get(
						i).getExpendValue());
			}

		}
		ApiBackDataStatus status = null;
		try {
			Object res = run(post);
			JSONObject obj = new JSONObject(res.toString());
			status = new ApiBackDataStatus(obj);
			return status;
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return status;
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
	
	}
     //调查详情
	public SurveyContent requestSurveyNewsDetail(int id) throws ApiException {

		// Fetches a survey by content id into SurveyContent.
		Uri.Builder builder = createUrlBuild("mobile", "survey", "content");
		get.setUri(builder);
		get.append("contentid", id);
		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			if (allJsonobject.getBoolean("state")) {

				return new SurveyContent(allJsonobject.getJSONObject("data"));
			} else {
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //评论列表
	public List<DrabetroItem> requestCommentsList(Activity activity, int topicid,
			int currentPage, String str) throws ApiException {

		// Loads a page of comments for topicid. Its bookkeeping is keyed by the fixed id -6 plus
		// the topic id as text, and only the more flag is updated, not the page number or refresh
		// time.
		Uri.Builder builder = createUrlBuild("mobile", "comment", "index");
		get.setUri(builder);
		get.append("topicid", topicid);
		get.append("page", currentPage);
		get.append("time", str);

		List<DrabetroItem> mNewList = new ArrayList<DrabetroItem>();

		NewslistPublishInfo info = Tool.getNewsListPublishInfoByContentid(
				activity, -6, topicid + "");

		try {
			Object res = run(get);
			// changeUtf runs the body through JsonHelper.decodeUnicode and falls back to the
			// unchanged body if that throws.
			JSONObject allJsonobject = new JSONObject(changeUtf(res));

			boolean state = allJsonobject.getBoolean("state");

			if (state) {

				JSONArray JsonArray = allJsonobject.getJSONArray("data");
				int length = JsonArray.length();
				for (int i = 0; i < length; i++) {
					Comment comment = new Comment(JsonArray.getJSONObject(i));
					mNewList.add(comment);
				}

				info.setMoreNews(allJsonobject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsertByContentId(activity,
						-6, info, topicid + "",
						"app:comment");
				return mNewList;
			} else {

				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;

		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}

	}
    //赞评论
	public CommentReportBack requestSurportComment(Activity activty, int id,
			String authStr) throws ApiException {
		// Supports a comment. A true state returns a CommentReportBack built from data with its
		// state set; a false state stores the server's message in DrabeTro and returns null.
		CommentReportBack back;
		// The shared message is cleared first, so after the call it holds either the message from
		// a false state or an empty string.
		DrabeTro.setCommentBack("");
		Uri.Builder builder = createUrlBuild("mobile",
				"comment", "support");
		post.setUri(builder);
		post.append("commentid", id);
		post.append("userauth", authStr);
		try {
			Object res = run(post);
			JSONObject obj = new JSONObject(res.toString());
			if (obj.getBoolean("state")) {
				JSONObject jsonObject = obj.getJSONObject("data");
				back = new CommentReportBack(jsonObject);
				back.setState(obj.getBoolean("state"));
				return back;
			} else {
				DrabeTro.setCommentBack(obj.getString("message"));
				return null;
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}
    //举报评论
	public CommentReportBack requestReportComment(Activity activty, int id,
			String authStr) throws ApiException {
		// Same flow as requestSurportComment, against the report action.
		CommentReportBack back;
		DrabeTro.setCommentBack("");
		Uri.Builder builder = createUrlBuild("mobile",
				"comment", "report");
		post.setUri(builder);
		post.append("commentid", id);
		post.append("userauth", authStr);
		try {

			Object res = run(post);
			JSONObject obj = new JSONObject(res.toString());
			if (obj.getBoolean("state")) {
				JSONObject jsonObject = obj.getJSONObject("data");
				back = new CommentReportBack(jsonObject);
				back.setState(obj.getBoolean("state"));
				return back;
			} else {
				DrabeTro.setCommentBack(obj.getString("message"));
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}
    //提交评论
	public boolean requestToComment(Activity activty, int topicid, String authStr,
			int followid, String content, int anonymous) throws ApiException {
		// Posts a comment and returns true for a true state. On a false state the server's message
		// is left in DrabeTro, which is cleared at the start, and false is returned.
		DrabeTro.setCommentBack("");
		Uri.Builder builder = createUrlBuild("mobile", "comment",
				"comment");
		post.setUri(builder); 
		post.append("topicid", topicid);
		post.append("followid", followid);
		post.append("anonymous", anonymous);
		post.append("content", content);
		post.append("userauth", authStr);
		try {
			Object res = run(post);
			JSONObject obj = new JSONObject(res.toString());
			if (obj.getBoolean("state")) {
				return true;
			} else {
				DrabeTro.setCommentBack(obj.getString("message"));
				return false;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return false;
	}
    //天气信息
	public Weather_Info requestWeatherData(Activity activty, String weatherId,
			String cityName) throws ApiException {
		// Fetches weather for an id and city name. On success the raw body and the current time in
		// milliseconds are stored through Tool before the parsed Weather_Info is returned; a false
		// state gives null.
		Weather_Info weather_Info;
		Uri.Builder builder = createUrlBuild("mobile", "weather",
				"weather");
		get.setUri(builder);
		get.append("weatherid", weatherId);
		get.append("cityname", cityName);

		try {
			Object res = run(get);
          
			JSONObject obj = new JSONObject(res.toString());
			if (obj.getBoolean("state")) {
				Tool.storeWeatherInfo(activty,res.toString());
				Tool.storeWeatherRefreshTime(activty, System.currentTimeMillis());
				return new Weather_Info(obj.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;

	}
    //城市列表
	public ArrayList<CityInfo> requestCityData(Activity activty)
			throws ApiException {
		// Stores the raw city-list body through Tool before state is checked. It then returns one
		// CityInfo per entry, or null for a false state.
		ArrayList<CityInfo> list = new ArrayList<CityInfo>();
		Uri.Builder builder = createUrlBuild("mobile", "weather",
				"index");
		get.setUri(builder);
		try {
			Object res = run(get);
			Tool.storeAllCity(activty, res.toString());
			JSONObject obj = new JSONObject(res.toString());
			if (obj.getBoolean("state")) {
				JSONArray array = obj.getJSONArray("data");
				int length = array.length();
				for (int i = 0; i < length; i++) {
					list.add(new CityInfo(array.getJSONObject(i)));
				}
				return list;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;

	}
    //微博列表
	public WeiboData requestWeiboData(String mMaxWeiboId, String time)
			throws ApiException {
		// Pages the list with the last id and time seen. WeiboData receives the whole reply
		// object, not just data.
		Uri.Builder builder = createUrlBuild("mobile", "weibo",
				"index");
		get.setUri(builder);
		get.append("lastid", mMaxWeiboId);
		get.append("lasttime", time);

		try {
			Object res = run(get);
			JSONObject obj = new JSONObject(res.toString());
			if (obj.getBoolean("state")) {
				return new WeiboData(obj);
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;

	}
    //微博内容
	public CmsWeibo requestWeiboDataDetail(String id) throws ApiException {
		// Fetches one entry by its string id into CmsWeibo; null when state is false.
		Uri.Builder builder = createUrlBuild("mobile", "weibo",
				"content");
		get.setUri(builder);
		get.append("id", id);

		try {
			Object res = run(get);
			JSONObject obj = new JSONObject(res.toString());
			if (obj.getBoolean("state")) {
				return new CmsWeibo(obj.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;

	}
    //微博评论
	public CmsWeiboCommentData requestCmsWeiboCommentData(String id,
			String lastId, String lastTime) throws ApiException {
		// Pages the comments of an entry with the last id and time. CmsWeiboCommentData receives
		// the whole reply.
		Uri.Builder builder = createUrlBuild("mobile", "weibo",
				"comments");
		get.setUri(builder);
		get.append("id", id);
		get.append("lastid", lastId);
		get.append("lasttime", lastTime);

		try {
			Object res = run(get);
			JSONObject obj = new JSONObject(res.toString());
			if (obj.getBoolean("state")) {
				return new CmsWeiboCommentData(obj);
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return null;

	}
    //上传图片列表
	public List<Integer> uploadPicList(final List<File> files)
			throws ApiException, VerifyErrorException, UpdateException {
		// Uploads the files one at a time as multipart posts under field file1 and returns their
		// aids in the same order as files. The first failure ends the loop by throwing, so the
		// aids already collected are not returned.
		List<Integer> aidList = new ArrayList<Integer>();
		try {
			int size = files.size();
			for (int i = 0; i < size; i++) {
				Uri.Builder builder = createUrlBuild("mobile", "upload",
						"upload");
				FormFile file = new FormFile(
						new FileInputStream(files.get(i)), files.get(i)
								.getName(), "file1", "application/octet-stream");
				post.setUri(builder);
				// The upload goes through FormPost with the URL text, so run and its common client
				// parameters are not used here.
				String res = FormPost.post(builder.toString(), file);

				JSONObject json = new JSONObject(res);
				ApiBackPicStatus status = new ApiBackPicStatus(json);
				// If getAid yields text that is not a number, the NumberFormatException is not
				// among the exceptions caught here.
				aidList.add(Integer.valueOf(status.getAid()));
			}
		} catch (FileNotFoundException e) {
			// A file that cannot be opened becomes UpdateException; the files before it have
			// already been uploaded.
			throw new UpdateException("file not found!");

		} catch (IOException e) {
			throw new UpdateException("file upload faild");

		} catch (JSONException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {

			throw new ApiException(
					mContext.getString(R.string.wrong_data_type));
		}
		return aidList;
	}
    //上传图片
	public ApiBackPicStatus uploadPic(File file) throws ApiException,
			VerifyErrorException, UpdateException {
		// Uploads one file under field file1 and returns its ApiBackPicStatus. A reply that does
		// not parse returns null instead of throwing, while file and I/O errors throw
		// UpdateException.
		ApiBackPicStatus data = null;
		try {
			Uri.Builder builder = createUrlBuild("mobile", "upload",
					"upload");
			FormFile formfile = new FormFile(new FileInputStream(file), file
					.getName(), "file1", "application/octet-stream");
			post.setUri(builder);
			String res = FormPost.post(builder.toString(), formfile);

			JSONObject json = new JSONObject(res);
			data = new ApiBackPicStatus(json);

			return data;

		} catch (FileNotFoundException e) {
			throw new UpdateException("file not found!");

		} catch (IOException e) {
			throw new UpdateException("file upload faild");

		} catch (JSONException e) {

			e.printStackTrace();
		} catch (DataInvalidException e) {

			e.printStackTrace();
		}
		return data;
	}
    //上传视频
	public String uploadVideo(File file,String uri) throws ApiException,
			VerifyErrorException, UpdateException {
		// Uploads to a URL chosen by the caller under field f_video and returns the id from a true
		// state. A false state or a reply that does not parse gives an empty string.
		ApiBackVideoStatus data = null;
		try {
			Uri.Builder builder = new Uri.Builder();
			// encodedPath takes the whole text as it is, so the builder's string is exactly the
			// caller's URL.
			builder.encodedPath(uri);
			FormFile formfile = new FormFile(new FileInputStream(file), file
					.getName(), "f_video", "application/octet-stream");
			post.setUri(builder);
			String res = FormPost.post(builder.toString(), formfile);

			JSONObject json = new JSONObject(res);
			if (json.getBoolean("state")) {
				data = new ApiBackVideoStatus(json);
				return data.getId();

			} else {
				return "";
			}

		} catch (FileNotFoundException e) {
			throw new UpdateException("file not found!");

		} catch (IOException e) {
			throw new UpdateException("file upload faild");

		} catch (JSONException e) {

			e.printStackTrace();
		} catch (DataInvalidException e) {

			e.printStackTrace();
		}
		return "";
	}
    //上传头像
	public User uploadPicForHead(File file, String authStr) throws ApiException,
			VerifyErrorException, UpdateException {
		// Uploads an avatar under field avatar, with userauth as an extra form field, and returns
		// the updated User from data. A false state or a reply that does not parse gives null.
		User data = null;
		try {
		
			Uri.Builder builder = createUrlBuild("mobile", "member",
					"avatar");

			FormFile formfile = new FormFile(new FileInputStream(file), file
					.getName(), "avatar", "application/octet-stream");

			Map<String, String> map = new HashMap<String, String>();
			// userauth travels as a plain form field in the same multipart body as the file.
			map.put("userauth", authStr);

			String res = FormPost.post(builder.toString(), map, formfile);

			JSONObject json = new JSONObject(res);
			if (json.getBoolean("state")) {

				data = new User(json.getJSONObject("data"));

				return data;
			}
			return null;

		} catch (FileNotFoundException e) {
			throw new UpdateException("file not found!");

		} catch (IOException e) {
			throw new UpdateException("file upload faild");

		} catch (JSONException e) {

			e.printStackTrace();
		} catch (DataInvalidException e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries an external comment service at a full URL set with encodedPath; run still appends
	 * this app's common parameters. currentPage is sent as page_size and i as page_no.
	 */
	public TopicLoadResp requestCommentsList(Activity activty, String CLIENT_ID,
			long topicid, int currentPage, int i) throws ApiException {
		Uri.Builder builder = new Uri.Builder();
		builder.encodedPath("http://changyan.sohu.com/api/2/topic/comments");
		get.setUri(builder);
		get.append("client_id", CLIENT_ID);
		get.append("topic_id", topicid);
		get.append("page_size", currentPage);
		get.append("page_no", i);


		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());

			// JsonHelper.parseObject maps the reply onto TopicLoadResp. A JSONException makes the
			// method return null without logging.
			TopicLoadResp bean = JsonHelper.parseObject(allJsonobject,
					TopicLoadResp.class);

			int length = bean.error_code;

			return bean;

		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {

		}
		return null;

	}

	public TopicLoadResp getTopicLoadResp(JSONObject allJsonobject) {
		TopicLoadResp topicLoadResp = new TopicLoadResp();

		return topicLoadResp;

	}

	/**
	 * Same request as requestCommentsList above, with the reply mapped onto TopicCommentsResp
	 * instead.
	 */
	public TopicCommentsResp requestCommentsList1(Activity activity,
			String clientId, long topicid, int currentPage, int i)
			throws ApiException {
		Uri.Builder builder = new Uri.Builder();
		builder.encodedPath("http://changyan.sohu.com/api/2/topic/comments");
		get.setUri(builder);
		get.append("client_id", clientId);
		get.append("topic_id", topicid);
		get.append("page_size", currentPage);
		get.append("page_no", i);

		try {
			Object res = run(get);
			JSONObject allJsonobject = new JSONObject(res.toString());
			TopicCommentsResp bean = JsonHelper.parseObject(allJsonobject,
					TopicCommentsResp.class);
			int length = bean.cmt_sum;

			return bean;

		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {


		}
		return null;
	}
	
	   /**
	    * Same request again, with the reply passed to the CyCommentList constructor. A
	    * JSONException or a DataInvalidException returns null.
	    */
	   public CyCommentList requestCommentsList2(Activity activity, String clientId, long topicId, int pageSize, int pageNo) throws ApiException {
	        Uri.Builder builder = new Uri.Builder();
	        builder.encodedPath("http://changyan.sohu.com/api/2/topic/comments");
	        // Api.get is the same static field the other methods use without the class name.
	        Api.get.setUri(builder);
	        Api.get.append("client_id", clientId);
	        Api.get.append("topic_id", topicId);
	        Api.get.append("page_size", pageSize);
	        Api.get.append("page_no", pageNo);
	        try {
	        	Object result = run(Api.get);
	            CyCommentList bean = new CyCommentList(new JSONObject(result.toString()));
	            int length = bean.cmt_sum;
	            return bean;
	        } catch (HostNotFindException e) {
	            e.printStackTrace();
	        } catch (JSONException e2) {
	            return null;
	        } catch (DataInvalidException e3) {
	            e3.printStackTrace();
	            return null;
	        }
	        return null;
	    }

	public static String getmHost() {
		return mHost;
	}

	public static void setmHost(String mHost) {
		Api.mHost = mHost;
	}

	public static String getUrl() {
		return url;
	}

	public static void setUrl(String url) {
		Api.url = url;
	}

	public static Context getmContext() {
		return mContext;
	}

	public static void setmContext(Context mContext) {
		Api.mContext = mContext;
	}

	public static DrabeTroGet getGet() {
		return get;
	}

	/**
	 * Replacing the shared request object affects every later call on any instance.
	 */
	public static void setGet(DrabeTroGet get) {
		Api.get = get;
	}

	public static DrabeTroPost getPost() {
		return post;
	}

	public static void setPost(DrabeTroPost post) {
		Api.post = post;
	}

	/**
	 * Returns null until getInstance with arguments has run, unless setInstance was used.
	 */
	public static Api getInstance() {
		return instance;
	}

	/**
	 * Changes only what getInstance() returns; the static request and context fields stay as they
	 * are.
	 */
	public static void setInstance(Api instance) {
		Api.instance = instance;
	}

	public static String getPath() {
		return path;
	}

	public static void setPath(String path) {
		Api.path = path;
	}

	/**
	 * Used by requestCommentsList to unescape the body before parsing. The cast runs before the
	 * try, so an object that is not a String throws ClassCastException instead of falling back.
	 */
	public String changeUtf(Object object){
		
		String value = (String) object;
		try {
			value = JsonHelper.decodeUnicode(value);
			return value;
		} catch (Exception e) {
			// Any decoding failure falls back to the original text, so parsing is still tried on
			// the raw body.
			return (String) object;
		}
	}
}
