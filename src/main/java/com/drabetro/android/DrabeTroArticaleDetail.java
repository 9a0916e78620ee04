/*
 * Shows one article, chosen by content id, in a WebView, with favorite, share and comment actions.
 * onCreate sets up the WebView and toolbars, marks the id as read, then runQuest picks where the
 * article comes from: the local article cache, a background RequestNewsContentTask, or an offline
 * package on disk. Each outcome reaches the UI thread as a numbered message to handler, which
 * loads the HTML; MyWebViewClient then applies the saved font size through page script and sends
 * message 3 to hide the loading view. The fields articale, offline, offlineData and contentid are
 * shared by onCreate, handler, the click and touch listeners and the worker thread, and taps on
 * page links are routed to other screens by jumpActivity instead of loading in place.
 */
package com.drabetro.android;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.Article;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.tool.WebViewTool;
import com.drabetro.view.ArticleWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every toolbar button and as the WebView's touch listener, so
 * horizontal swipes over the article are handled in onTouch.
 */
public class DrabeTroArticaleDetail extends DrabeTroAbscractActivity implements View.OnClickListener,View.OnTouchListener{

	private TextView newsdetail_top_commentnum,tool_favorite_imgBtn;
	/**
	 * True while the bottom toolbar is shown; the scroll callback checks it so each show or hide
	 * animation starts only once per change of direction.
	 */
	boolean isShow=true;
	private View bottom_tool_layout;
	/**
	 * 0 means no id was passed; every action that needs an article checks for a nonzero value
	 * first.
	 */
	private int contentid=0;
	private ImageView news_collect;//收藏
	private Activity activity;
	/**
	 * Null until a cached, network or offline copy is loaded; it is written on the worker thread
	 * and on the UI thread and read by the handler and the listeners.
	 */
	Article articale=null;
	boolean offline=false;
	private OfflineDataInfo offlineData;
	DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();
	/**
	 * Recorded on ACTION_DOWN so onTouch can measure the swipe distance on ACTION_UP.
	 */
	long downTime;
	float downXValue;
	private ArticleWebView webView;
	private WebSettings ws;
	private ViewLoadTool mViewLoadTool;
	private SplashData splashData;
	/**
	 * Length in milliseconds of each toolbar slide animation.
	 */
	private static final int TIME_ANIMATION = 300;
	private float lastTouchX;
	private float lastTouchY;
	Toast toast;
	/**
	 * Set on ACTION_MOVE once the finger has drifted more than 10 px horizontally, and reset on
	 * the next ACTION_DOWN.
	 */
	private boolean hasMoved = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in a shared list; onDestroy removes it again, so the two calls
		// must stay paired.
		CloseMe.add(this);
		activity = DrabeTroArticaleDetail.this;
		splashData =Tool.fetchSplashData(activity);
		WebViewTool.clearWebViewCache(activity);
		ShareSDK.initSDK(this);
		mViewLoadTool = new ViewLoadTool(activity,DrabeTroArticaleDetail.this);
		mViewLoadTool.inLoading();
		bottom_tool_layout=findViewById(R.id.bottom_tool_layout);
		// One toast is reused for every message, so a new message replaces the current text
		// instead of queuing another toast.
		toast = Toast.makeText(activity, "",Toast.LENGTH_SHORT);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The field keeps 0 when the extra is missing, which later routes onCreate to message 2.
		if(getIntent().getIntExtra("contentid", 0)!=0){
			contentid=getIntent().getIntExtra("contentid", 0);
		}
		
		// The extra key is spelled "offlilne", so callers must send exactly that key for offline
		// mode to switch on.
		if(getIntent().getBooleanExtra("offlilne", false)){//离线直接读取本地内容
			offline=getIntent().getBooleanExtra("offlilne", false);
		}
		try {
			// A missing extra sets the field to null; only a thrown exception leaves the empty
			// instance created at declaration.
			mDrabeTroItemBase= (DrabeTroItemBase) getIntent().getSerializableExtra("mDrabeTroItemBase");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		webView= (ArticleWebView) findViewById(R.id.news_content_webview);
        webView.setWebViewClient(new MyWebViewClient());  
        webView.setWebChromeClient(new MyWebViewClient1());  
        webView.setOnTouchListener(this);
        ws = webView.getSettings();
        // On Jelly Bean and later, turns off script access from file URLs both to other file URLs
        // and to any origin; reflection errors are only logged and the setup continues.
        try{  
		    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){  
		    	Method m=webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);  
		        if(m!=null){  
		            m.invoke(webView.getSettings(), false);  
		        }  
		    	Method f=webView.getSettings().getClass().getMethod("setAllowFileAccessFromFileURLs", boolean.class);  
		        if(f!=null){  
		            f.invoke(webView.getSettings(), false);  
		        }  
		    }  
		}catch(IllegalArgumentException e){  
		    e.printStackTrace();  
		}catch(NoSuchMethodException e){  
		    e.printStackTrace();  
		}catch(IllegalAccessException e){  
		    e.printStackTrace();  
		}catch(InvocationTargetException e){  
		    e.printStackTrace();  
		}  
        
		// Script must run because onPageFinished sets the font size by calling functions defined
		// in the page.
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportZoom(false);
        ws.setTextSize(WebSettings.TextSize.NORMAL);
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
        ws.setAllowFileAccess(true);//设置可以访问文件
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		TextView newsdetail_top_back=(TextView)findViewById(R.id.newsdetail_top_back);
		newsdetail_top_back.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, newsdetail_top_back,R.string.txicon_app_return,R.color.color_999999);
		
		TextView tool_comment_imgBtn=(TextView)findViewById(R.id.tool_comment_imgBtn);
	    tool_comment_imgBtn.setOnClickListener(this);
	    
	    TextView tool_back_imgBtn=(TextView)findViewById(R.id.tool_back_imgBtn);
	    tool_back_imgBtn.setOnClickListener(this);
	    
	    tool_favorite_imgBtn=(TextView)findViewById(R.id.tool_favorite_imgBtn);
	    tool_favorite_imgBtn.setOnClickListener(this);
	    
	    TextView tool_free_imgBtn=(TextView)findViewById(R.id.tool_free_imgBtn);
	    tool_free_imgBtn.setOnClickListener(this);
	    
	    BgTool.setTextBgIcon(activity, tool_back_imgBtn,R.string.txicon_goback_btn,R.color.black);
	    BgTool.setTextBgIcon(activity, tool_comment_imgBtn,R.string.txicon_comment_btn,R.color.black);
	    BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,R.string.txicon_favorited,R.color.black);
	    BgTool.setTextBgIcon(activity, tool_free_imgBtn,R.string.txicon_share_btn,R.color.black);
	    
	    news_collect=(ImageView)findViewById(R.id.newsdetail_bottom_operation_collect);
	    news_collect.setOnClickListener(this);
		
	    // Two layouts exist: in slide-menu mode a single bottom toolbar slides away while
	    // scrolling; otherwise a fixed top bar and a second bottom bar are shown.
	    if(Tool.isSlideMenu()){
	    	bottom_tool_layout.setVisibility(View.VISIBLE);
	    	findViewById(R.id.bottom_tool_layout1).setVisibility(View.GONE);
	    	findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
			webView.setOnScrollChangedCallback(new ArticleWebView.OnScrollChangedCallback(){  
		        public void onScroll(int dx, int dy){  
		        	// A positive dy means the page is scrolling toward its end, so the toolbar
		        	// hides; any other direction brings it back.
		        	if(dy>0){
		        		if(isShow){
		        			animateHide(bottom_tool_layout);  
		        			isShow=false;
		        		}
		        	}else{
		        		if(!isShow){
		        			animateShow(bottom_tool_layout);
		        			isShow=true;
		        		}
		        	}

		    		// Content height in screen pixels is the CSS height times the scale; for
		    		// example 2000 at scale 1.5 gives 3000, and a view 800 high scrolled to 2196
		    		// reaches 2996, a gap of 4, so the toolbar is shown at the end of the article.
		    		float webViewContentHeight=webView.getContentHeight()*webView.getScale();
		    		float webViewCurrentHeight=(webView.getHeight()+webView.getScrollY());
		    		System.out.println("webViewContentHeight="+webViewContentHeight);
		    		if(webViewContentHeight-webViewCurrentHeight<5){
		    			if(!isShow){
		        			animateShow(bottom_tool_layout);
		        			isShow=true;
		        		}
		    		}else{
		    			// Within 5 px of the top the toolbar is also forced back into view.
		    			if(webView.getScrollY() < 5){
		    				if(!isShow){
			        			animateShow(bottom_tool_layout);
			        			isShow=true;
			        		}  
		    			}
		    		}
		        }  
			});
	    }else{
	    	findViewById(R.id.bottom_tool_layout1).setVisibility(View.VISIBLE);
	    	findViewById(R.id.top_bar_layout).setVisibility(View.VISIBLE);
	    	bottom_tool_layout.setVisibility(View.GONE);
	    	TextView newsdetail_bottom_operation_write=(TextView)findViewById(R.id.newsdetail_bottom_operation_write);
	    	BgTool.setTextBgIcon(activity, newsdetail_bottom_operation_write,R.string.txicon_reply_btn,R.color.color_999999);
		     
		    View newsdetail_bottom_operation_share=findViewById(R.id.newsdetail_bottom_operation_share);
		    newsdetail_bottom_operation_share.setOnClickListener(this);
		    
		    View newsdetail_bottom_operation_write_layout=findViewById(R.id.newsdetail_bottom_operation_write_layout);
		    newsdetail_bottom_operation_write_layout.setOnClickListener(this);

	    }

		newsdetail_top_commentnum=(TextView)findViewById(R.id.newsdetail_top_commentnum);
		newsdetail_top_commentnum.setOnClickListener(this);

		// Sets both favorite icons from the saved favorites so they match before any tap; the
		// helper is closed right after.
		FavDBHelper helper=new FavDBHelper(activity);
		if(helper.Exist(contentid)){
			 BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,R.string.txicon_favorited,R.color.black);
			 news_collect.setBackgroundResource(R.drawable.second_fav);
		}else{
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,R.string.txicon_to_favorite,R.color.black);
			news_collect.setBackgroundResource(R.drawable.second_un_fav);
		}
		helper.Close();
		
		Tool.initChangYan(splashData,activity);
		
		// A read record is written only when none exists yet, so an existing record for this id is
		// never overwritten.
		if(contentid!=0){
			NewsDealInfo information=new NewsDealInfo();
			information.setContentid(contentid);
			information.setDealSuccess(0);
			information.setIsRead(1);
			NewsDealDBHelper newsDealDBHelper=new NewsDealDBHelper(activity);
			if(!newsDealDBHelper.Exist(contentid)){
				newsDealDBHelper.SynchronyData2DB(information);
			}
			newsDealDBHelper.Close();

			this.runQuest(contentid);
		}else{
			// With no content id there is nothing to load, and message 2 shows the data error.
			Tool.SendMessage(handler, 2);
		}
	}

    /**
     * Animates from the current offset back to 0, so a show that begins partway through a hide
     * continues from where the bar is.
     */
    private ObjectAnimator animateShow(View view) {  
        return animationFromTo(view, view.getTranslationY(), 0);  
    }  

    /**
     * Slides the view down by its own top offset within its parent, starting from its current
     * translation.
     */
    private ObjectAnimator animateHide(View view) {  
        int distanceToBottom = view.getTop();
        return animationFromTo(view, view.getTranslationY(), distanceToBottom);
    }  
    
    private ObjectAnimator animationFromTo(View view, float from, float to) {  
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationY",from, to);  
        animator.setDuration(TIME_ANIMATION);  
        animator.start();  
        return animator;  
    }  
    
    
    /**
     * Message codes: 1 renders articale, 2 means no contentid, 3 means the page finished and its
     * script ran, 4 means no network or offline mode, 8 means the network returned no article, 9 means a link was
     * tapped while offline.
     */
    private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1:
							if(!Tool.isObjectDataNull(articale)){
								int comments=articale.getComments();
								newsdetail_top_commentnum.setText(comments+"");
								String content=null;
								if(offline && !Tool.isObjectDataNull(offlineData)){
									content=articale.getContent().replace("url(image/","url(file://"+offlineData.getImagePath()+"/image/")
										.replace("img src=\"image/", "img src=\"file://"+offlineData.getImagePath()+"/image/")
										.replace("src=\"image/", "src=\"file://"+offlineData.getImagePath()+"/image/")
										.replace("offline://image/", "file://"+offlineData.getImagePath()+"/image/");
									mViewLoadTool.dismissLoad();
									webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8","about:blank");
								}else{
									mViewLoadTool.dismissLoad();
									// The script URL becomes the base URL so relative references
									// in the article resolve against it; without one the base
									// stays null.
									String scriptStr = articale.getScriptUrl();
									if (Tool.isStringDataNull(scriptStr)) {
										webView.loadDataWithBaseURL(null, articale.getContent(), "text/html", "UTF-8","about:blank");
									} else {
										webView.loadDataWithBaseURL(scriptStr, articale.getContent(), "text/html", "UTF-8","about:blank");
									}
								}
							}else{
								// Message 1 with no article leaves the loading view in its failure
								// state.
								mViewLoadTool.afterLoading(false);
							}
							break;
						case 2:
							toast.setText(R.string.wrong_data_null);
							toast.show();
							mViewLoadTool.afterLoading(false);
							break;
						case 3://js完成所有操作
							mViewLoadTool.dismissLoad();
							break;
						case 4://没联网并且数据库没数据
							// With no article loaded, shows the network error and a retry view;
							// the retry is handled by the re_content_with_imageView click.
							if(Tool.isObjectDataNull(articale)){
								toast.setText(R.string.net_isnot_response);
								toast.show();
								mViewLoadTool.afterLoading(true);
							}else{
								mViewLoadTool.dismissLoad();
							}
							// Offline reading parses the stored JSON file and accepts it only when
							// "state" is true and data.modelid is 1; the article is then cached
							// and message 1 renders it, while JSON or data errors are only logged.
							if(offline){//本地读取
								OfflineDBHelper offlineDBHelper=new OfflineDBHelper(activity);
								offlineData =offlineDBHelper.GetFavEntity(contentid);
								offlineDBHelper.Close();
								try {
									if(!Tool.isObjectDataNull(offlineData)){
										String result=Tool.readText(offlineData.getContentFilePath());
										JSONObject jsonObject = new JSONObject(result);
										Boolean state=jsonObject.getBoolean("state");
										if(state && jsonObject.getJSONObject("data").getInt("modelid")==1){
											articale = new Article(jsonObject.getJSONObject("data"),offlineData.getImagePath());
											if(!Tool.isObjectDataNull(articale)){
												DbUsingHelp.insertArticle(activity, articale);
											}
											Tool.SendMessage(handler, 1);
										}
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (DataInvalidException e) {
									e.printStackTrace();
								}
								
							}
							break;
						case 8:
							toast.setText(R.string.wrong_data_null);
							toast.show();
							// Message 8 comes only from a network request that returned no
							// article, and it closes the screen.
							ActivityTool.activityFinish(DrabeTroArticaleDetail.this.activity);
							break;
						case 9:
							toast.setText(R.string.net_isnot_response);
							toast.show();
							break;
					}
				}
    };

	@Override
	public void onClick(View v) {
		// The outgoing intent reuses this screen's own intent, so its extras, including contentid,
		// travel to the next screen along with the new ones.
		Intent intent=getIntent();
		// The share text is title, share URL and description joined by "###"; if anything throws,
		// such as articale still being null, a single space is used.
		String shareMsg=" ";
		try {
			 shareMsg=articale.getTitle()+"###"+articale.getShareurl()+"###"+articale.getDescription();
		} catch (Exception e) {
			shareMsg= " ";
		}
		switch (v.getId()) {
		   case R.id.tool_back_imgBtn:
			ActivityTool.activityFinish(DrabeTroArticaleDetail.this.activity);
			break;
		   case R.id.tool_comment_imgBtn:
		   case R.id.newsdetail_top_commentnum:
		   case R.id.newsdetail_bottom_operation_write_layout:
			   if(contentid!=0 && !Tool.isObjectDataNull(articale)){
				   	// Comments open only when the article allows them, the splash setting is on
				   	// and the article has a topic; otherwise a dialog explains why.
				   	if(articale.getAllowcomment()!=0 && splashData.getIsOpen()!=0 && articale.getTopicid()!=0){
				   		// The splash setting chooses which of the two comment screens opens; both
				   		// receive the same topicid and title.
				   		if (Tool.isIntBoolean(splashData.getSohu_changyan())) {
				   			intent.setClass(DrabeTroArticaleDetail.this.activity, DrabeTroCyComment.class);
						} else {
							intent.setClass(DrabeTroArticaleDetail.this.activity, DrabeTroComment.class);								
						}
		                intent.putExtra("topicid", articale.getTopicid());
		                intent.putExtra("title", articale.getTitle());
		                DrabeTroArticaleDetail.this.activity.startActivity(intent);
		        		ActivityTool.setAcitiityAnimation(DrabeTroArticaleDetail.this.activity, 0);
				   	}else{
				   		Tool.showSureDialog(activity, getString(R.string.WenXinTip), DrabeTroArticaleDetail.this.activity.getString(R.string.CantComment));
				   	}
			   }else{
				   toast.setText(R.string.FuntionCantBeUsed);
				   toast.show();
			   }
			break;
		   case R.id.newsdetail_bottom_operation_collect:
		   case R.id.tool_favorite_imgBtn:
			   // Tapping toggles the favorite: an existing record is deleted, otherwise a new one
			   // is stored, and the icons change only when the database call succeeds.
			   if(contentid!=0 && !Tool.isObjectDataNull(articale)){
					Favdata mInfomationFavDao=new Favdata(mDrabeTroItemBase);			
					mInfomationFavDao.setContentid(contentid);
					mInfomationFavDao.setModelid(1);
					mInfomationFavDao.setLocalImagePath(articale.getLocalImagePath());
					mInfomationFavDao.setTitle(articale.getTitle());
					try {
						// The save time comes from the current time in seconds; any failure is
						// ignored and the time stays unset.
						mInfomationFavDao.setTime(TimeUtil.GetServiceTime(String.valueOf(System.currentTimeMillis()/1000)));
					} catch (Exception e) {}
					FavDBHelper helper=new FavDBHelper(activity);
					
					if(helper.Exist(contentid)){
						if(helper.Delete(contentid)){
							toast.setText(R.string.UnFav);
							BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,R.string.txicon_to_favorite,R.color.black);
							news_collect.setBackgroundResource(R.drawable.second_un_fav);
						}
					}else{
						if(helper.SynchronyData2DB(mInfomationFavDao)){
							toast.setText(R.string.ToFav);
							BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,R.string.txicon_favorited,R.color.black);
							news_collect.setBackgroundResource(R.drawable.second_fav);
						}
					}
					helper.Close();
					toast.show();
			   }else{
				    toast.setText(R.string.FuntionCantBeUsed);
				    toast.show();
			   }
			break;
		   case R.id.newsdetail_bottom_operation_share:
		   case R.id.tool_free_imgBtn:
			   if(contentid!=0 && !Tool.isObjectDataNull(articale)){
				     Tool.showShare(activity,false,null,shareMsg,articale.getShareurl(),articale.getThumb(),articale.getTitle());
			   }else{
				   toast.setText(R.string.FuntionCantBeUsed);
				   toast.show();
			   }
			break;
		   case R.id.newsdetail_top_back:
			ActivityTool.activityFinish(DrabeTroArticaleDetail.this.activity);
			break;
		   // The retry view reloads when online; offline it sends message 4, which may read the
		   // offline package again.
		   case R.id.re_content_with_imageView:
				if (Tool.isInternet(activity)) {
					mViewLoadTool.inLoading();
					runQuest(contentid);
				} else {
					Tool.SendMessage(handler, 4);
				}
		   break;
		   case R.id.share_email_btn:
			   	final Intent emailIntent = new Intent(
			   		android.content.Intent.ACTION_SEND);
	    			String[] email = {"contact@mail.example"};
	    			String[] cc = {"contact@mail.example"};
	    			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
	    			emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc);
	    			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareMsg);
	    			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,DrabeTroArticaleDetail.this.activity.getString(R.string.ShareArticalLink));
	    			emailIntent.setType("message/rfc822");
	    			DrabeTroArticaleDetail.this.startActivity(Intent.createChooser(emailIntent,DrabeTroArticaleDetail.this.activity.getString(R.string.Send)));
	    	   break;
		   case R.id.share_qq_btn:
				intent.setClass(DrabeTroArticaleDetail.this.activity, DrabeTroShare.class);
				intent.putExtra("transmitOrComent", 0);
				intent.putExtra("shareType", "qq");
				intent.putExtra("defaultContent", shareMsg);
				DrabeTroArticaleDetail.this.activity.startActivity(intent);
			break;
		   case R.id.share_sina_btn:
				intent.setClass(DrabeTroArticaleDetail.this.activity, DrabeTroShare.class);
				intent.putExtra("transmitOrComent", 0);
				intent.putExtra("shareType", "sina");
				intent.putExtra("defaultContent", shareMsg);
				DrabeTroArticaleDetail.this.activity.startActivity(intent);
			break;
		   case R.id.share_sms_btn:
		    try {
			    	Uri smsToUri = Uri.parse("smsto:");
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", shareMsg);
					DrabeTroArticaleDetail.this.activity.startActivity(mIntent);
			} catch (Exception e) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
		   break;
		   default:
			   break;
	    }
    }
	/**
	 * Fetches the article on a background thread and reports only through handler; with
	 * isNeedChange true it just refreshes the cache, because a cached copy is already on screen.
	 */
	public class RequestNewsContentTask extends Thread {
		int contentId;
		boolean isNeedChange;
		public RequestNewsContentTask(int contentId,boolean isNeedChange) {
			this.contentId = contentId;
			this.isNeedChange=isNeedChange;
		}
		@Override
		public void run() {
			try {
				// Exceptions from the request or the cache write are only logged, so a failed
				// first load sends no message and the loading view stays up.
				Article result = DrabeTro.getApi().requestArticalContent(contentid);
				if(isNeedChange){
					if(!Tool.isObjectDataNull(result)){
						DbUsingHelp.insertArticle(activity, result);
					}
				}else{
					if(Tool.isObjectDataNull(result)){
						Tool.SendMessage(handler, 8);
					}else{
						// Stored before message 1 is sent so the handler finds the new article
						// when it runs.
						articale = result;
						DbUsingHelp.insertArticle(activity, articale);
						Tool.SendMessage(handler, 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A cached copy counts only when it has a nonzero id and non-empty content; when online it is
	 * shown at once and refreshed in the background.
	 */
	public void runQuest(int contentId){
		Article tempArticale=DbUsingHelp.getArticleById(activity,contentId);
		if(!Tool.isObjectDataNull(tempArticale) && tempArticale.getContentid()!=0 && !Tool.isStringDataNull(tempArticale.getContent())){//本地数据库有数据
			// In offline mode the cached copy is skipped and message 4 loads the offline package
			// instead, so offline image paths get rewritten.
			if(!offline){
				articale=tempArticale;
				Tool.SendMessage(handler, 1);
			}
			if(!offline && Tool.isInternet(activity)){
				new RequestNewsContentTask(contentId,true).start();
			}else{
				// Reached when offline or without network; with a cached article already shown,
				// message 4 just dismisses the loading view.
				Tool.SendMessage(handler, 4);
			}
		}else{//本地数据库没数据
			// Nothing cached: a network fetch that reports message 1 or 8, or message 4 when there
			// is no connection.
			if(Tool.isInternet(activity)){
				new RequestNewsContentTask(contentId,false).start();
			}else{
				Tool.SendMessage(handler, 4);
			}
		}
	}
	
	/**
	 * Deletes entries whose lastModified is below numDays, compared as a millisecond timestamp,
	 * and returns how many deletions succeeded; a null listing is caught by the try and yields 0
	 * for that folder.
	 */
	private int clearCacheFolder(final File dir, final long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					// first delete subdirectories recursively
					if (child.isDirectory()) {
						// Children are handled before their parent because only an empty directory
						// can be deleted.
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// then delete the files and subdirectories in this dir
					// only empty directories can be deleted, so subdirs have to
					// be deleted first
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause and resume are reported in pairs with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, final KeyEvent event) {  
		// Back first steps through the WebView's own history, and finishes the screen only when
		// there is none.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {  
			webView.goBack();  
	        return true;  
	    }else if(keyCode == KeyEvent.KEYCODE_BACK){
	    	ActivityTool.activityFinish(DrabeTroArticaleDetail.this.activity);
	    	return true;
	    }  
	    return super.onKeyDown(keyCode, event);  
	}  

	@Override
	protected void onDestroy() {		
		CloseMe.remove(this);	
		// Pairs with the SDK start and list registration done in onCreate.
		ShareSDK.stopSDK(activity);
		System.gc();
		super.onDestroy();		
	}
	/**
	 * Chrome client that shows script dialogs natively, reports load progress in the title and
	 * opens a picker for file inputs.
	 */
	class MyWebViewClient1 extends WebChromeClient
	{
		/**
		 * The three openFileChooser overloads match the signatures older WebView versions call by
		 * name, and all of them route to openFileChooserImpl.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) { 
			openFileChooserImpl(uploadMsg); 
		} 
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl(uploadMsg);
		} 
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooserImpl(uploadMsg);
		} 

		//总进度显示
		public void onProgressChanged(WebView view, int newProgress) {
		
			DrabeTroArticaleDetail.this.setTitle("页面加载中，请稍候..." + newProgress + "%");
			Tool.SystemOut("进度" + newProgress + "%");
			// Window progress runs from 0 to 10000, so the percentage is multiplied by 100; at 100
			// the app name replaces the progress title.
			DrabeTroArticaleDetail.this.setProgress(newProgress * 100);
			if (newProgress == 100) {
				DrabeTroArticaleDetail.this.setTitle(com.tencent.jg.R.string.app_name);
			}
		}
		
		/**
		 * result.confirm() runs before the user taps anything, so the script carries on at once. The
		 * button only closes the dialog.
		 */
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{		
			new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
			.setPositiveButton("确定", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Tool.SystemOut("test");
				}
			}).create().show();
			result.confirm();
			return true;
		}

		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
		{			
			// Non-cancelable, so the script always gets exactly one confirm or cancel from a
			// button.
			new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
			.setPositiveButton("确定", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).setCancelable(false).create().show();
			return true;
		}

		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                final JsPromptResult result) {
			// The field starts with the page's default value, and confirming returns whatever text
			// it holds.
			final EditText input = new EditText(activity);
			input.setText(defaultValue);
	        new AlertDialog.Builder(activity).setTitle("提示" + defaultValue).setMessage(message).setView(input)
			.setPositiveButton("确定", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm(input.getText().toString());
				}
			}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).setCancelable(false).create().show();
			return true;
		}

		@Override
		public void onRequestFocus(WebView arg0) {
			super.onRequestFocus(arg0);
		}
		
		public void onShowCustomView(View view,
                WebChromeClient.CustomViewCallback callback) {
			
				super.onShowCustomView(view, callback);
        }
	}  
	
	/**
	 * Web client that keeps every link tap out of the WebView and applies the font size once a
	 * page finishes.
	 */
	class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if(errorCode == 404) {
				Tool.SystemOut("error");
            }
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from navigating, so links never replace the article
			// in place.
			jumpActivity(url);
            return true;
        }
		
		/**
		 * 请求跳转的内容
		 * 
		 * @param url
		 * @return
		 */
		private String jumpActivity(String url) {
			// Without a connection no link is followed and message 9 shows the network error.
			if(!Tool.isInternet(activity)){
				Tool.SendMessage(handler, 9);
				return null;
			}
			Intent intent=getIntent();
			if(Tool.checkProtocol(url) && url.contains("://")){
				String[] split_data = url.split("//", 2)[1].split(",", 2);
				intent.putExtra("contentid", Integer.valueOf(split_data[0]));
				ActivityTool.JumpActivity(activity, intent, Integer.valueOf(split_data[1]));
				ActivityTool.setAcitiityAnimation(activity, 0);
			}else if (url.contains("pic:")) {
				url = url.replace("pic:", "");
				if(!Tool.isStringDataNull(url)){
					intent.setClass(activity, DrabeTroSingleImageShow.class);
					url = url.replace("file://", "");
					intent.putExtra("url", url);
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
				}
			}else if (url.contains(".mp4")) {
				// Links to .mp4 files go to an external video player.
				Uri uri = Uri.parse(url);
				Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.setType("video/*");
				mIntent.setDataAndType(uri, "video/*");
				activity.startActivity(mIntent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}else if (url.contains("link:")) {
				String[]data=url.split(":",2);
    			intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
    			intent.putExtra("vedioUrl",data[1]);
    			intent.putExtra("title", "内部跳转");
    			activity.startActivity(intent);
    			ActivityTool.setAcitiityAnimation(activity, 0);
			}else{
	    			intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
	    			intent.putExtra("vedioUrl",url);
	    			intent.putExtra("title", "内部跳转");
	    			activity.startActivity(intent);
	    			ActivityTool.setAcitiityAnimation(activity, 0);
			}
			return url;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Maps the saved font-size index 0 to 3 onto the page's size functions; any other
			// index leaves the page size as it is.
			switch (Tool.fetchSettingConfig(activity).getTextSizePositon()) {
			case 0:
				webView.loadUrl("javascript:$.controlFontSize.small()");
				break;
			case 1:
				webView.loadUrl("javascript:$.controlFontSize.normal()");
				break;
			case 2:
				webView.loadUrl("javascript:$.controlFontSize.big()");
				break;
			case 3:
				webView.loadUrl("javascript:$.controlFontSize.superbig()");
				break;

			default:
				break;
			}
			// Message 3 hides the loading view once the page has loaded and the font script has
			// been requested.
			Tool.SendMessage(handler, 3);
			super.onPageFinished(view, url);
		}
		

	}

	/**
	 * Pending file-chooser callbacks, kept until onActivityResult delivers a result and then
	 * cleared so each callback is used once.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	/**
	 * Request codes that let onActivityResult tell the two chooser paths apart.
	 */
	public final static int FILECHOOSER_RESULTCODE=1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled pick or missing data delivers null to the single-Uri callback.
		if(requestCode==FILECHOOSER_RESULTCODE)
		{
			if (null == mUploadMessage) return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}else if (requestCode==FILECHOOSER_RESULTCODE_FOR_ANDROID_5){
			if (null == mUploadMessageForAndroid5) return;
			Uri result = (intent == null || resultCode != RESULT_OK) ? null
					: intent.getData();
			// The array callback gets an empty array on cancel rather than null.
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
			}
			mUploadMessageForAndroid5 = null;
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_article_detail;
	}

	/**
	 * Once hasMoved is true it stays true until the next ACTION_DOWN resets it.
	 */
	private boolean moved(MotionEvent event) {  
	    return hasMoved  
	            || Math.abs(event.getX() - lastTouchX) > 10;  
	}  


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The activity's own touch handling still runs, and its result is returned unless a swipe
		// is consumed.
		boolean ret = super.onTouchEvent(event);

        switch (event.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
        {  
        	Tool.SystemOut("lastTouchX"+lastTouchX);
            lastTouchX = event.getX();  
            lastTouchY = event.getY();  
            downXValue = event.getX();
            downTime = event.getEventTime();
            hasMoved = false;  
        }  
            break;
        case MotionEvent.ACTION_MOVE:

            hasMoved = moved(event);  
            break;

        case MotionEvent.ACTION_UP:

        	float currentXposition = event.getX();
   		 	long currentTime = event.getEventTime();

   		 	// For example, down at x=100 and up at x=350 with 40 px vertical drift gives 250 px
   		 	// rightward, over 200 px with less than 100 px vertical, so the screen finishes.
   		 	float position = Math.abs(downXValue - currentXposition);
   		 	float position_y = Math.abs(lastTouchY - event.getY());
               long time = currentTime - downTime;
               Tool.SystemOut("Touch Event========Distance: " + position + "px Time: " + time + "ms");

               if(downXValue < currentXposition && position > 200 && position_y<100){
            	   ActivityTool.activityFinish(DrabeTroArticaleDetail.this.activity);
            	   return true;
               }else if(downXValue > currentXposition && position > 200 && position_y<100)
               {
			   // A leftward swipe opens comments under the same conditions as the comment button,
			   // and the event is consumed even when comments are not allowed.
			   if(contentid!=0 && !Tool.isObjectDataNull(articale)){
				   	if(articale.getAllowcomment()!=0 && splashData.getIsOpen()!=0 && articale.getTopicid()!=0){
						Intent intent=getIntent();
				   		if (Tool.isIntBoolean(splashData.getSohu_changyan())) {
				   			intent.setClass(DrabeTroArticaleDetail.this.activity, DrabeTroCyComment.class);
						} else {
							intent.setClass(DrabeTroArticaleDetail.this.activity, DrabeTroComment.class);								
						}
						intent.putExtra("title", articale.getTitle());
		                intent.putExtra("topicid", articale.getTopicid());
		                DrabeTroArticaleDetail.this.activity.startActivity(intent);
		        		ActivityTool.setAcitiityAnimation(DrabeTroArticaleDetail.this.activity, 0);
				   	}
			    }
                	return true; 
                }
            break;  

        default:  
            break;  
        }  
        return ret;
	}
}
