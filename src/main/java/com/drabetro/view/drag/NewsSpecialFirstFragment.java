/*
 * Shows one category's special-topic list, with a slideshow header above it. The list and the
 * slides are first filled from the local database cache, then refreshed from the network by
 * GetDataTask in the background. The task hands its results to the handler, which changes the
 * shared news list and the views on the handler's thread. A pull-down, where mIsStart is true,
 * reloads the slides and the first page and replaces the list. A pull-up appends the next page. A
 * refresh also runs when the user taps the reload area, and when the page is shown again more than
 * five minutes after it was left. onCreateView must run before onActivityCreated, because the
 * cache load touches the header views and builds newsAdapter.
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

import com.drabetro.adapter.GroupSpecialListAdapterSecond;
import com.drabetro.adapter.SpecialPage_imagesAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.GuideGallery;
import com.drabetro.view.PageIndicatorView;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsSpecialFirstFragment extends Fragment implements View.OnClickListener {
	Activity activity;
	private static final String IMAGE_DATA_EXTRA = "resId";
	/**
	 * Index of the slide selected in the gallery; it is updated by the selection listener set in
	 * slideAdapterDeal.
	 */
	private int currentItem = 0;
	private PullToRefreshListView mPullListView;
	/**
	 * Backs both the gallery adapter and the slide click handler. The background task reassigns
	 * this list rather than clearing it, so each adapter built in slideAdapterDeal wraps whichever
	 * list is current at that moment.
	 */
	List<DrabetroItem> spTopicSlides = new ArrayList<DrabetroItem>();
	private GroupSpecialListAdapterSecond newsAdapter;
	public boolean timeFlag = true;
	public int position = 0;
	public Thread timeThread = null;
	private ListView mnews_listview;
	/**
	 * Category key for every database and API call in this class; it is -1 when the fragment has
	 * no arguments.
	 */
	private int mCatid = 0;
	/**
	 * Time in seconds when the page was last paused or hidden. A value of 0 means no stale-page
	 * check is pending.
	 */
	private long currentTime = 0;
	private PageIndicatorView pageIndicatorView;
	private RelativeLayout need_gone_layout;

	/**
	 * Message codes for the handler: UPDATE_DATA appends a page and UPDATE_DATA_ADD replaces the
	 * list. Both are kept apart from the small literal codes the handler also switches on.
	 */
	private final int UPDATE_DATA = 0x100;
	private final int UPDATE_DATA_ADD = 0x101;

	NewsDBHelper newsDBhelper;

	/**
	 * The list shared with newsAdapter. GetDataTask never changes it directly; it passes new lists
	 * to the handler, which does.
	 */
	List<DrabetroItem> news = new ArrayList<DrabetroItem>();

	/**
	 * Selects the GetDataTask branch: true reloads the slides and the first page, false loads the
	 * next page. It also lets showBaseNoDataLoad show the empty state.
	 */
	private boolean mIsStart = true;
	/**
	 * Written by the background task and applied to the list view in onPostExecute.
	 */
	private boolean hasMoreItem = true;
	private boolean isLoading = false;

	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;
	private TextView tv_loadData;
	private TextView gallery_title;// 切换幻灯片的标题
	public GuideGallery guidGallery;
	private View viewGallery;
	private String mcatName;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Appends a further page under the items already shown.
			case UPDATE_DATA:
				if (msg.obj != null) {
					List<DrabetroItem> newsTemp = (List<DrabetroItem>) msg.obj;
					news.addAll(newsTemp);
					newsAdapter.notifyDataSetChanged();
				}
				break;
			// Replaces the whole list with the fresh first page, so a pull-down never duplicates
			// items that were cached earlier.
			case UPDATE_DATA_ADD:
				if (msg.obj != null) {
					List<DrabetroItem> newsTemp = (List<DrabetroItem>) msg.obj;
					news.clear();
					news.addAll(0, newsTemp);
					newsAdapter.notifyDataSetChanged();
					showBaseNoDataLoad(false);
				}
				break;
			// Redraws the list and hides the loading layout if there is any data; otherwise it
			// shows the no-data state.
			case 0:
				newsAdapter.notifyDataSetChanged();
				showBaseNoDataLoad(false);
				break;
			// Handles a pull while offline. Both refresh indicators are ended here, because no
			// task runs in this case to call onPostExecute.
			case 8:
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			// Codes 5 and 6 hide the slide area once the network or the cache reports that there
			// are no slides.
			case 5:
				need_gone_layout.setVisibility(View.GONE);
				break;
			case 6:
				need_gone_layout.setVisibility(View.GONE);
				break;
			// Codes 2 and 3 rebuild the gallery from the current spTopicSlides.
			case 2:// 预加载轮播图数据
				slideAdapterDeal();
				break;
			case 3:// 预加载轮播图数据
				slideAdapterDeal();
				break;
			// Shows the network-error state and a toast, but leaves the refresh indicators
			// untouched.
			case 4:
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stores only "catID". onCreate reads "catName" too, so a caller must add it to the arguments
	 * for the name to be set.
	 */
	public static NewsSpecialFirstFragment newInstance(int resId) {
		NewsSpecialFirstFragment newsFragment = new NewsSpecialFirstFragment();
		Bundle bundleArgs = new Bundle();
		bundleArgs.putInt("catID", resId);
		newsFragment.setArguments(bundleArgs);
		return newsFragment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, mCatid is -1 and mcatName is "".
		mCatid = getArguments() != null ? getArguments().getInt("catID") : -1;
		mcatName = getArguments() != null ? getArguments().getString(
				"catName")
				: "";

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news_fragment,
				container, false);
		rl_loadData = (RelativeLayout) view
				.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) view.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) view.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) view.findViewById(R.id.add_load_text);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_item_news);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);

		// 添加轮播图的topscroll到listview的顶部
		viewGallery = inflater.inflate(R.layout.gallery_content_image, null);
		// The header is registered with the sliding menu's ignored views, so swipes on the gallery
		// are not taken by the menu.
		if (Tool.isSlideMenu())
			DrabeTro.getMySlidingMenu().addIgnoredView(viewGallery);
		mnews_listview.addHeaderView(viewGallery);
		// 刷新监听事件
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Connectivity is checked before starting a task. When offline, code 8 is
						// sent instead, so the pull indicator is still ended.
						if (Tool.isInternet(activity)) {
							// This must be set before execute(), because doInBackground reads it
							// to choose its branch.
							mIsStart = true;
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler,
									8);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							mIsStart = false;
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler,
									8);
						}
					}
				});
		setLastUpdateTime();
		// Must run here, because the cache load in onActivityCreated uses need_gone_layout,
		// viewGallery and guidGallery.
		initGallery();
		return view;
	}

	public void initGallery() {
		guidGallery = (GuideGallery) viewGallery
				.findViewById(R.id.image_wall_gallery);
		pageIndicatorView = (PageIndicatorView) viewGallery
				.findViewById(R.id.pageIndicatorView);
		need_gone_layout = (RelativeLayout) viewGallery
				.findViewById(R.id.need_gone_layout);
		// The slide area is the full device width and half as tall; for example, a width of 720 px
		// gives a height of 360 px.
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				DrabeTro.mDeviceWidth, DrabeTro.mDeviceWidth * 1 / 2);
		need_gone_layout.setLayoutParams(linearParams);
		// 默认gallery不显示
		viewGallery.setVisibility(View.GONE);
		need_gone_layout.setVisibility(View.GONE);

		gallery_title = (TextView) viewGallery.findViewById(R.id.gallery_title);
		// 处理轮播图的点击事件
		guidGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						DrabeTroItemBase mDrabeTroItemBase = (DrabeTroItemBase) spTopicSlides
								.get(position);
						intent.putExtra("contentid",
								mDrabeTroItemBase.getContentid());
						intent.putExtra("mDrabeTroItemBase", mDrabeTroItemBase);
						// Items with modelid 1 open without a connectivity check; every other
						// model needs a connection, or only a toast is shown.
						if (mDrabeTroItemBase.getModelid() == 1) {
							ActivityTool.JumpActivity(activity, intent,
									mDrabeTroItemBase.getModelid());
							ActivityTool
									.setAcitiityAnimation(getActivity(), 0);
						} else {
							if (Tool.isInternet(activity)) {
								ActivityTool.JumpActivity(activity, intent,
										mDrabeTroItemBase.getModelid());
								ActivityTool.setAcitiityAnimation(
										getActivity(), 0);
							} else {
								Tool.ShowToast(activity, "网络不给力，请稍后重试");
							}
						}
					}
				});
	}

	/**
	 * Builds a new adapter on each call. The page indicator is hidden for zero or one slide; for
	 * example, three slides give a three-page indicator.
	 */
	private void slideAdapterDeal() {
		isShowSlide();
		SpecialPage_imagesAdapter adapter = new SpecialPage_imagesAdapter(
				activity, activity, spTopicSlides);
		guidGallery.setAdapter(adapter);
		if (guidGallery.getAdapter().getCount() <= 1) {
			pageIndicatorView.setVisibility(View.GONE);
		} else {
			pageIndicatorView.setVisibility(View.VISIBLE);
		}
		pageIndicatorView.setTotalPage(guidGallery.getAdapter().getCount());

		// 轮播图切换时更新指示器和标题
		guidGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each slide is cast to SpecialNews here, so spTopicSlides must hold SpecialNews
				// items.
				SpecialNews mSpecialNews = (SpecialNews) spTopicSlides
						.get(position);
				currentItem = position;
				pageIndicatorView.setCurrentPage(position);
				gallery_title.setText(mSpecialNews.getTitle());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Hides both the header and the slide area when the slide list is null or empty, so no empty
	 * gap stays above the list.
	 */
	public void isShowSlide() {
		if (Tool.isObjectDataNull(spTopicSlides)
				|| spTopicSlides.size() == 0) {
			need_gone_layout.setVisibility(View.GONE);
			viewGallery.setVisibility(View.GONE);
		} else {
			need_gone_layout.setVisibility(View.VISIBLE);
			viewGallery.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the cached slides and sends code 3 or 6. Any exception is swallowed, and the finally
	 * block still loads the cached news, so newsAdapter is created even when the slide read fails.
	 */
	public void getNewsSlideAndDataFromDB() {
		try {
			List<SpecialNews> newSpecials = new ArrayList<SpecialNews>();
			newSpecials = DbUsingHelp.GetSpecialsSlideListByPage(activity, mCatid);
			spTopicSlides.clear();
			spTopicSlides.addAll(newSpecials);
			if (spTopicSlides.size() > 0) {
				Tool.SendMessage(handler, 3);
			} else {
				Tool.SendMessage(handler, 6);
			}
		} catch (Exception e) {
		} finally {
			getNewsDataFromDB();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle
	 * )
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		if (DrabeTroHomeSpecial.class.isInstance(activity)) {
			// The cache is read before doPullRefreshing so that newsAdapter exists when
			// GetDataTask runs. Hosts other than DrabeTroHomeSpecial get no data and no adapter.
			getNewsSlideAndDataFromDB();
			guidGallery
					.setmPager(DrabeTroHomeSpecial.getDrabeTroHomeViewPager());
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData,
						iv_loadData, proBar_loadData,
						R.drawable.icon_load_loading,
						R.string.loading);
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
		}
	}

	/**
	 * Hiding the page records the time in seconds. Showing it again refreshes if more than 300 s
	 * have passed; for example, hidden at 1000 and shown at 1400 gives 400 > 300, so it refreshes.
	 * Otherwise the mark is reset to 0.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			long newTime = System.currentTimeMillis() / 1000;
			if (currentTime != 0 && (newTime - currentTime) > 5 * 60) {// 五分钟刷新
				mPullListView.doPullRefreshing(true, 50);
			} else {
				currentTime = 0;
			}
		} else {
			currentTime = System.currentTimeMillis() / 1000;// 记录离开时间
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * This check covers the case where the page stays visible but its activity was paused; onPause
	 * sets currentTime.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes when the page is shown again more than 5 minutes after it was paused.
		if (getUserVisibleHint() && currentTime != 0
				&& System.currentTimeMillis() / 1000 - currentTime > 5 * 60) {
			mPullListView.doPullRefreshing(true, 50);
		}
	}

	/**
	 * Cached items replace news only when there are some, so an empty cache keeps what is already
	 * shown. The adapter is always created here, because GetDataTask calls refreshHeader and
	 * refreshFooter on it. Code 0 is sent only when there is data, so an empty first load keeps
	 * its loading state.
	 */
	public void getNewsDataFromDB() {
		List<SpecialNews> newNews = new ArrayList<SpecialNews>();
		newNews = DbUsingHelp.GetSpecialsListByPage(activity, mCatid);
		if (!Tool.isObjectDataNull(newNews) && newNews.size() > 0) {
			news.clear();
			news.addAll(newNews);
		}
		newsAdapter = new GroupSpecialListAdapterSecond(activity, news, mCatid, "", mcatName);
		newsAdapter.notifyDataSetChanged();
		mnews_listview.setAdapter(newsAdapter);
		if (!Tool.isObjectDataNull(news) && news.size() > 0) {
			Tool.SendMessage(handler, 0);
		}
	}

	/**
	 * Tapping the load area shows the loading state and starts a pull-down refresh; when offline
	 * it shows the error state instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_content_with_imageView:// 点击重新加载
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData,
						iv_loadData, proBar_loadData,
						R.drawable.icon_load_loading,
						R.string.loading);
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The empty or error layout appears only during a pull-down or first load, and only when both
	 * news and slides are empty. For example, with 2 slides and 0 news items, the layout is
	 * hidden.
	 */
	public void showBaseNoDataLoad(boolean isNetError) {
		if (mIsStart && (Tool.isObjectDataNull(news) || news.size() == 0)
				&& (Tool.isObjectDataNull(spTopicSlides) || spTopicSlides.size() == 0)) {// 首次加载没有数据的时候显示,首次进入加载时
			if (isNetError) {// 网络不给力
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData,
						iv_loadData, proBar_loadData,
						R.drawable.icon_load_net_down,
						R.string.net_error);
			} else {// 该栏目暂无数据
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData,
						iv_loadData, proBar_loadData,
						R.drawable.icon_load_data_none,
						R.string.collectisnull);
			}
		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}

	// 为了让动态更新上次更新时间
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * The pull-up branch asks newsAdapter for the next page and takes hasMoreItem from the stored
	 * publish info. An empty page ends paging, and an ApiException sends code 4.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Set when the first-page reload throws. It makes onPostExecute send the error code after
		 * code 0.
		 */
		private boolean headerFailed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 主要实现后台数据的加载
		@Override
		protected String[] doInBackground(Void... params) {
			if (!mIsStart) {
				try {
					List<DrabetroItem> newNews = newsAdapter
							.refreshFooter(null);
					// 尺寸0表示请求已经无数据了
					if (!Tool.isObjectDataNull(newNews) && newNews.size() > 0) {
						Tool.SendMessage(handler, UPDATE_DATA, newNews);
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp
								.selectNewslistPublishInfo(activity, mCatid,
										"app:special");
						hasMoreItem = newslistPublishInfo.isMoreNews();
					} else {
						hasMoreItem = false;
					}

				} catch (ApiException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 4);
				}
			} else {
				try {
					try {
						// The cached slides for this category are deleted and replaced by the
						// fetched ones. An empty result sends code 5 and leaves a fresh empty
						// list.
						spTopicSlides = DrabeTro.getApi().requestSpecialSlideList(activity, "", mCatid);
						DbUsingHelp.deleteSpecialSlideNewsListAllByCatid(activity, mCatid);
						if (spTopicSlides.size() > 0) {
							DbUsingHelp.insertSpecialSlideNews(activity, spTopicSlides, mCatid, "app:special");
							Tool.SendMessage(handler, 2);
						} else {
							Tool.SendMessage(handler, 5);
							spTopicSlides = new ArrayList<DrabetroItem>();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even when the slide request throws. A non-empty first page replaces
						// the list and its cache, takes its more-data flag from the first-page
						// value, and sets the adapter page to 2, so the next pull-up continues
						// after page one. An empty page leaves the list and the cache as they
						// were.
						List<DrabetroItem> newNews = newsAdapter.refreshHeader(null);
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp.selectNewslistPublishInfo(activity, mCatid, "app:special");
						if (!Tool.isObjectDataNull(newNews) && newNews.size() > 0) {
							Tool.SendMessage(handler, UPDATE_DATA_ADD, newNews);
							DbUsingHelp.DeleteAndInsertSpecialNews(activity, newNews, mCatid, mcatName);
							hasMoreItem = newslistPublishInfo
									.getFirstPageHasMore();
							newsAdapter.setPage(2);
						}
					}

				} catch (Exception e) {
					headerFailed = true;
				}
			}
			return null;
		}

		// 参数为上段doInBackground函数return返回的值
		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the main thread after either branch. It ends both indicators, whichever pull
			// started the task, and applies hasMoreItem.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			Tool.SendMessage(handler, 0);
			if (headerFailed) {
				Tool.SendMessage(handler, 4);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks when the page was left, for the five-minute check in onResume and
		// setUserVisibleHint.
		currentTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
