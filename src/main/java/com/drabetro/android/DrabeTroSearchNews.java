/*
 * Runs a news search against the remote API and lists the results with pull-to-refresh and
 * load-on-scroll. The send button, the keyboard search action or the Enter/Search key store the
 * typed query in curSearchContent and ask the list for a pull-down refresh. The pull-down listener
 * runs GetDataTask for the first page, and scrolling to the end runs it again to fetch more rows
 * through the adapter. GetDataTask works off the main thread and passes results to the handler.
 * The handler either attaches the new adapter and list, or shows an empty list with a toast.
 * mIsStart picks the task's branch and is shared by the listeners, the task and its completion.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.adapter.SearchNewsListAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DrabeTroSearchNews extends DrabeTroAbscractActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private Activity activity;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private SearchNewsListAdapter newsAdapter;
	/**
	 * Rows the click handler reads; after a successful search it is the very list passed to the
	 * current adapter, and load-more appends to it.
	 */
	List<DrabetroItem> news = new ArrayList<DrabetroItem>();
	/**
	 * Query of the last search request, empty until a search trigger runs; it is also passed to
	 * each new adapter.
	 */
	private String curSearchContent = "";
	
	/** 下拉刷新辅助标志符 */
	private boolean mIsStart = true;
	/**
	 * Passed to setHasMoreData after each load: true after any non-empty result, false after an
	 * empty or null one.
	 */
	private boolean hasMoreItem = true;
	private EditText mSearchEditer;
	/**
	 * Kept in a field so the focus listener can show and hide the keyboard.
	 */
	private InputMethodManager imm;
	private ImageView iv_clean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activity = this;
		BgTool.setTitleBg(activity);
		TextView send_tv=(TextView)findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);

		title_tv.setText(this.getString(R.string.SearchNews));
		// The send button is shown on this screen and works as a search trigger in onClick.
		send_tv.setVisibility(View.VISIBLE);
		
		send_tv.setOnClickListener(this);

		TextView searchnews_search = (TextView) findViewById(R.id.searchnews_search);
		BgTool.setTextBgIcon(activity, searchnews_search, R.string.txicon_search, R.color.black);
		mPullListView = (PullToRefreshListView) this
				.findViewById(R.id.lv_item_news);// 下拉刷新控件
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));// 设置新闻列表分割线
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0x00000000);
		// 设置下拉刷新监听器
		mPullListView.setOnRefreshListener(
					new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Without network neither direction starts a task, and message 4 shows
							// the no-network toast instead.
							if (Tool.isInternet(activity)) {
								// true makes GetDataTask run a new search for curSearchContent
								// instead of fetching more rows.
								mIsStart = true;
								new GetDataTask().execute();
							} else {
								Tool.SendMessage(handler,4);

							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (Tool.isInternet(activity)) {
								mIsStart = false;
								new GetDataTask().execute();
							} else {
								Tool.SendMessage(handler,4);

							}
						}
					});
		setLastUpdateTime();// 设置上次更新时间
		mnews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Reuses the intent that opened this screen to carry the contentid extra.
				Intent intent = activity.getIntent();
				// Every item in the list is expected to be a News. Any other DrabetroItem fails this
				// cast.
				News currentNews = (News) news.get(position);
				intent.putExtra("contentid", currentNews.getContentid());
				
				ColorStateList colorStateList=activity.getBaseContext().getResources().getColorStateList(R.color.text_secondtext_color);
				TextView news_item_title_tv=(TextView)view.findViewById(R.id.news_list_item_title);
				news_item_title_tv.setTextColor(colorStateList);
					// The title has already been recolored, even when the no-network branch keeps
					// the user here.
					if (Tool.isInternet(activity)) {
						ActivityTool.JumpActivity(activity, intent,currentNews.getModelid());
						ActivityTool.setAcitiityAnimation(activity, 0);
					}else{
						Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
					}
			}

		});
		initSearchView();
	}
	
	public void initSearchView(){
		//输入法管理器
		imm = (InputMethodManager) getSystemService(
	            Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
		mSearchEditer = (EditText) this.findViewById(R.id.search_editer);
		MyRelativeLayout all_layout = (MyRelativeLayout) this.findViewById(R.id.all_layout);
		
		all_layout.setActivity(activity);//点击多余区屏蔽侧滑功能
		all_layout.setEditText(mSearchEditer);//获取输入框，判断在空白处点击是否收起键盘
		iv_clean = (ImageView) findView(R.id.searchnews_clean);
		iv_clean.setOnClickListener(this);
		iv_clean.setVisibility(View.GONE);
		
		//焦点控制
		mSearchEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard, so the clearFocus calls in each search trigger
                // also close it.
                if ( hasFocus ){
                    imm.showSoftInput(v, 0);
                }else{
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
            }
        });
		
		mSearchEditer.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// The text is trimmed, so a query of only spaces keeps the clean icon hidden;
				// clearing the text with the icon hides it again through this same check.
				if (mSearchEditer.getText().toString().trim().equals("")) {
					iv_clean.setVisibility(View.GONE);
				} else {
					iv_clean.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}
		});
		//软键盘搜索监听
		mSearchEditer.setOnEditorActionListener(this);
		mSearchEditer.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// A key listener sees both the press and the release, so the view's tag
				// alternates: the event that finds no tag runs the search and sets the tag, and
				// the next one only clears it, giving one search per keystroke. The tag set by
				// onEditorAction makes a following Enter event clear the tag without searching a
				// second time.
				if(keyCode == KeyEvent.KEYCODE_ENTER  || keyCode == KeyEvent.KEYCODE_SEARCH) {
					if (null == v.getTag())	{
						v.setTag(1);
						mSearchEditer.clearFocus();
						
						curSearchContent = mSearchEditer.getText().toString();
						if(Tool.isInternet(activity)){
								// The task reads curSearchContent, so the query is stored before
								// the refresh is requested.
								mPullListView.doPullRefreshing(true, 50);
						}else{
							Tool.SendMessage(handler,4);
						}
						
					}else {
						v.setTag(null);
					}
					// Enter and Search are consumed either way, so they never reach the EditText's
					// default handling.
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		//判断是否是软键盘的搜索健值
		if (actionId == EditorInfo.IME_ACTION_SEARCH ) 
		{
			// Marks the view so the key listener ignores the next Enter event instead of searching
			// again.
			v.setTag(1);
			mSearchEditer.clearFocus();
			
			curSearchContent = mSearchEditer.getText().toString();
            if(Tool.isInternet(activity)){
            	mPullListView.doPullRefreshing(true, 50);
            }else{
            	Tool.SendMessage(handler,4);
            }
            
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.cancel_btn:
			InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(mSearchEditer.getWindowToken(), 0);	 
			activity.finish();
			// The exit animation depends on Tool.isSlideMenu; the back key makes the same choice.
			if (Tool.isSlideMenu()) {
				ActivityTool.setAcitiityAnimation(activity, 1);
			}else{
				ActivityTool.setAcitiityAnimation(activity, 0);
				}
			break;
		case R.id.send_btn:
			mSearchEditer.clearFocus();
			curSearchContent = mSearchEditer.getText().toString();
		   	if(Tool.isInternet(activity)){
					mPullListView.doPullRefreshing(true, 50);
			}else{
				Tool.SendMessage(handler,4);
			}
            
			break;
		case R.id.searchnews_clean:
			// Setting empty text also fires afterTextChanged, which hides this clean icon.
			mSearchEditer.setText("");
			break;
		default:
			break;
		}

	}
	/** 设置下拉刷新上次更新时间 */
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int k = keyCode;
		switch (k) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			if (Tool.isSlideMenu()) {
				ActivityTool.setAcitiityAnimation(activity, 1);
			}else{
				ActivityTool.setAcitiityAnimation(activity, 0);
				}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 下拉刷新辅助类GetDataTask */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Null until a branch assigns it, so onPostExecute treats a task that got nothing as
		 * having no data.
		 */
		private List<DrabetroItem>  netnews;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			if (!mIsStart) {
				try {
					// Asks the current adapter for more rows, passing null; newsAdapter is only
					// set by this task's first-page branch or by handler message 2.
					List<DrabetroItem> newL = newsAdapter.refreshFooter(null);
					if (!Tool.isObjectDataNull(newL) && newL.size() > 0) {
						netnews = newL;
						// Unlike the message screen, any non-empty extra page keeps loading
						// enabled; only an empty or null page stops it.
						hasMoreItem = true;
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Only the query varies between calls, so each new search asks for the same
					// first page of results.
					netnews = DrabeTro.getApi().requestSearchNewsList(activity,0,1,curSearchContent,"");
					if (!Tool.isObjectDataNull(netnews)&&netnews.size()!= 0) {
						hasMoreItem = true;
						// The click handler reads news, so it is switched to this list when the
						// new adapter is attached.
						newsAdapter = new SearchNewsListAdapter(activity, activity, netnews,0,"",curSearchContent);
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					// An API failure leaves netnews null, so completion clears the list through message 2.
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			
			// mIsStart is read again here, after the background work, to pick how the results are
			// applied.
			if (mIsStart) {
				if(!Tool.isObjectDataNull(netnews)&&netnews.size()>0){
					// Message 1 carries the results so the handler can make them the list the
					// click handler reads.
					handler.obtainMessage(1, netnews).sendToTarget();
					}else{
						Tool.SendMessage(handler,2);
					}
				
			} else {
				if (!Tool.isObjectDataNull(netnews)) {
					// news is the list the adapter was built with, so appending here and notifying
					// adds the new rows below the old ones.
					news.addAll(netnews);
					newsAdapter.notifyDataSetChanged();
				}
				Tool.SendMessage(handler,0);
			}
			// Both completion calls are made because the task does not track which gesture started
			// it.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Applies results on the main thread: 0 refreshes the adapter if one exists, 1 attaches a
	 * search result, 2 swaps in an empty list with the no-data toast, and 4 shows the no-network
	 * toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// newsAdapter stays null until a search returns rows or message 2 builds one, so
				// it is checked before notifying.
				if (!Tool.isObjectDataNull(newsAdapter)) {
					newsAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				Tool.hideSoftInput(activity);
				// Message 1 is sent only from onPostExecute, whose obj is the task's
				// List<DrabetroItem>.
				news = (List<DrabetroItem>) msg.obj;
				// The adapter built in doInBackground around this same list is attached only now,
				// on the main thread.
				mnews_listview.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();
				break;
			case 2:
				// A fresh empty list and a matching adapter, so later taps and load-more act on
				// the empty result and not on the previous search's rows.
				news = new ArrayList<DrabetroItem>();
				newsAdapter = new SearchNewsListAdapter(
						activity, activity, news,0,"",curSearchContent);

				Tool.hideSoftInput(activity);
				mnews_listview.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();
				Tool.ShowToast(activity,activity.getString(R.string.data_is_null));
				break;
			case 4:
				Tool.ShowToast(activity,activity.getString(R.string.net_isnot_response));
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected int getLayoutId() {
		// Layout for the search screen; onCreate and initSearchView look up its views by id.
		return R.layout.activity_news_search_second;
	}

}
