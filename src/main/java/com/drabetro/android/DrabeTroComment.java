/*
 * Shows the comment list for one topic, whose id comes in as the "topicid" intent extra, and lets
 * the user post a comment, reply to one, or support or report one from a popup menu. Network calls
 * run on plain threads or in GetDataTask, and they report back by sending numeric codes to the
 * single Handler. That Handler's switch updates the toast, the list, the loading view and the
 * input bar on the main thread. commentList is the list object the adapter was built with, so the
 * refresh paths change it in place inside runnables posted to the handler. After each first-page
 * fetch the adapter's page is set to 2, so later scroll loads continue from the second page.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.adapter.CommentsListAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Comment;
import com.drabetro.model.CommentReportBack;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.PopMenu;
import com.drabetro.view.refresh.FooterLoadingLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**评论列表界面*/
public class DrabeTroComment extends DrabeTroAbscractActivity implements View.OnClickListener {

	/**
	 * Text field of the expanded comment bar. The send branch reads its text, and several handler
	 * cases hide the keyboard using its window token.
	 */
	private EditText comment_bottom_Content;

	/**
	 * Visible only while commentList is empty (see showBlankBtn). Tapping it opens the input bar
	 * for a new top-level comment, and sends code 2 when offline.
	 */
	private ImageButton comment_blank_imageBtn;

	/**
	 * Collapsed entry bar. It is toggled against bottom_comment_layout so that one of the two is
	 * visible at a time.
	 */
	private View input_comment_edit_layout;
	
	/**
	 * A single Toast shared by the handler cases, so each new message replaces the previous text
	 * instead of queuing another toast.
	 */
	Toast toast;
	
	/**
	 * Starts a first-page load by running the pull-down refresh from code, which reaches
	 * onPullDownToRefresh and then GetDataTask. When offline it goes to code 22, which shows the
	 * no-network state.
	 */
	private void requestCommentDetail() {
		if(Tool.isInternet(activity)) {
			mViewLoadTool.inLoading();
			mPullListView.doPullRefreshing(true, 50);
		}else {
			Tool.SendMessage(handler, 22);
		}
	}
	
	/**
	 * The backing list handed to the adapter in onCreate. The refresh paths clear and refill it
	 * rather than replacing the reference.
	 */
	List<DrabetroItem> commentList;
	
	/**
	 * Holds the comment that was tapped last. The handler reads it through getComment when
	 * handling support, report and reply.
	 */
	PopMenu popMenu;
	
	private ViewLoadTool mViewLoadTool;

	private View bottom_comment_layout;

	private ListView comments_listview;

	/**
	 * Id of the comment the next post replies to, where 0 means a top-level comment. The reply
	 * menu item sets it. The new-comment entry points and a successful post reset it to 0.
	 */
	private int followCommentId = 0;

	private CommentsListAdapter commentsListAdapter;

	private EditText editText;

	private Activity activity;

	private ProgressBar progressBar;
	
	/**
	 * Read from the "topicid" extra, with 0 meaning none was given. In that case onCreate sends
	 * code 13 instead of loading.
	 */
	private int topicid;
	
	/**
	 * Anonymous flag sent with a post. It is copied from the comment being replied to, set to 0
	 * for new comments, and forced to 0 when the splash data does not require login to comment.
	 */
	int isAanonymous = 0;
	
	/**
	 * Background work sends codes here, and each case does its UI work on the main thread. Codes
	 * 17 and 18 start network threads themselves, and their results come back as 7, 8 or 11 and as
	 * 9, 10 or 12.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// These are read for every message at dispatch time. The threads in cases 17 and 18
			// capture them, so the comment acted on is the one popMenu held when that code was
			// handled.
			final Comment cm = popMenu.getComment();
			final User user = Tool.fetchUserInfo(activity);
			switch(msg.what){
			
			// Ends both refresh indicators so the list does not keep spinning, then lets
			// showNoInternet choose between hiding the loader and showing the empty error view.
			case 22:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				showNoInternet();
				
				break;
				
			case 23:
				
				commentsListAdapter.notifyDataSetChanged();
				
				showNoInternet();
				
				break;
				
			// Sent after the list contents change: it refreshes the adapter and then decides
			// whether the blank button shows.
			case 0:
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 1:
				showBlankBtn();
				break;
			case 2:
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
			case 3:
				toast.setText(R.string.CommentContentNotNull);
				toast.show();
				break;
			case 4:
				toast.setText(R.string.CommentContentNotNull);
				toast.show();
				break;
			// By the time this runs, the send thread's posted runnable has already replaced the
			// list. This case collapses the input bar again and clears the typed text.
			case 5:
				progressBar.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
				comment_bottom_Content.setText("");
				input_comment_edit_layout.setVisibility(View.VISIBLE);
				bottom_comment_layout.setVisibility(View.GONE);
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				toast.setText(R.string.CommentSuccess);
				toast.show();
				break;
			// A message stored through DrabeTro.setCommentBack takes priority over the generic
			// failure string. It is cleared after use so a later failure does not repeat it.
			case 6:
				progressBar.setVisibility(View.GONE);
				String commentBack = DrabeTro.getCommentBack();
				if(Tool.isStringDataNull(commentBack)) {
					toast.setText(R.string.CommentFaliure);
				}else {	
					toast.setText(commentBack);
					DrabeTro.setCommentBack("");
				}
				toast.show();
				progressBar.setVisibility(View.GONE);
				break;
			// Support succeeded, so page one is fetched again on a worker thread, the same way the
			// send path does it. The updated row then appears, and code 2 is sent instead when
			// offline.
			case 7:
				toast.setText(R.string.SurportSuccess);
				toast.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							if (Tool.isInternet(activity)) {
								// The first page is fetched on a worker thread and swapped into
								// the list on the main thread, which then notifies the adapter.
								final List<DrabetroItem> items = commentsListAdapter.refreshHeader(null);
								// Page one has just been loaded, so the next scroll load starts at
								// page 2.
								commentsListAdapter.setPage(2);
								handler.post(new Runnable() {
									public void run() {
										commentList.clear();
										commentList.addAll(items);
										Tool.SendMessage(handler, 0);
									}
								});
							} else {
								Tool.SendMessage(handler, 2);
							}
						} catch (ApiException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case 8:
				commentBack = DrabeTro.getCommentBack();
				if(Tool.isStringDataNull(commentBack)) {
					toast.setText(R.string.SurportFailure);
				}else {	
					toast.setText(commentBack);
					DrabeTro.setCommentBack("");
				}
				toast.show();
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 9:
				commentBack = DrabeTro.getCommentBack();
				if(Tool.isStringDataNull(commentBack)) {
					toast.setText(R.string.ReportJUFailure);
				}else {	
					toast.setText(commentBack);
					DrabeTro.setCommentBack("");
				}
				toast.show();
				break;
			case 10:
				toast.setText(R.string.ReportJUSuccess);
				toast.show();
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 11:
				toast.setText(R.string.HadSurportFailure);
				toast.show();
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 12:
				toast.setText(R.string.HadReportJUFailure);
				toast.show();
				break;
			// Reached only when topicid is 0. It stops the loading view, keeps the blank button
			// hidden and shows a dialog.
			case 13:
				mViewLoadTool.afterLoading(false);
				comment_blank_imageBtn.setVisibility(View.GONE);
				Tool.showSureDialog(activity, 
						getString(R.string.WenXinTip), 
						activity.getString(R.string.wrong_data_null));
				break;
			case 14:
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
			case 15:
				toast.setText("请填写内容之后发表");
				toast.show();
				break;
			case 16:    // 隐藏键盘
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
				break;
			case 17:
				InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
				new Thread(new Runnable() {
					public void run() {
						try {
							// Result mapping: a null reply sends 8, state true sends 7, state
							// false sends 11, and an ApiException also sends 8.
							CommentReportBack back = DrabeTro.getApi().requestSurportComment(activity, 
									cm.getCommentid(), user.getUserauth());
							if(Tool.isObjectDataNull(back)) {
								Tool.SendMessage(handler, 8);
							}else {
								if(back.isState()) {
									Tool.SendMessage(handler, 7);
								}else {
									Tool.SendMessage(handler, 11);
								}
							}
						} catch (ApiException e) {
							e.printStackTrace();
							Tool.SendMessage(handler, 8);
						}
					}
				}).start();
				break;
			case 18:
				InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm3.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
				new Thread(new Runnable() {
					public void run() {
						CommentReportBack back = null;
						try {
							// Result mapping: a null reply sends 9, state true sends 10, state
							// false sends 12, and an ApiException also sends 9.
							back = DrabeTro.getApi().requestReportComment(activity, 
									cm.getCommentid(), user.getUserauth());
							if(Tool.isObjectDataNull(back)) {
								Tool.SendMessage(handler, 9);
							}else {
								if(back.isState()) {
									Tool.SendMessage(handler, 10);
								}else {
									Tool.SendMessage(handler, 12);
								}
							}
						} catch (ApiException e) {
							Tool.SendMessage(handler, 9);
						}
					}
				}).start();
				break;
			case 19 :
				toast.setText("没有更多数据");
				toast.show();
				break;
			default:
				break;
			}
		};
	};
	
	
	private PullToRefreshListView mPullListView;

	private boolean mIsStart = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set, so this call runs
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 强制键盘不弹出
		super.onCreate(savedInstanceState);
		activity=this;
		BgTool.setTitleBg(this);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		CloseMe.add(this);
		
		toast = Toast.makeText(activity, "", 0);
		
		// The popup is three quarters of the screen width; for example, 1080 px gives 810 px.
		popMenu = new PopMenu(activity,dm.widthPixels*3/4);
		// popmenuItemClickListener switches on positions 0, 1 and 2 of these items, so reordering
		// them changes which action runs.
		popMenu.addItems(new String[] { "顶", "回复", "举报"});
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		
		findViewById(R.id.input_comment_edit).setOnClickListener(this);
		bottom_comment_layout = findViewById(R.id.bottom_comment_layout);
		input_comment_edit_layout = findViewById(R.id.input_comment_edit_layout);
		
		TextView comment_bottom_cancel_btn = (TextView) findViewById(R.id.comment_bottom_cancel_btn);
		BgTool.setTextBgIconComment(activity, comment_bottom_cancel_btn,  R.string.txicon_comment_cancel);
		comment_bottom_cancel_btn.setOnClickListener(this);
		
		TextView comment_bottom_send_btn = (TextView) findViewById(R.id.comment_bottom_send_btn);
		BgTool.setTextBgIconComment(activity, comment_bottom_send_btn,  R.string.txicon_comment_sure);
		comment_bottom_send_btn.setOnClickListener(this);
		
		comment_bottom_Content = (EditText)findViewById(R.id.comment_bottom_Content); 
		// Stored so that the reply menu item can focus this field through getEditText.
		this.setEditText(comment_bottom_Content);
		MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
		all_layout.setActivity(activity);
		all_layout.setEditText(comment_bottom_Content);
		
		comment_blank_imageBtn = (ImageButton)findViewById(R.id.comment_blank_imageBtn);
		comment_blank_imageBtn.setVisibility(View.GONE);
		comment_blank_imageBtn.setOnClickListener(this);
		
		((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.CommentsList));
		
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		
		send_btn.setVisibility(View.GONE);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);
		
		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.inLoading();
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar_up);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		//禁止上拉功能
		mPullListView.setPullLoadEnabled(false);
		//使滚动到底部时自动刷新
		mPullListView.setScrollLoadEnabled(true);
		comments_listview = mPullListView.getRefreshableView();
		//设置分割线
		comments_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		//下拉刷新监听
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// mIsStart tells GetDataTask which branch to take: true replaces the list with page
			// one, and false appends the next page.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(Tool.isInternet(activity)) {
					
					mIsStart = true;
					new GetDataTask().execute();
				}else {
					Tool.SendMessage(handler, 22);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(Tool.isInternet(activity)) {
					
					mIsStart = false;
					new GetDataTask().execute();
				}else {
					Tool.SendMessage(handler, 22);
				}
			}
		});
		
		setLastUpdateTime();
		
		comments_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes commentList directly, so every entry must be a Comment with no
				// header rows in front of it; any other item type fails the cast.
				Comment c = (Comment)commentList.get(position);
				popMenu.setComment(c);
				
				// The first visible row passes 0 to setViewBg, and every other row passes its own
				// position.
				if(comments_listview.getFirstVisiblePosition() == position){
					popMenu.setViewBg(view, 0);
				}else {
					popMenu.setViewBg(view, position);
				}

			}
		});
		
		topicid = getIntent().getIntExtra("topicid", 0);
		
		// The list and adapter must exist before requestCommentDetail runs, because the refresh
		// callback and the handler cases use both.
		commentList = new ArrayList<DrabetroItem>();
		commentsListAdapter = new CommentsListAdapter(activity, activity, commentList, topicid);
		comments_listview.setAdapter(commentsListAdapter);
		
		if(topicid != 0) {
			requestCommentDetail();
		}else{
			Tool.SendMessage(handler, 13);
		}
	}
	
	/**
	 * Both branches post their page to the UI thread, which changes commentList there. onPostExecute
	 * then refreshes the adapter and the footer's more-data state.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Append branch: refreshFooter returns the next page, which is added to the end of the
			// list on the main thread.
			if(!mIsStart) {
				try {
					final List<DrabetroItem> items = commentsListAdapter.refreshFooter(null);
					if(!Tool.isObjectDataNull(items) && items.size() > 0) {
						
						handler.post(new Runnable() {
							public void run() {
								commentList.addAll(items);
								commentsListAdapter.notifyDataSetChanged();
							}
						});
						
						// Whether more pages exist is read from the stored publish info for this
						// topic (key -6, topic id, "app:comment"), not worked out from the size of
						// the fetched page.
						NewslistPublishInfo lastpagehasmoremessage = DbUsingHelp.selectNewslistPublishInfoByContentId(
								activity, -6, topicid+"", "app:comment");
						hasMoreItem = lastpagehasmoremessage.isMoreNews();
					}else {
						// A null or empty page counts as the end, so the footer stops offering
						// more.
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}else {
				try {
					// Refresh branch: page one replaces the whole list on the main thread, and the
					// page counter then moves to 2.
					final List<DrabetroItem> items = commentsListAdapter.refreshHeader(null);
					if(!Tool.isObjectDataNull(items) && items.size() > 0) {
						
						handler.post(new Runnable() {
							public void run() {
								commentList.clear();
								commentList.addAll(0, items);
								commentsListAdapter.notifyDataSetChanged();
							}
						});
						
						NewslistPublishInfo lastpagehasmoremessage = DbUsingHelp.selectNewslistPublishInfoByContentId(
								activity, -6, topicid+"", "app:comment");
						
						commentsListAdapter.setPage(2);
						
						hasMoreItem = lastpagehasmoremessage.isMoreNews();
					}else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					// On failure, code 0 still refreshes the adapter and the blank-button state,
					// while hasMoreItem keeps its earlier value.
					Tool.SendMessage(handler, 0);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The runnables posted in doInBackground were queued on the main looper before this
			// callback, so the list already holds the new page when code 0 is handled.
			Tool.SendMessage(handler, 0);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
	

	/**
	 * Written by GetDataTask's background thread and read in onPostExecute to set the footer's
	 * more-data state. It starts as true.
	 */
	private boolean hasMoreItem = true;
	
	/**
	 * Fetches one page by topic, page and time, assigns the result to commentList and then sends
	 * code 1. A failure is only printed.
	 */
	public class RequestCommentsTask extends Thread{
		
		public RequestCommentsTask(int topicid, int page, String time) {
			this.topicid = topicid;
			this.page = page;
			this.time = time;
		}

		public RequestCommentsTask() {
		}

		int topicid;
		int page;
		String time;
		
		public void run() {
			try {
				commentList = DrabeTro.getApi().requestCommentsList(activity, topicid, page, time);
				Tool.SendMessage(handler, 1);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private void setLastUpdateTime() {
		// The label shows when the list last finished a refresh; it is set after each completed
		// load and after each offline attempt.
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Handles the three popup items. Support and report are passed to the handler, while reply
	 * opens the input bar directly.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0: // support
				Tool.SendMessage(handler, 17);
				break;
			case 1: // reply
				// Reply opens the input bar and records the target comment id and its anonymous
				// flag, which the send branch then uses.
				input_comment_edit_layout.setVisibility(View.GONE);
				bottom_comment_layout.setVisibility(View.VISIBLE);
				getEditText().requestFocus();
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
				followCommentId = popMenu.getComment().getCommentid();
				
				isAanonymous = popMenu.getComment().getAnonymous();
				break;
			case 2: // report
				Tool.SendMessage(handler, 18);
				break;
			default:
				break;
			}
			// The popup is dismissed after any item, including unknown positions.
			popMenu.dismiss();
		};

	};
	
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		switch (v.getId()) {
		
		// Retry view from the loading tool, which has this activity as its click listener; it
		// repeats the first-page load.
		case R.id.re_content_with_imageView:
			requestCommentDetail();
			break;
			
		case R.id.cancel_btn:
			imm.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
			
		case R.id.comment_blank_imageBtn:
			if (!Tool.isInternet(activity)) {
				Tool.SendMessage(handler, 2);
			}else {
				input_comment_edit_layout.setVisibility(View.GONE);
				bottom_comment_layout.setVisibility(View.VISIBLE);
				followCommentId = 0;
				isAanonymous = 0;
				
				comment_bottom_Content.requestFocus();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			break;
			
		case R.id.comment_bottom_cancel_btn:
			input_comment_edit_layout.setVisibility(View.VISIBLE);
			bottom_comment_layout.setVisibility(View.GONE);
			comment_bottom_Content.setText("");
			break;
			
		case R.id.comment_bottom_send_btn:
			
			// When comments require login and the user has no auth token, the send is abandoned
			// and the login screen opens. The current intent is reused, so its extras, such as
			// topicid, travel along to it.
			if(Tool.fetchSplashData(activity).getIsCommentLogin() == 1) {
				User user = Tool.fetchUserInfo(activity);
				String userauth = user.getUserauth();
				if(Tool.isStringDataNull(userauth)) {
					Intent intent = getIntent();
					intent.setClass(activity, DrabeTroLoginActivity.class);
					intent.putExtra("isRegistActivity", 0);
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
					break;
				}
			}else {
				isAanonymous = 0;
			}
			
			final String content = comment_bottom_Content.getText().toString();
			// Blank content stops the send before any thread starts and puts focus back in the
			// field.
			if(Tool.isStringDataNull(content)) {
				ToastUtils.showToast(activity, R.string.CommentContentNotNull);
				comment_bottom_Content.requestFocus();
				break;
			}
			progressBar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					try {
						// Posts with the current followCommentId and isAanonymous. On success it
						// clears the reply target and reloads page one, and the list is swapped on
						// the main thread before code 5 collapses the bar. A false result or an
						// ApiException sends code 6.
						boolean requestToComment = DrabeTro.getApi().requestToComment(activity, topicid, Tool.fetchUserInfo(activity).getUserauth(), followCommentId, content,isAanonymous);
						if(requestToComment) {
							followCommentId = 0;
							final List<DrabetroItem> items = commentsListAdapter.refreshHeader(null);
							commentsListAdapter.setPage(2);
							handler.post(new Runnable() {
								public void run() {
									commentList.clear();
									commentList.addAll(items);
									Tool.SendMessage(handler, 5);
								}
							});
						}else {
							Tool.SendMessage(handler, 6);
						}
					} catch (ApiException e) {
						e.printStackTrace();
						Tool.SendMessage(handler, 6);
					}
				}
			}).start();
			break;
			
		// Opening the bar from the collapsed entry always starts a top-level, non-anonymous
		// comment.
		case R.id.input_comment_edit:
			input_comment_edit_layout.setVisibility(View.GONE);
			bottom_comment_layout.setVisibility(View.VISIBLE);
			comment_bottom_Content.requestFocus();
			followCommentId = 0;
			isAanonymous = 0;
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}
	
	/**
	 * If items are already shown, only the loader is hidden. An empty list switches the loading
	 * tool to its error state with afterLoading(true).
	 */
	private void showNoInternet() {
		comment_blank_imageBtn.setVisibility(View.GONE);
		if (commentList.size()>0) {
			mViewLoadTool.dismissLoad();
		}else {
			mViewLoadTool.afterLoading(true);
		}
	}
	
	/**
	 * An empty list shows the blank button and blanks the footer hint so that no load-more text
	 * remains under it.
	 */
	private void showBlankBtn() {
		mViewLoadTool.dismissLoad();
		if(commentList.size() > 0) {
			comment_blank_imageBtn.setVisibility(View.GONE);
		}else {
			comment_blank_imageBtn.setVisibility(View.VISIBLE);
			FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) mPullListView.getFooterLoadingLayout();
			footerLoadingLayout.getmHintView().setText(" ");
		}
	}
	
	public EditText getEditText() {
		return editText;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired so that time on this screen is counted
		// as a session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from the CloseMe registry it joined in onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with exit animation 1, the same as the title bar's cancel button, and
        // returning true stops the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            return true;
        }       
        return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		// Layout id supplied to the base activity, which must contain every view id looked up in
		// onCreate.
		return R.layout.activity_home_comments;
	}
	
	
}
