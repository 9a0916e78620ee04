/*
 * Shows one news category as a pull-to-refresh list with an auto-scrolling slide banner as its
 * list header. Cached slides and rows, or offline-download files when there is no network, are
 * shown first. A GetDataTask then fetches fresh data in the background. Background work never
 * touches views directly: it posts numbered codes to handler, which updates the shared news list,
 * the banner and the empty-state layout. A single scheduled executor advances the banner while the
 * page is visible, and it is stopped in onDestroy.
 */
package com.drabetro.view.drag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.NewsListAdapterSecond;
import com.drabetro.adapter.NewsPageSlidesAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.newhome.DrabeTroHome;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SlidePic;
import com.drabetro.model.SlidePicArray;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.GuideGallery;
import com.drabetro.view.PageIndicatorView;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NewsFirstFragment extends Fragment implements View.OnClickListener {
	private static final String IMAGE_DATA_EXTRA = "resId";
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private TextView tv_loadData;
	private ProgressBar proBar_loadData;
	// gallery
	private View viewGallery;
	public GuideGallery guidGallery;
	private PageIndicatorView pageIndicatorView;
	private TextView gallery_title;
	private NewsPageSlidesAdapter imageAdapter;
	private RelativeLayout need_gone_layout;
	private List<SlidePic> slidePics = new ArrayList<SlidePic>();
	private SlidePicArray slidePicArray = new SlidePicArray();

	public boolean timeFlag = true;
	int gallerypisition = 0;
	public int position = 0;
	public Thread timeThread = null;
	Activity activity;
	/**
	 * Category id sent to the API and used as the database key for slides and rows; it is -1 when
	 * the fragment has no arguments.
	 */
	private int mCatid = 0;
	private String mcatName;
	/**
	 * Epoch seconds when the page was last hidden or paused, or 0 when the page has not been away
	 * since it was last shown; it drives the five-minute refresh rule.
	 */
	private long currentTime = 0;
	/**
	 * The same list object is handed to newsAdapter, so it is only ever changed in place (clear,
	 * addAll) followed by notifyDataSetChanged; assigning a new list here would detach the
	 * adapter.
	 */
	List<DrabetroItem> news = new ArrayList<DrabetroItem>();
	List<News> localNews = new ArrayList<News>();
	private NewsListAdapterSecond newsAdapter;
	NewsDBHelper newsDBhelper;
	/**
	 * True for a pull-down refresh and false for a load-more; GetDataTask uses it to pick the
	 * header or footer request, and showBaseNoDataLoad only shows the full-page state when it is
	 * true.
	 */
	private boolean mIsStart = true;
	/**
	 * Passed to setHasMoreData in onPostExecute, which decides whether scrolling to the bottom can
	 * trigger another load.
	 */
	private boolean hasMoreItem = true;
	/**
	 * Non-null only while the banner timer runs, so startUpdate never stacks a second timer.
	 */
	private ScheduledExecutorService updateService = null;

	/**
	 * Set from page visibility; ScrollTask skips its tick while it is false, which pauses the
	 * banner without cancelling the executor.
	 */
	private boolean isContinue = true;
	/**
	 * Banner index shared by the selection listener, ScrollTask and handler code 259.
	 */
	private int currentItem = 0;
	/**
	 * 0x103 equals 259, so ScrollTask's message lands in handler case 259.
	 */
	private final int GUIDGALLERY = 0x103;
	private boolean isLoading = false;
	private final int UPDATE_DATA = 256;
	private final int UPDATE_DATA_ADD = 257;

	/**
	 * resId is stored under both keys, but onCreate reads only catID; the category name is always
	 * empty here.
	 */
	public static NewsFirstFragment newInstance(int resId) {
		NewsFirstFragment fragment = new NewsFirstFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(IMAGE_DATA_EXTRA, resId);
		bundle.putInt("catID", resId);
		bundle.putString("catName", "");
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCatid = getArguments() != null ? getArguments().getInt("catID")
				: -1;
		mcatName = getArguments() != null ? getArguments().getString("catName") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news_fragment, container, false);
		rl_loadData = (RelativeLayout) view.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) view.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) view.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) view.findViewById(R.id.add_load_text);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_item_news);
		// 关闭上拉加载, 开启滚动到底部自动加载
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();

		mnews_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);
		viewGallery = inflater
				.inflate(R.layout.gallery_content_image, null);
		// When a sliding menu is in use, the banner is registered as an ignored view of that menu.
		if (Tool.isSlideMenu()) {
			DrabeTro.getMySlidingMenu().addIgnoredView(viewGallery);
		}
		// The banner becomes a list header here, before onActivityCreated sets the adapter.
		mnews_listview.addHeaderView(viewGallery);
		// 设置监听事件
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both directions check connectivity first; without a network, code 8 ends the
				// refresh indicators and shows the error state instead of starting a task.
				if (Tool.isInternet(activity)) {
					mIsStart = true;
					new GetDataTask().execute();

				} else {
					Tool.SendMessage(handler, 8);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					mIsStart = false;
					new GetDataTask().execute();

				} else {
					Tool.SendMessage(handler, 8);
				}
			}
		});
		setLastUpdateTime();
		initGallery();
		return view;
	}

	public void initGallery() {
		guidGallery = (GuideGallery) viewGallery
				.findViewById(R.id.image_wall_gallery);
		pageIndicatorView = (PageIndicatorView) viewGallery
				.findViewById(R.id.pageIndicatorView);
		need_gone_layout = (RelativeLayout) viewGallery.findViewById(R.id.need_gone_layout);
		// Banner height is half the device width, for example 1080 wide gives 540 high.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DrabeTro.mDeviceWidth, DrabeTro.mDeviceWidth * 1 / 2);
		need_gone_layout.setLayoutParams(layoutParams);
		// The banner stays hidden until isShowSlide finds at least one slide.
		viewGallery.setVisibility(View.GONE);
		need_gone_layout.setVisibility(View.GONE);
		gallery_title = (TextView) viewGallery
				.findViewById(R.id.gallery_title);
		guidGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The host activity's own intent receives the clicked slide's extras and is passed
				// to ActivityTool.JumpActivity together with the slide's model id.
				Intent intent = activity.getIntent();
				SlidePic mySlidePic = slidePics.get(position);
				intent.putExtra("offlilne", false);
				intent.putExtra("contentid", mySlidePic.getContentid());
				intent.putExtra("mDrabeTroItemBase", mySlidePic);
				if (Tool.isInternet(activity)) {
					ActivityTool.JumpActivity(activity, intent, mySlidePic.getModelid());
				} else {
					Tool.ShowToast(activity, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				}
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity is first captured here, so listeners set in onCreateView rely on it only
		// after this point.
		activity = getActivity();
		newsAdapter = new NewsListAdapterSecond(activity, news, mCatid, "", "", mcatName);
		mnews_listview.setAdapter(newsAdapter);
		// Data only loads when the host is DrabeTroHome. Cached rows are shown first, then a network
		// refresh runs if one is possible.
		if (DrabeTroHome.class.isInstance(activity)) {
			guidGallery.setmPager(DrabeTroHome.getDrabeTroHomeViewPager());
			getNewsSlideAndDataFromDB();
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
						R.drawable.icon_load_loading, R.string.loading);
				// doPullRefreshing is expected to fire onPullDownToRefresh, which starts the
				// network GetDataTask.
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 7);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isContinue = true;
			// Seconds since the page went away; for example, hidden at 1000 and shown at 1200
			// gives 200, which is within the 300-second limit, so no refresh runs.
			long interval = System.currentTimeMillis() / 1000 - currentTime;
			if (currentTime == 0 || interval <= 60 * 5) {
				// The banner adapter is rebuilt from the current slides and reset to index 0 only
				// when an adapter already exists and slides are present, and then the timer is
				// restarted.
				if (!Tool.isObjectDataNull(imageAdapter) && slidePics.size() > 0) {
					imageAdapter = new NewsPageSlidesAdapter(
							activity, activity,
							slidePics);
					guidGallery.setSelection(0);
					guidGallery.setAdapter(imageAdapter);
					startUpdate();
				}
				currentTime = 0;
			} else {
				mPullListView.doPullRefreshing(true, 50);
			}
		} else {
			// Hiding stops banner ticks and stamps the time, so a return more than 300 seconds
			// later forces a refresh.
			isContinue = false;
			currentTime = System.currentTimeMillis() / 1000;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes when the page is shown again more than 5 minutes after it was paused.
		if (getUserVisibleHint() && currentTime != 0
				&& System.currentTimeMillis() / 1000 - currentTime > 60 * 5) {
			mPullListView.doPullRefreshing(true, 50);
		}
	}

	/**
	 * 请求幻灯片数据并缓存到数据库
	 */
	public void requestSlide() {
		try {
			// Blocking network call; it runs from GetDataTask.doInBackground, never on the UI
			// thread.
			slidePicArray = DrabeTro.getApi()
					.requestSlidePicArray(mCatid, mcatName, "");
			if (!Tool.isObjectDataNull(slidePicArray)) {
				if (slidePicArray.getTotal() != 0) {
					slidePics = slidePicArray.getSlidePic();
					// The category's cached slides are deleted before the new ones are inserted,
					// so the cache mirrors the latest response instead of growing.
					DbUsingHelp.deleteSlideAllByCatid(activity, mCatid, "app:news");
					DbUsingHelp.insertListSlides(activity, slidePics);
					Tool.SendMessage(handler, 2);
				} else {
					Tool.SendMessage(handler, 5);
					// A response with zero slides also clears the in-memory list and the cache, so
					// an emptied category stops showing old slides.
					slidePics = new ArrayList<SlidePic>();
					DbUsingHelp.deleteSlideAllByCatid(activity, mCatid, "app:news");
				}
			} else {
				Tool.SendMessage(handler, 5);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	private void slideAdapterDeal() {
		isShowSlide();
		imageAdapter = new NewsPageSlidesAdapter(activity, activity, slidePics);
		guidGallery.setAdapter(imageAdapter);
		// With zero or one slide, the page dots are hidden.
		if (guidGallery.getAdapter().getCount() <= 1) {
			pageIndicatorView.setVisibility(View.GONE);
		} else {
			pageIndicatorView.setVisibility(View.VISIBLE);
		}
		pageIndicatorView.setTotalPage(guidGallery.getAdapter().getCount());

		guidGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int selectedPosition, long id) {
				// Remembering the selection lets ScrollTask continue from a slide the user picked
				// by hand.
				currentItem = selectedPosition;
				SlidePic slidePic = slidePics.get(selectedPosition);
				pageIndicatorView.setCurrentPage(selectedPosition);
				gallery_title.setText(slidePic.getTitle());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	public void isShowSlide() {
		if (!Tool.isObjectDataNull(slidePics) && slidePics.size() != 0) {
			need_gone_layout.setVisibility(View.VISIBLE);
			viewGallery.setVisibility(View.VISIBLE);
		} else {
			need_gone_layout.setVisibility(View.GONE);
			viewGallery.setVisibility(View.GONE);
		}
	}

	public void getNewsSlideAndDataFromDB() {
		List<News> offlineNews = null;
		try {
			slidePics.clear();
			// Database slides are read first; the offline step below may overwrite them when the
			// device is offline.
			slidePics = DbUsingHelp.getSlidePicByCatid(activity, mCatid, "app:news");
			// Returns null when online or when the category has no offline download; in both cases
			// the finally block falls back to database rows.
			offlineNews = getNewsSlideAndDataFromOffline();
			if (slidePics.size() > 0) {
				Tool.SendMessage(handler, 3);
			} else {
				Tool.SendMessage(handler, 6);
			}
		} catch (Exception e) {

		} finally {
			// db新闻列表数据，没有网络时为离线下载的列表
			localNews = offlineNews != null ? offlineNews : DbUsingHelp.getNewsByCatid(activity, mCatid);
			news.clear();
			news.addAll(localNews);
			newsAdapter.notifyDataSetChanged();
			if (!Tool.isObjectDataNull(news) && news.size() > 0) {
				Tool.SendMessage(handler, 0);
			}
		}
	}

	/**
	 * 没有网络且栏目已离线下载时，幻灯片换成下载的 slide.json，返回下载的 list.json 列表；否则返回 null
	 */
	private List<News> getNewsSlideAndDataFromOffline() throws Exception {
		OfflineDBHelper offlineDBHelper = new OfflineDBHelper(activity);
		List<OfflineDataInfo> offlineData = offlineDBHelper.GetFavListByCatid(mCatid);
		offlineDBHelper.Close();
		// Offline files are used only when there is no network and at least one download record
		// exists.
		if (Tool.isInternet(activity) || offlineData.size() == 0) {
			return null;
		}
		// Only the first record is read; images inside its JSON resolve against this path.
		String imagePath = offlineData.get(0).getImagePath();
		JSONArray list = new JSONObject(Tool.readText(offlineData.get(0).getJsonListPath())).getJSONArray("data");
		List<News> offlineNews = new ArrayList<News>();
		for (int i = 0; i < list.length(); i++) {
			offlineNews.add(new News(list.getJSONObject(i), imagePath, mCatid, mcatName));
		}
		SlidePicArray offlineSlides = new SlidePicArray(new JSONObject(Tool.readText(offlineData.get(0).getJsonSlidePath())),
				imagePath, mCatid, "app:news");
		// Offline slides replace the database slides, and a total of 0 gives an empty list, so the
		// banner is hidden.
		slidePics = offlineSlides.getTotal() != 0 ? offlineSlides.getSlidePic() : new ArrayList<SlidePic>();
		return offlineNews;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Codes: 0 refreshes the list and the empty state, 2 shows network slides, 3 shows
			// cached slides, 5 and 6 hide the banner, 4, 7 and 8 report no network (7 also a
			// failed load).
			case 0:
				// Runs after every GetDataTask and after cached rows load, so the banner
				// visibility and empty state always match the current lists.
				isShowSlide();
				newsAdapter.notifyDataSetChanged();
				showBaseNoDataLoad(false);
				break;
			case 259:
				// A tick can arrive after the slide list has shrunk, so an out-of-range index is
				// dropped instead of calling get.
				if (currentItem >= slidePics.size()) {
					break;
				}
				guidGallery.setSelection(currentItem);
				SlidePic slidePic = slidePics.get(currentItem);
				pageIndicatorView.setCurrentPage(currentItem);
				gallery_title.setText(slidePic.getTitle());
				break;
			case 3:
				slideAdapterDeal();
				startUpdate();
				break;
			case 2:

				// Slides are re-read from the array requestSlide stored, so the adapter is built
				// on the UI thread.
				slidePics = slidePicArray.getSlidePic();

				slideAdapterDeal();
				startUpdate();
				break;
			case 4:
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
						R.drawable.icon_load_net_down, R.string.net_error);
				Tool.ShowToast(activity, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			case 5:
			case 6:
				need_gone_layout.setVisibility(View.GONE);
				break;
			case 7:
				Tool.ShowToast(activity, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				showBaseNoDataLoad(true);
				break;
			case 8:
				Tool.ShowToast(activity, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				showBaseNoDataLoad(true);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			// Load-more result: rows are appended after the existing ones.
			case UPDATE_DATA:
				if (msg.obj != null) {
					List<DrabetroItem> updateMoreNews = (List<DrabetroItem>) msg.obj;
					news.addAll(updateMoreNews);
					newsAdapter.notifyDataSetChanged();
				}
				break;
			// Pull-down result: the whole list is replaced, so rows from cache or earlier pages
			// are dropped.
			case UPDATE_DATA_ADD:
				if (msg.obj != null) {
					List<DrabetroItem> updateMoreNews = (List<DrabetroItem>) msg.obj;
					news.clear();
					news.addAll(0, updateMoreNews);
					newsAdapter.notifyDataSetChanged();
					showBaseNoDataLoad(false);
				}
				break;
			}
		}
	};

	private void setLastUpdateTime() {
		String text = TimeUtil
				.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing stamps the time that onResume compares against the five-minute limit.
		currentTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shuts down the banner executor so no further ticks are scheduled once the fragment is
		// destroyed.
		stopUpdate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_content_with_imageView:
			// The empty-state layout doubles as a retry button; offline, code 4 shows the
			// network-error state instead.
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
						R.drawable.icon_load_loading, R.string.loading);
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		default:
			break;
		}
	}

	public void showBaseNoDataLoad(boolean isError) {
		// The full-page state appears only on a pull-down with both lists empty; for example, a
		// failed load-more over existing rows just hides the layout.
		if (mIsStart &&
				(Tool.isObjectDataNull(news) || news.size() == 0) &&
				(Tool.isObjectDataNull(slidePics) || slidePics.size() == 0)) {
			if (isError) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_net_down,
						R.string.net_error);
			} else {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_data_none,
						R.string.collectisnull);
			}

		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}

	public void test() {
		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.icon_load_loading,
				R.string.loading);
		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.icon_load_refresh,
				R.string.click_to_refresh);
		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.icon_load_net_down,
				R.string.net_error);
		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.icon_load_data_none,
				R.string.collectisnull);
	}

	/**
	 * 下拉刷新或上拉加载数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// mIsStart, set by the refresh listener just before execute, selects load-more or a
			// full refresh.
			if (!mIsStart) {
				try {
					// The adapter fetches the next page; a null or empty result ends paging by
					// setting hasMoreItem to false.
					List<DrabetroItem> updateOldNews = newsAdapter
							.refreshFooter(null);
					if (!Tool.isObjectDataNull(updateOldNews)
							&& updateOldNews.size() > 0) {
						Tool.SendMessage(handler, UPDATE_DATA, updateOldNews);
						NewslistPublishInfo publishInfo = DbUsingHelp
								.selectNewslistPublishInfo(activity, mCatid, "app:news");
						// The "more" flag is read from the publish info saved in the database for
						// this category.
						hasMoreItem = publishInfo.isMoreNews();

					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e1) {
					e1.printStackTrace();
					Tool.SendMessage(handler, 7);
				}
			} else {
				// If Tool.isObjectDataNull flags the API, the application object is asked to
				// rebuild it before any request.
				if (Tool.isObjectDataNull(DrabeTro.getApi())) {
					((DrabeTro) activity.getApplicationContext()).initApi();
				}
				// Slides are refreshed before the list; requestSlide reports its own outcome
				// through codes 2 or 5, and its ApiException is caught inside it.
				requestSlide();
				try {
					List<DrabetroItem> updateNewestNews = newsAdapter
							.refreshHeader(null);
					NewslistPublishInfo publishInfo = DbUsingHelp
							.selectNewslistPublishInfo(activity, mCatid, "app:news");
					// A null result leaves the list untouched. Exceptions are logged and
					// reported, and onPostExecute still runs.
					if (Tool.isObjectDataNull(updateNewestNews)) {

					} else if (updateNewestNews.size() > 0) {
						Tool.SendMessage(handler, UPDATE_DATA_ADD, updateNewestNews);
						hasMoreItem = publishInfo.getFirstPageHasMore();
						// After a fresh first page, the adapter's page is set to 2.
						newsAdapter.setPage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An empty array, not null, marks failure, so onPostExecute can tell an error
					// from success.
					return new String[0];
				}
			}
			// Null means success, including a load-more whose ApiException was already reported
			// with code 7.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// hasMoreItem keeps its previous value when neither branch updated it, for example
			// when the refresh returned null.
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			Tool.SendMessage(handler, 0);
			// Code 7 follows code 0, so the error toast and error state appear after the
			// empty-state check.
			if (result != null) {
				Tool.SendMessage(handler, 7);
			}
			super.onPostExecute(result);
		}
	}

	private void startUpdate() {
		// Every caller goes through this guard, so repeated slide updates reuse the running timer.
		if (updateService == null) {
			updateService = Executors.newSingleThreadScheduledExecutor();
			// Runs start at once and then every three seconds on one background thread.
			updateService.scheduleAtFixedRate(new ScrollTask(), 0, 3, TimeUnit.SECONDS);
		}
	}

	public void stopUpdate() {
		if (updateService != null) {
			updateService.shutdown();
			// Clearing the field lets a later startUpdate create a fresh executor, since a
			// shut-down one cannot be reused.
			updateService = null;
		}
	}

	private class ScrollTask implements Runnable {
		public void run() {
			// While the page is hidden, a run returns at once without moving the banner.
			if (isContinue) {
				try {
					// Each run sleeps three seconds before advancing, so the first advance comes
					// about three seconds after the timer starts.
					Thread.sleep(3000);
					synchronized (guidGallery) {
						// The index wraps with the adapter count; for example, with four slides,
						// index 3 becomes 0.
						currentItem = (currentItem + 1)
								% guidGallery.getAdapter().getCount();
						handler.sendEmptyMessage(GUIDGALLERY);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
