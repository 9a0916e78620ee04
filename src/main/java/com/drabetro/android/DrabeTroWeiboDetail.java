/*
 * A screen that shows one microblog post and its comments. onCreate reads the post id and follower
 * counts from the launching intent, and RequestWeiBoDetailTask fetches the post on a worker
 * thread. Results come back as numeric codes to the handler, which runs on the main thread, fills
 * the header views and then sets up the comment adapter. Comment pages are loaded by GetDataTask.
 * It passes the last page it received back to the adapter as a cursor and merges new comments into
 * the shared cmsWeiboCommentList. The comment and repost buttons forward the post id to the share
 * screen.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.WeiboCommentListAdapter;
import com.drabetro.adapter.WeiboGridViewAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.model.CmsWeibo;
import com.drabetro.model.CmsWeiboComment;
import com.drabetro.model.CmsWeiboCommentData;
import com.drabetro.model.DrabetroItem;
import com.drabetro.share.ShareUsingHelp;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DownLoadUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshBase.OnRefreshListener;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微博详情页面
 * 
 */
public class DrabeTroWeiboDetail extends DrabeTroAbscractActivity implements OnClickListener{
	/** 上下文 **/
	private Activity activity;
	/** 微博ID **/
	private String id = "";
	/** 微博详情数据实体 **/
	CmsWeibo cmsWeibo;
	/** 评论数据实体 **/
	List<CmsWeiboComment> cmsWeiboCommentList;
	/** 标题 UI **/
	private TextView title_tv;
	/** 进度条UI **/
	private ProgressBar loading_progressBar;
	/** 链接异常重新加载按钮UI **/
	private ImageView reload_imageView;
	/** 可下拉listview UI **/
	private PullToRefreshListView mPullListView;
	/** listView UI **/
	private ListView weiboComents_listview;
	/**
	 * Created by handler messages 1 and 2, each time over the same cmsWeiboCommentList.
	 * GetDataTask calls its refreshHeader and refreshFooter, so it must exist before any refresh
	 * task runs.
	 */
	WeiboCommentListAdapter weiboCommentListAdapter;
	/**
	 * Holds the most recent comment page that had at least one comment, and is passed back to the
	 * adapter as the paging cursor. It is null until the first page arrives, and an empty page
	 * leaves the previous value in place.
	 */
	CmsWeiboCommentData cmsWeiboCommentData = null;
	
	/** 用户头像UI **/
	private ImageView weibo_header_image;
	/** 认证标示UI **/
	private ImageView weibo_header_flag;
	/** 用户名 **/
	private TextView username_tv;
	/** 粉丝数UI **/
	private TextView user_audience_tv;
	/** 关注数UI **/
	private TextView user_listen_tv;
	/** 微博内容UI **/
	private TextView weibo_content;
	/** 来自什么客户端UI **/
	private TextView weibo_from;
	/** 转发数量UI **/
	private TextView weibo_report_count;
	/** 评论数量 **/
	private TextView weibo_comment_count;
	/** 图片集 **/
	private GridView gridview;
	/** 视频 **/
	private ImageView vedio_show;
	/** 视频显示布局 **/
	private RelativeLayout vedio_show_layout;
	/** 转播微博内容视图 **/
	private LinearLayout weibo_report_content_layout;
	/** 转播微博内容UI **/
	private TextView weibo_report_content;
	/** 转播微博视频初始背景视频显示控件 **/
	private RelativeLayout weibo_report_vedio_show_layout;
	/** 转播微博视频初始背景显示控件 **/
	private ImageView weibo_report_vedio_show;
	/** 转播微博图片集 **/
	private GridView weibo_report_gridview;
	/** 转播微博来自UI **/
	private TextView weibo_report__from;
	/** 转播微博评论数量UI **/
	private TextView weibo_report__comment_count;
	/** 转播微博转播数量UI **/
	private TextView weibo_report__report_count;
	
	/** 听众 **/
	private int Followers = 0;
	/** 收听 **/
	private int Following = 0;
	
	/** 是否需要刷新页面 **/
	private boolean needFresh = false;
	/** 是否是刷新操作 **/
	private boolean mIsStart = true;
	/** 判断是否有下一页的判断 **/
	private boolean hasMoreItem = true;
	
	/**
	 * Wires the views and gestures first, then starts the detail fetch. Comment loading begins
	 * only once the handler receives message 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android accepts window feature requests only before content is added. The views are
		// looked up right after onCreateDefault, so this call is placed ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		// Paired with CloseMe.remove in onDestroy.
		CloseMe.add(this);
		activity = this;
		// The comment and repost buttons check cmsWeibo for null, so they do nothing until the
		// detail has loaded.
		cmsWeibo = null;
		BgTool.setTitleBg(activity);
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout)findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);
		TextView weibo_transmit_btn = (TextView)findViewById(R.id.weibo_transmit_btn);
		weibo_transmit_btn.setOnClickListener(this);
		TextView weibo_comment_btn = (TextView)findViewById(R.id.weibo_comment_btn);
		BgTool.setTextBgIcon(activity,weibo_transmit_btn, R.string.txicon_reply_btn);
		BgTool.setTextBgIcon(activity,weibo_comment_btn, R.string.txicon_comment_btn);
		weibo_comment_btn.setOnClickListener(this);
		
		TextView cancel_btn = (TextView)findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity,cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);
		
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.officWeibo));
		
		loading_progressBar = (ProgressBar)findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.GONE);
		
		reload_imageView  = (ImageView)findViewById(R.id.reload_imageView);
		reload_imageView.setVisibility(View.GONE);
		reload_imageView.setOnClickListener(this);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// Pull-up is off and scroll loading is on; both are settings of PullToRefreshListView.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		weiboComents_listview = mPullListView.getRefreshableView();
		weiboComents_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		// Pull-down sets mIsStart to true to reload from the first page, and pull-up sets it to
		// false to fetch the next page. The flag must be set before execute, because GetDataTask
		// reads it in doInBackground and again in onPostExecute. Without a network, message 7 ends
		// the refresh animation.
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					mIsStart = true;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 7);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				if (Tool.isInternet(activity)) {
					mIsStart = false;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 7);
				}

			}

		});
		// Gives the refresh header a time label before the first refresh.
		setLastUpdateTime();
		// The post body lives in a list header, so it scrolls together with the comments.
		View headerView  = LayoutInflater.from(this).inflate(R.layout.weibo_detail_header_view, null);
		headerView.setClickable(false);
		weiboComents_listview.addHeaderView(headerView);
		// ListView's view lookup also searches its header views, so these activity-level
		// findViewById calls reach views inside headerView.
		weibo_header_image = (ImageView)findViewById(R.id.weibo_header_image);
		weibo_header_flag = (ImageView)findViewById(R.id.weibo_header_flag);
		username_tv = (TextView)findViewById(R.id.username_tv);
		user_audience_tv = (TextView)findViewById(R.id.user_audience_tv);
		user_listen_tv = (TextView)findViewById(R.id.user_listen_tv);
		weibo_content = (TextView)findViewById(R.id.weibo_content);
		weibo_from   = (TextView)findViewById(R.id.weibo_from);
		weibo_report_count = (TextView)findViewById(R.id.weibo_report_count);
		weibo_comment_count = (TextView)findViewById(R.id.weibo_comment_count);
		gridview = (GridView)findViewById(R.id.gridview);
		vedio_show = (ImageView)findViewById(R.id.vedio_show);
		vedio_show_layout = (RelativeLayout)findViewById(R.id.vedio_show_layout);
		
		weibo_report_content_layout = (LinearLayout)findViewById(R.id.weibo_report_content_layout);
		weibo_report_content = (TextView)findViewById(R.id.weibo_report_content);
		weibo_report_vedio_show_layout = (RelativeLayout)findViewById(R.id.weibo_report_vedio_show_layout);
		weibo_report_vedio_show = (ImageView)findViewById(R.id.weibo_report_vedio_show);
		weibo_report_gridview = (GridView)findViewById(R.id.weibo_report_gridview);
		
		weibo_report__from = (TextView)findViewById(R.id.weibo_report__from);
		weibo_report__comment_count = (TextView)findViewById(R.id.weibo_report__comment_count);
		weibo_report__report_count = (TextView)findViewById(R.id.weibo_report__report_count);
		// This one list instance is wrapped by every adapter built in the handler. It is changed
		// only in GetDataTask.onPostExecute, which runs on the main thread.
		cmsWeiboCommentList = new ArrayList<>();
		
		// The id is taken only when the extra is non-empty. Otherwise it stays "", and the check
		// below then sends message 4.
		if(!Tool.isStringDataNull(getIntent().getStringExtra("id"))){
			id = getIntent().getStringExtra("id");
		}
		// The follower and following counts come from the caller, not from the fetched post. A
		// missing extra leaves the count at 0.
		if(getIntent().getIntExtra("Followers", 0)!=0){
			Followers = getIntent().getIntExtra("Followers", 0);
		}
		if(getIntent().getIntExtra("Following", 0)!=0){
			Following = getIntent().getIntExtra("Following", 0);
		}
		// The detail is requested only with a network connection and a non-empty id. Any other
		// case shows the reload button through message 4.
		if(Tool.isInternet(activity) && !Tool.isStringDataNull(id)){
			new RequestWeiBoDetailTask().start();
		}else{
			Tool.SendMessage(handler, 4);
		}
	}
	
	/**
	 * Dispatches on message codes. Code 1 means the detail loaded, 2 means a first-page refresh
	 * finished, 3 means more comments loaded, 4 means failure, 6 means the detail was null, and 7
	 * means there was no network during a refresh. Every message hides the reload button first;
	 * only code 4 shows it again.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			reload_imageView.setVisibility(View.GONE);
				switch (msg.what) {
				// 微博详情加载成功
				case 1:
					// cmsWeibo was assigned on the worker thread before message 1 was sent, so it
					// is non-null here.
					Tool.showBitmap(Tool.getImageLoader(),cmsWeibo.getUser().getPhoto(),weibo_header_image, Tool.getOptions(R.drawable.tx));
					username_tv.setText(cmsWeibo.getUser().getNickname());
					user_audience_tv.setText(Followers+"听众");
					user_listen_tv.setText(Following+"收听");
					
					// Only isvip equal to 1 shows the badge. Resource 0 clears any earlier
					// background.
					if(cmsWeibo.getUser().getIsvip()==1){
						weibo_header_flag.setBackgroundResource(R.drawable.weibo_v_yellow);
					}else{
						weibo_header_flag.setBackgroundResource(0);
					}
					try {
						Matcher m = Pattern.compile("((http://|https://){1}[\\w\\.\\-/:]+)|(#(.+?)#)|(@[\\u4e00-\\u9fa5\\w\\-]+)").matcher(cmsWeibo.getText()); 
						SpannableString sp = new SpannableString(cmsWeibo.getText());  
		                while (m.find()) {  
		                	String key = sp.toString().substring(m.start(), m.end());
		                	// Any match whose text contains "http" becomes a clickable MyURLSpan;
		                	// every other match only gets the colour.
		                	if(key.contains("http")){
		                        sp.setSpan(new MyURLSpan(key,activity), m.start(), m.end(),  
		                                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
		                	}else{
		                		sp.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0x36, 0x6c, 0x8e)), m.start(), m.end(),  
		                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
		                	}
		                  }  
		                 weibo_content.setText(sp); 
		                 // When Linkify finds a web address, it also sets LinkMovementMethod on
		                 // the view, which is what routes taps to the clickable spans. It removes
		                 // only URLSpan instances, so the spans set above remain.
		                 Linkify.addLinks(weibo_content, Linkify.WEB_URLS);
					} catch (Exception e) {
						// If the span building throws, the post text is still shown without
						// styling.
						weibo_content.setText(cmsWeibo.getText());
					}
					
					 
					// A repost with no text of its own shows a fixed placeholder instead of an
					// empty body.
					if(Tool.isStringDataNull(cmsWeibo.getText())&&!Tool.isObjectDataNull(cmsWeibo.getSource())){
						weibo_content.setText("转发微博");
					}else{
						weibo_content.setVisibility(View.VISIBLE);
					}
					// The video block appears only when a thumbnail URL exists. A tap opens the
					// link screen with the video URL, and the post text serves as its title.
					if(!Tool.isStringDataNull(cmsWeibo.getVideoThumb())){
						vedio_show_layout.setVisibility(View.VISIBLE);
						vedio_show_layout.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
								intent.putExtra("vedioUrl", cmsWeibo.getVideoUrl());
								intent.putExtra("title", cmsWeibo.getText());
								activity.startActivity(intent);
								ActivityTool.setAcitiityAnimation(activity, 0);
								
							}
						});
						
						Tool.showBitmap(Tool.getImageLoader(),cmsWeibo.getVideoThumb(),vedio_show, Tool.getOptions(R.drawable.weibo_default_pic));
					}else{
						vedio_show_layout.setVisibility(View.GONE);
					}
					
					try {
						// Each image gets 126 px of row width: a 120 px column plus spacing. For
						// example, 3 images give a 378 px wide grid with 3 columns in one row, and
						// stretch mode 0 keeps the columns from stretching. A null image list
						// throws, and the catch then hides the grid.
						if(cmsWeibo.getWeiboImages().size()>0){
							gridview.setVisibility(View.VISIBLE);
							gridview.setStretchMode(0);
					        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((21+105)*cmsWeibo.getWeiboImages().size(), LinearLayout.LayoutParams.WRAP_CONTENT);
					        gridview.setLayoutParams(lp);
							gridview.setColumnWidth(120);
							gridview.setHorizontalSpacing(6);
							gridview.setNumColumns(cmsWeibo.getWeiboImages().size());
							gridview.setAdapter(new WeiboGridViewAdapter(activity, cmsWeibo.getWeiboImages()));
						}else{
							gridview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						gridview.setVisibility(View.GONE);
					}
					
					// The quoted original post is shown only when the source exists and has
					// non-empty text.
					if(Tool.isObjectDataNull(cmsWeibo.getSource())||(Tool.isStringDataNull(cmsWeibo.getSource().getText()))){
						weibo_report_content_layout.setVisibility(View.GONE);
					}else{
						weibo_report_content_layout.setVisibility(View.VISIBLE);
						// The "@nickname:" prefix lets the mention pattern colour the author's
						// name. For example, nickname "abc" with text "hi" gives "@abc:hi", and
						// the mention match stops at the colon, so only "@abc" is coloured.
						String name = "@"+cmsWeibo.getSource().getUser().getNickname()+":"+cmsWeibo.getSource().getText();
						try {
							// Uses the same pattern and span rules as the main text.
							Matcher m = Pattern.compile("((http://|https://){1}[\\w\\.\\-/:]+)|(#(.+?)#)|(@[\\u4e00-\\u9fa5\\w\\-]+)").matcher(name); 
							SpannableString sp = new SpannableString(name);  
			                while (m.find()) {  
			                	String key = sp.toString().substring(m.start(), m.end());
			                	if(key.contains("http")){
			                        sp.setSpan(new MyURLSpan(key,activity), m.start(), m.end(),  
			                                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
			                	}else{
			                		sp.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0x36, 0x6c, 0x8e)), m.start(), m.end(),  
			                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
			                	}
			                  }  
			                 weibo_report_content.setText(sp); 
			                 Linkify.addLinks(weibo_report_content, Linkify.WEB_URLS);
						} catch (Exception e) {
							weibo_report_content.setText(name);
						}
						// Handles the source's video the same way as the main post, using the
						// source's own URLs.
						if(!Tool.isStringDataNull(cmsWeibo.getSource().getVideoThumb())){
							weibo_report_vedio_show_layout.setVisibility(View.VISIBLE);
							weibo_report_vedio_show_layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
									intent.putExtra("vedioUrl", cmsWeibo.getSource().getVideoUrl());
									intent.putExtra("title", cmsWeibo.getSource().getText());
									activity.startActivity(intent);
									ActivityTool.setAcitiityAnimation(activity, 0);
								}
							});
							
							Tool.showBitmap(Tool.getImageLoader(),cmsWeibo.getSource().getVideoThumb(),weibo_report_vedio_show, Tool.getOptions(R.drawable.weibo_default_pic));
						}else{
							weibo_report_vedio_show_layout.setVisibility(View.GONE);
						}
						
						try {
							// Uses the same 126 px per image width rule as the main grid.
							if(cmsWeibo.getSource().getWeiboImages().size()>0){
								weibo_report_gridview.setVisibility(View.VISIBLE);
								weibo_report_gridview.setStretchMode(0);
						        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((21+105)*cmsWeibo.getSource().getWeiboImages().size(), LinearLayout.LayoutParams.WRAP_CONTENT);
						        weibo_report_gridview.setLayoutParams(lp);
						        weibo_report_gridview.setColumnWidth(120);
						        weibo_report_gridview.setHorizontalSpacing(6);
						        weibo_report_gridview.setNumColumns(cmsWeibo.getSource().getWeiboImages().size());
						        weibo_report_gridview.setAdapter(new WeiboGridViewAdapter(activity, cmsWeibo.getSource().getWeiboImages()));
							}else{
								weibo_report_gridview.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							weibo_report_gridview.setVisibility(View.GONE);
						}
						
						weibo_report__from.setText("来自"+cmsWeibo.getSource().getFrom());
						// The counts are turned into strings by concatenating them with "".
						weibo_report__comment_count.setText(cmsWeibo.getSource().getComments()+"");
						weibo_report__report_count.setText(cmsWeibo.getSource().getReposts()+"");
					}
					
					
					weibo_from.setText("来自"+cmsWeibo.getFrom());
					weibo_report_count.setText(cmsWeibo.getReposts()+"");
					weibo_comment_count.setText(cmsWeibo.getComments()+"");
					
			        // The adapter must exist before GetDataTask runs. The programmatic pull-down
			        // refresh then starts loading the comments.
			        weiboCommentListAdapter = new WeiboCommentListAdapter(cmsWeibo.getId(),activity,cmsWeiboCommentList); 
					weiboComents_listview.setAdapter(weiboCommentListAdapter);
					weiboCommentListAdapter.notifyDataSetChanged(); 
					mPullListView.doPullRefreshing(true, 50);
					break;
					
				// 刷新时无网络
				case 7:
					// Either gesture may have started this refresh, so both refresh states are
					// closed.
					ToastUtils.showToastMust(activity, R.string.net_isnot_response);
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					setLastUpdateTime();
					break;

				// 加载失败，显示重新加载按钮
				case 4:
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.VISIBLE);
					ToastUtils.showToastMust(activity, R.string.net_isnot_response);
					break;
					
				// 微博详情为空
				case 6:
					// Marks the page for a refresh in onResume.
					loading_progressBar.setVisibility(View.GONE);
					needFresh = true;
					break;
					
				// 加载更多完成
				case 3:
					loading_progressBar.setVisibility(View.GONE);
					// The comments were already appended in onPostExecute, so only a redraw
					// is needed here.
					weiboCommentListAdapter.notifyDataSetChanged();
					break;
					
				// 下拉刷新完成
				case 2:
					// The adapter is rebuilt over the same list and reattached. needFresh is set
					// so that returning to this screen repeats the pull-down refresh.
					needFresh = true;
					loading_progressBar.setVisibility(View.GONE);
					weiboCommentListAdapter = new WeiboCommentListAdapter(cmsWeibo.getId(),activity,cmsWeiboCommentList); 
					weiboComents_listview.setAdapter(weiboCommentListAdapter);
					weiboCommentListAdapter.notifyDataSetChanged(); 
					break;
					
				default:
					break;
				}
			};
		};
		
		/**
		 * One intent is prepared for all buttons, but only the comment and repost cases start it.
		 */
		@Override
		public void onClick(View v) {
			// The activity's own intent is reused, so its existing extras, such as "id", are
			// carried along to DrabeTroShare together with the share fields.
			Intent intent = getIntent();
			intent.putExtra("shareType",ShareUsingHelp.getShareType(activity));
			intent.setClass(activity, DrabeTroShare.class);
			switch (v.getId()) {
			case R.id.cancel_btn:
				this.finish();
				ActivityTool.setAcitiityAnimation(activity,1);
				break;
				
			case R.id.reload_imageView:
				// Retries the detail fetch; the result arrives again through the handler codes.
				if(Tool.isInternet(activity)){
					new RequestWeiBoDetailTask().start();
				}else{
					Tool.SendMessage(handler, 4);
				}
				break;
				
			// transmitOrComent 2 asks for a comment and 1 asks for a repost. Both pass the post id
			// as "weiboid".
			case R.id.weibo_comment_btn:
				if(Tool.isObjectDataNull(cmsWeibo)){
					break;
				}
				intent.putExtra("weiboid",cmsWeibo.getId());
				intent.putExtra("transmitOrComent",2);
				intent.putExtra("defaultContent",getString(R.string.Comment));
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity,0);
				break;
				
			case R.id.weibo_transmit_btn:
				if(Tool.isObjectDataNull(cmsWeibo)){
					break;
				}
				intent.putExtra("weiboid",cmsWeibo.getId());
				intent.putExtra("transmitOrComent",1);
				intent.putExtra("defaultContent",getString(R.string.Weibo_repost));
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity,0);
				break;
				
			default:
				break;
			}
		}
		
		
	/**
	 * Fetches one comment page in the background. Results are kept in task fields and merged into
	 * the shared list only in onPostExecute, on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Stays null when the fetch gives nothing to add.
		 */
		private List<? extends CmsWeiboComment> newComments = null;
		/**
		 * Set only when a refresh returns comments, so an empty or failed refresh keeps the
		 * current list.
		 */
		private boolean clearFirst = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String[] doInBackground(Void... params) {
			List<DrabetroItem> localList = null;
			// The load-more branch passes the last page as a cursor to refreshFooter. The first
			// element of the returned list is cast to the page type.
			if(!mIsStart){
				try {
					// An ApiException thrown here is only printed. In that case newComments stays
					// null and hasMoreItem keeps its previous value.
					localList = weiboCommentListAdapter.refreshFooter(cmsWeiboCommentData);
					if(!Tool.isObjectDataNull(localList)&&localList.size()>0){
						CmsWeiboCommentData objectCmsWeiboCommentData = (CmsWeiboCommentData) localList.get(0);
						if(!Tool.isObjectDataNull(objectCmsWeiboCommentData)&&!Tool.isObjectDataNull(objectCmsWeiboCommentData.getCmsWeiboCommentArray())&&objectCmsWeiboCommentData.getCmsWeiboCommentArray().size()>0){
							cmsWeiboCommentData = objectCmsWeiboCommentData;
							if(objectCmsWeiboCommentData.getCmsWeiboCommentArray().size()>0){
								newComments = objectCmsWeiboCommentData.getCmsWeiboCommentArray();
								hasMoreItem = true;
							}else{
								hasMoreItem = false;
							}
						}else{
							hasMoreItem = false;
						}
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {e.printStackTrace();}
			} else {
				try {
					// The refresh branch passes the same cursor to refreshHeader. Only a non-empty
					// page replaces the cursor and asks for the list to be cleared.
					localList = weiboCommentListAdapter.refreshHeader(cmsWeiboCommentData);
					if(!Tool.isObjectDataNull(localList)&&localList.size()>0){
						CmsWeiboCommentData objectCmsWeiboCommentData = (CmsWeiboCommentData) localList.get(0);
						if(!Tool.isObjectDataNull(objectCmsWeiboCommentData)&&!Tool.isObjectDataNull(objectCmsWeiboCommentData.getCmsWeiboCommentArray())&&objectCmsWeiboCommentData.getCmsWeiboCommentArray().size()>0){
							clearFirst = true;
							cmsWeiboCommentData = objectCmsWeiboCommentData;
							newComments = objectCmsWeiboCommentData.getCmsWeiboCommentArray(); 
							hasMoreItem = true;
						}else{
							hasMoreItem = false;
						}
					}else{
						hasMoreItem = false;
					}
					
				} catch (ApiException e) {
					// With this exception, newComments stays null and clearFirst stays false, so
					// onPostExecute leaves the list unchanged.
					Tool.SendMessage(handler, 3);
				}
			}
			// The String[] result carries nothing; all results are passed through the task fields.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// For example, with 20 comments shown, a refresh returning 10 leaves 10. A later
			// load-more returning 10 then brings the list to 20, since it appends without
			// clearing.
			if (clearFirst) {
				cmsWeiboCommentList.clear();
			}
			if (newComments != null) {
				cmsWeiboCommentList.addAll(newComments);
			}
			weiboCommentListAdapter.notifyDataSetChanged();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// An empty page sets hasMoreItem to false, and that is reported to the list here.
			mPullListView.setHasMoreData(hasMoreItem);
			// 更新界面
			setLastUpdateTime();
			// After a refresh, message 2 rebuilds the adapter; after a load-more, message 3 only
			// redraws.
			if (mIsStart) {
				Tool.SendMessage(handler, 2);
			} else {
				Tool.SendMessage(handler, 3);
			}
			super.onPostExecute(result);
		}
	}

		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		
		@Override
		protected void onResume() {
			// The refresh on resume only happens once needFresh has been set and the comment
			// adapter exists.
			if (needFresh) {
				if (weiboCommentListAdapter != null) {
					mPullListView.doPullRefreshing(true, 50);
				}
				MobclickAgent.onResume(this);
			}
			super.onResume();
		}
		
		/**
		 * Fetches the detail off the main thread and reports through the handler: 1 when a result
		 * exists, 6 when it is null. An exception sends 4, which shows the reload button.
		 */
		public class RequestWeiBoDetailTask extends Thread{
			/**
			 * Assigns cmsWeibo on this worker thread before sending a message, and the handler
			 * then reads it on the main thread.
			 */
			@Override
			public void run() {
				try {
					cmsWeibo =  DrabeTro.getApi().requestWeiboDataDetail(id);
					if(!Tool.isObjectDataNull(cmsWeibo)){
						Tool.SendMessage(handler, 1);
					}else{
						Tool.SendMessage(handler, 6);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 4);
				}
			}
		}
		
		/**
		 * Static, so it keeps no reference to the outer activity beyond the one passed in. A
		 * tapped URL opens in DrabeTroWeiboLinkDetail under the same "vedioUrl" key that is used for
		 * videos.
		 */
		public static class MyURLSpan extends ClickableSpan {  
	          
	        /**
	         * The exact matched URL text, passed on unchanged as the link target.
	         */
	        private String mUrl; 
	        private Activity activity; 
	          
	        MyURLSpan(String url,Activity activity) {  
	            mUrl = url;  
	            this.activity = activity;
	        }  
	          
	        @Override  
	        public void updateDrawState(TextPaint ds) {  
	        	// Uses the same colour as mentions and topics; the underline is what marks a link.
	        	ds.setColor(Color.argb(0xff, 0x36, 0x6c, 0x8e));  
	            ds.setUnderlineText(true);  
	        }  
	          
	        @Override  
	        public void onClick(View widget) {      
				Intent intent = new Intent();
				intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
				intent.putExtra("vedioUrl",mUrl);
				intent.putExtra("title", "微博内部链接");
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
	        }
	    }
		
	/**
	 * With a URL containing "http" and a network connection, loading is handed to DownLoadUtil
	 * along with this activity. Otherwise the bundled default avatar is decoded and shown at once.
	 */
	public void LoadImage(ImageView imageView, DrabetroItem item, String imageTitle){
		if(imageTitle.contains("http")&&Tool.isInternet(activity)) {
			DownLoadUtil.addDrabeTroItemHeader(activity, item, imageView, this);
		} else {
			InputStream is1 = getResources().openRawResource(R.drawable.tx);
			Bitmap mBitmap1 = BitmapFactory.decodeStream(is1);
			// The raw resource stream is closed after decoding; a close failure is only printed.
			try { is1.close(); } catch (IOException e) { e.printStackTrace(); }
			imageView.setImageBitmap(mBitmap1);
		}
	}
	
	/**
	 * Stamps the refresh header with the current time. It is called at start, after each
	 * GetDataTask, and when a refresh finds no network.
	 */
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		// Asks the VM for a collection after the activity is taken off the CloseMe list.
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back behaves like the cancel button: it finishes with exit animation 1 and returns true
		// to consume the key. Other keys go to the default handling.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_weibo_detail;
	}

}
