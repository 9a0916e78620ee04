/*
 * Shows one linked article in a WebView. A content id comes from the launch intent and is marked
 * read in a local table. A worker thread then fetches the article record, and a Handler on the
 * main thread loads its link using message codes 1 (data), 2 (empty) and 4 (network failure). The
 * fetched record, held in linkToNews, is shared by the toolbar buttons, swipe gestures and link
 * routing, so each of them checks it before use. Every link the page tries to open is intercepted
 * and routed to the dialer, an image viewer, a video player, a share sheet or another detail
 * screen, and back navigation steps through WebView history before finishing.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.btgdt.R;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.model.ArticleLink;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.tool.WebViewTool;

import java.io.File;

/*****
 * 
 *   文章正文页
 * 
 *
 */
public class DrabeTroArticleLinktoDetail extends DrabeTroAbscractActivity implements View.OnClickListener,View.OnTouchListener {
		/**
		 * Written by RequestNewsContentTask on its worker thread and read on the main thread; it
		 * stays null until a fetch returns data, which is why the click handlers first check it
		 * with Tool.isObjectDataNull.
		 */
		ArticleLink linkToNews;
		private Activity activity;
		/**
		 * Replaced in onCreate by the serialized intent extra, then copied into a Favdata when the
		 * article is favorited.
		 */
		DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();
		/**
		 * 正文的内容id
		 */
		private int contentid;
		private WebSettings ws;
		private LayoutInflater inflater;
		/**
		 * Share popup inflated from share_pop_layout; most actions dismiss it first so it does not
		 * stay over the next screen.
		 */
		private PopupWindow pop;
		private View layout;
		private TextView title_tv;
		/**
		 * One Toast is reused, so each new message replaces the text of the previous one instead
		 * of queuing another toast.
		 */
		Toast toast;
		private SplashData splashData;
		private WebView webView;
	    private ViewLoadTool mViewLoadTool;
	    private TextView tool_favorite_imgBtn;
	    /**
	     * Setup order matters: the loading view is shown first, the views and WebView are wired,
	     * and the favorite and read state are read from the local databases. Only after that does
	     * runQuest start the fetch, whose result arrives through handler.
	     */
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Paired with CloseMe.remove in onDestroy.
			CloseMe.add(this);
			activity = DrabeTroArticleLinktoDetail.this;
			splashData = Tool.fetchSplashData(activity);
			mViewLoadTool=new ViewLoadTool(activity, this);
			mViewLoadTool.inLoading();
			ShareSDK.initSDK(this);
			BgTool.setTitleBg(activity);
			findViewById(R.id.send_btn).setVisibility(View.GONE);
			TextView cancelBtn=(TextView) findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(this);
			BgTool.setTextBgIcon(activity, cancelBtn, R.string.txicon_goback_btn);
			title_tv=(TextView) findViewById(R.id.title_tv);
			title_tv.setText("图文直播");
			toast=Toast.makeText(activity, "", Toast.LENGTH_SHORT);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// When the extra is missing, contentid stays 0, which later disables commenting and
			// favoriting and sends the empty-data message instead of fetching.
			if(getIntent().getIntExtra("contentid", 0)!=0){
				contentid = getIntent().getIntExtra("contentid", 0);
			}
			try {
				// If the cast throws, the field keeps its default new instance; if the extra is
				// absent, getSerializableExtra returns null and the field becomes null.
				mDrabeTroItemBase = (DrabeTroItemBase) getIntent().getSerializableExtra("mDrabeTroItemBase");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			webView = (WebView) findViewById(R.id.news_content_webview);
			webView.setVisibility(View.VISIBLE);
			webView.setOnClickListener(this);
			webView.setOnTouchListener(this);
			// Both the WebView cache and the app's web cache are cleared, so every opening loads
			// the page fresh.
			webView.clearCache(true);
			WebViewTool.clearWebViewCache(activity);
			ws = webView.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setSupportZoom(false);
			ws.setTextSize(WebSettings.TextSize.NORMAL);
			webView.setWebViewClient(new MyWebViewClient());
			webView.setWebChromeClient(new MyWebViewClient1());
			TextView tool_comment_imgBtn=(TextView) findViewById(R.id.tool_comment_imgBtn);
			tool_comment_imgBtn.setOnClickListener(this);
			TextView tool_back_imgBtn=(TextView) findViewById(R.id.tool_back_imgBtn);
			tool_back_imgBtn.setOnClickListener(this);
			tool_favorite_imgBtn=(TextView) findViewById(R.id.tool_favorite_imgBtn);
			tool_favorite_imgBtn.setOnClickListener(this);
			TextView tool_free_imgBtn=(TextView) findViewById(R.id.tool_free_imgBtn);
			tool_free_imgBtn.setOnClickListener(this);
			BgTool.setTextBgIcon(activity, tool_back_imgBtn, R.string.txicon_goback_btn,R.color.black);
			BgTool.setTextBgIcon(activity, tool_comment_imgBtn, R.string.txicon_comment_btn,R.color.black);
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited,R.color.black);
			BgTool.setTextBgIcon(activity, tool_free_imgBtn, R.string.txicon_share_btn,R.color.black);
			inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.share_pop_layout, null);
			// The popup spans the full screen width reported by the display metrics read above.
			pop = new PopupWindow(layout, metrics.widthPixels, 350);
			layout.findViewById(R.id.share_qq_btn).setOnClickListener(this);
			layout.findViewById(R.id.share_sms_btn).setOnClickListener(this);
			layout.findViewById(R.id.share_email_btn).setOnClickListener(this);
			layout.findViewById(R.id.share_sina_btn).setOnClickListener(this);
			
			////喜欢
			FavDBHelper mFavDBHelper=new FavDBHelper(activity);
			// Overrides the favorited icon set a few lines earlier with the actual state stored
			// for this content id.
			if(mFavDBHelper.Exist(contentid)){
				BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited,R.color.black);
			}else{
				BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite,R.color.black);
			}
			mFavDBHelper.Close();
			///已读 
			if (contentid != 0) {
				NewsDealInfo mNewsDealInfo = new NewsDealInfo();
				mNewsDealInfo.setContentid(contentid);
				mNewsDealInfo.setDealSuccess(0);
				mNewsDealInfo.setIsRead(1);
				NewsDealDBHelper mNewsDealDBHelper = new NewsDealDBHelper(
						DrabeTroArticleLinktoDetail.this);
				if (!mNewsDealDBHelper.Exist(contentid)) {// 缓冲中不存在
					mNewsDealDBHelper.SynchronyData2DB(mNewsDealInfo);
				}
				mNewsDealDBHelper.Close();
				runQuest(contentid);
			} else {
				Tool.SendMessage(handler, 2);
			}
		};
		/**
		 * Routes every clicked view by id. The back, comment, favorite and share buttons all
		 * depend on linkToNews having been fetched.
		 */
		public void onClick(View v) {
			Intent intent = getIntent();
			String share=" ";
			try {
				share=linkToNews.getTitle()+"###"+linkToNews.getShareurl()+"###"+linkToNews.getDescription();
			} catch (Exception e) {
			}
			switch (v.getId()) {
			case R.id.cancel_btn:
				finishActivity();
				break;
			// Retry click: offline it only reports the network error (message 4); otherwise it
			// shows loading again and refetches.
			case R.id.re_content_with_imageView:
				if(!Tool.isInternet(activity)){
					Tool.SendMessage(handler, 4);
				}else {
						mViewLoadTool.inLoading();
						runQuest(contentid);
				}
				break;
			case R.id.tool_comment_imgBtn:
				///编译评论
				if(pop.isShowing()){
					pop.dismiss();
				}
				// Commenting needs a content id and fetched data; otherwise a toast says the
				// function is unavailable.
				if(contentid==0||Tool.isObjectDataNull(linkToNews)){
					toast.setText(R.string.FuntionCantBeUsed);
					toast.show();
				}else if(linkToNews.getAllowcomment()==0||splashData.getIsOpen()==0 ||linkToNews.getTopicid()==0){
					Tool.showSureDialog(activity,getString(R.string.WenXinTip), activity.getString(R.string.CantComment));
				}else{
					// The splash config value picks which of the two comment screens opens.
					if(Tool.isIntBoolean(splashData.getSohu_changyan())){
						intent.setClass(activity, DrabeTroCyComment.class);
					}else {
						intent.setClass(activity, DrabeTroComment.class);
					}
					// Reuses the launch intent, so its original extras (contentid,
					// mDrabeTroItemBase) travel along with the added title and topicid.
					intent.putExtra("title", linkToNews.getTitle());
					intent.putExtra("topicid", linkToNews.getTopicid());
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
				}
				
				break;
			case R.id.tool_back_imgBtn:
				if(pop.isShowing()){
					pop.dismiss();
				}
				finishActivity();
				break;
			case R.id.tool_free_imgBtn:
				if(Tool.isObjectDataNull(linkToNews)){
					toast.setText(R.string.FuntionCantBeUsed);
					toast.show();
				}else{
					Tool.showShare(activity, false, null, share, linkToNews.getShareurl(), linkToNews.getThumb(), linkToNews.getTitle());
				}
				break;
			case R.id.tool_favorite_imgBtn:
				if(pop.isShowing()){
					pop.dismiss();
				}
				if(contentid==0||Tool.isObjectDataNull(linkToNews)){
					toast.setText(R.string.FuntionCantBeUsed);
					toast.show();
				}else{
						// Favorite acts as a toggle: an existing row for the content id is
						// deleted, otherwise a new row is inserted.
						Favdata mFavdata = new Favdata(mDrabeTroItemBase);
						mFavdata.setContentid(contentid);
						mFavdata.setModelid(11);
						mFavdata.setLocalImagePath(linkToNews.getLocalImagePath());
						mFavdata.setTitle(linkToNews.getTitle());
						try {
							// The current time in seconds is passed to TimeUtil; if formatting
							// throws, the favorite is saved without a time.
							mFavdata.setTime(TimeUtil.GetServiceTime((System.currentTimeMillis() / 1000) + ""));
						} catch (Exception e) {
							
						}
						FavDBHelper mFavDBHelper=new FavDBHelper(activity);
						if(mFavDBHelper.Exist(contentid)){
							if(mFavDBHelper.Delete(contentid)){
								toast.setText(R.string.UnFav);
								BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite,R.color.black);
							}
						}else{
							if(mFavDBHelper.SynchronyData2DB(mFavdata)){
								toast.setText(R.string.ToFav);
								BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited,R.color.black);
							}
						}
						mFavDBHelper.Close();
						// The toast is shown whether or not the database call succeeded, but its
						// text and the icon change only on success.
						toast.show();
				}
				break;
			case R.id.share_email_btn:
				// Opens a mail chooser prefilled with fixed recipient and CC addresses, the share
				// text as body and a resource string as subject.
				Intent data=new Intent(Intent.ACTION_SEND);  
		        String[] tos={"share@mail.example"};  
		        String[] ccs={"share@mail.example"};  
		        data.putExtra(Intent.EXTRA_EMAIL, tos);  
		        data.putExtra(Intent.EXTRA_CC, ccs);  
		        data.putExtra(Intent.EXTRA_TEXT, share);  
		        data.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ShareArticalLink));  
		        data.setType("message/rfc822");  
		        startActivity(Intent.createChooser(data, activity.getString(R.string.Send)));  
		        pop.dismiss();
				break;
			case R.id.share_sms_btn:
				pop.dismiss();
				try {
			        // An smsto: URI with no number lets the user choose a recipient; if no app can
			        // handle it, the thrown exception becomes the unavailable toast.
			        Intent intent2 = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));  
			        intent2.putExtra("sms_body", share);  
			        activity.startActivity(intent2);
				} catch (Exception e) {
					toast.setText(R.string.FuntionCantBeUsed);
					toast.show();
				}
		        break;
			case R.id.share_qq_btn:
				// QQ and Sina sharing both open DrabeTroShare, differing only in the shareType
				// extra.
				intent.setClass(activity, DrabeTroShare.class);
				intent.putExtra("transmitOrComent", 0);
				intent.putExtra("shareType", "qq");
				intent.putExtra("defaultContent", share);
				activity.startActivity(intent);
				pop.dismiss();
				break;
			case R.id.share_sina_btn:
				intent.setClass(activity, DrabeTroShare.class);
				intent.putExtra("transmitOrComent", 0);
				intent.putExtra("shareType", "sina");
				intent.putExtra("defaultContent", share);
				activity.startActivity(intent);
				pop.dismiss();
				break;
			default:
				break;
			}
		}
		/**
		 * Routes a page link by substring checks in a fixed order, with the first match winning.
		 * It returns the URL after its prefix has been stripped.
		 */
		private String jumpActivity(String urlstring) {
			Intent mIntent = getIntent();
			if (Tool.checkProtocol(urlstring) && urlstring.contains("://")) {
				String[] firstVedio = urlstring.split("//", 2);
				String[] link = firstVedio[1].split(",", 2);
				mIntent.putExtra("contentid", Integer.valueOf(link[0]));
				ActivityTool.JumpActivity(activity, mIntent,Integer.valueOf(link[1]));
				ActivityTool.setAcitiityAnimation(activity, 0);
			} else if (urlstring.contains("pic:")) {
				urlstring = urlstring.replace("pic:", "");
				if (!Tool.isStringDataNull(urlstring)) {
					mIntent.setClass(activity, DrabeTroSingleImageShow.class);
					urlstring = urlstring.replace("file://", "");
					mIntent.putExtra("url", urlstring);
					activity.startActivity(mIntent);
					ActivityTool.setAcitiityAnimation(activity, 0);
				}
			} else if (urlstring.contains("video:")) {
				// setDataAndType is the call that fixes both the URI and the video MIME type on
				// the intent.
				urlstring = urlstring.replace("video:", "");
				Uri uri = Uri.parse(urlstring);
				Intent mVedioIntent = new Intent(Intent.ACTION_VIEW, uri);
				mVedioIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mVedioIntent.setType("video/*");
				mVedioIntent.setDataAndType(uri, "video/*");
				activity.startActivity(mVedioIntent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			} else if (urlstring.contains("share:")) {
				urlstring = urlstring.replace("share:", "");
		        String [] content=urlstring.split("\\|",2);
				String description = Tool.unescape(content[1]);
				Tool.showShare(activity, false, null, description, content[0], linkToNews.getThumb(), linkToNews.getTitle());
			} else {
				// Any other URL, with an optional "link:" prefix removed, opens in
				// DrabeTroWeiboLinkDetail.
				if (urlstring.contains("link:")) {
					urlstring = urlstring.replace("link:", "");
				}
				mIntent.setClass(activity, DrabeTroWeiboLinkDetail.class);
				mIntent.putExtra("vedioUrl", urlstring);
				mIntent.putExtra("title", "内部跳转");
				activity.startActivity(mIntent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
			return urlstring;
		}
		/**
		 * Starts the fetch thread only for a nonzero id while online; both failure cases send
		 * message 4, so the retry view shows.
		 */
		public void runQuest(int contentid) {
			if (contentid != 0) {
				if (Tool.isInternet(activity)) {
					RequestNewsContentTask task = new RequestNewsContentTask(contentid);
					task.start();
				} else {
					Tool.SendMessage(handler, 4);
				}
			} else {
				Tool.SendMessage(handler, 4);
			}
		}
		/**
		 * Back first steps through WebView history. Only when there is none does it finish with
		 * exit animation 1; other keys go to the superclass.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    //如果点击back键  
			if(webView.canGoBack()&&keyCode == KeyEvent.KEYCODE_BACK){
				if(pop.isShowing()){
					pop.dismiss();
				}
				webView.goBack(); //goBack()表示返回webView的上一页面
				return true;
			}
		    if (keyCode == KeyEvent.KEYCODE_BACK) {  
		    	if(pop.isShowing()){
					pop.dismiss();
				}
		    	activity.finish();
		    	ActivityTool.setAcitiityAnimation(activity, 1);
		        return true;  
		    }  
		    return super.onKeyDown(keyCode, event);
		}
		/*****
		 * 
		 *   清除过期的缓存文件
		 * 
		 * @param activeDate
		 */
		private int clearCacheFolder(File dir, long activeDate) {
			// Walks the directory tree depth-first, deleting every entry whose lastModified is
			// older than activeDate (epoch milliseconds), and returns how many deletions
			// succeeded.
			int deletedFiles = 0;
			if (dir == null || !dir.isDirectory()) {
				return 0;
			}
			try {
				// If listFiles returns null, the loop throws, and the catch below returns the
				// count reached so far.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, activeDate);// 递规清除缓存文件
					}
					// Subdirectories are cleared before their own age is checked, because
					// File.delete fails on a directory that still has entries.
					if (child.lastModified() < activeDate) {
						if (child.delete()) {
							deletedFiles++;// 删除过期文件
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return deletedFiles;
		}
		@Override
		public void onPause() {
			// Calls the page's leave() function before pausing, giving the page's script a chance
			// to run it.
			webView.loadUrl("javascript:leave()");
			super.onPause();
		}
		@Override
		protected void onResume() {
			super.onResume();
		}
		@Override
		protected void onDestroy() {
			// System.gc only requests a collection; ShareSDK.stopSDK balances the initSDK call
			// made in onCreate.
			CloseMe.remove(this);
			System.gc();
			// 结束时要释放所有占用
			ShareSDK.stopSDK(activity);
			super.onDestroy();
		}

		/**
		 * Pending upload callbacks, one taking a single Uri and one taking a Uri array; the two
		 * request codes tell their results apart in onActivityResult.
		 */
		public ValueCallback<Uri> mUploadMessage; 
		  public final static int FILECHOOSER_RESULTCODE=1;
		  public ValueCallback<Uri[]> mUploadMessageForAndroid5; 
		  public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2; 
		    
		/**
		 * Stores the callback, then opens a chooser for openable images; the answer comes back
		 * under FILECHOOSER_RESULTCODE.
		 */
		private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {  
		    mUploadMessage = uploadMsg;  
		    
		    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.addCategory(Intent.CATEGORY_OPENABLE);
	        i.setType("image/*");   

	        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);  
		}
		
		/**
		 * Same flow as openFileChooserImpl, for the Uri-array callback, built as an explicit
		 * ACTION_CHOOSER intent.
		 */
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
		
		 /**
		  * Delivers the picked image to whichever callback is pending and then clears it. A cancel
		  * or missing data gives the single callback null and the array callback an empty array.
		  */
		 @Override  
		   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
		        if(requestCode==FILECHOOSER_RESULTCODE)  
		        {  
		          if (null == mUploadMessage) return;  
		          Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();  
		          mUploadMessage.onReceiveValue(result);  
		          mUploadMessage = null;  
		            
		        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5){  
		            if (null == mUploadMessageForAndroid5) return;  
		            Uri result = (intent == null || resultCode != RESULT_OK) ? null: intent.getData();  
		            if (result != null) {  
		                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});  
		            } else {  
		                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});  
		            }  
		            mUploadMessageForAndroid5 = null;  
		        }  
		    } 
			/**
			 * Intercepts page navigation instead of letting the WebView follow links itself.
			 */
			class MyWebViewClient extends WebViewClient {

				public void onProgressChanged(WebView view, int newProgress) {

				}

				/**
				 * Returning true on every URL keeps the WebView from loading it; tel: links open
				 * the dialer prefilled with the number, and all others go to jumpActivity.
				 */
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if(url.contains("tel:")){
						Intent myIntentDial = new Intent(
								Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(myIntentDial);
					}else{
						jumpActivity(url);
					}
					return true;
				}
			}

			/**
			 * Shows load progress in the title and replaces the JavaScript alert, confirm and
			 * prompt with native dialogs.
			 */
			class MyWebViewClient1 extends WebChromeClient {

				public void onProgressChanged(WebView view, int progress) {
					DrabeTroArticleLinktoDetail.this
							.setTitle("页面加载中，请稍候..." + progress + "%");
					Tool.SystemOut("进度"+progress+"%");
					// Activity.setProgress takes 0 to 10000, so for example 45 percent becomes
					// 4500.
					DrabeTroArticleLinktoDetail.this.setProgress(progress * 100);
					if (progress == 100) {
						DrabeTroArticleLinktoDetail.this.setTitle(com.tencent.jg.R.string.app_name);
					}
				}

				/**
				 * 重写 js系统弹出框 alert()
				 * 
				 */
				@Override
				public boolean onJsAlert(WebView view, String url, String message,
						final JsResult result) {
					// Confirms the result right after showing the dialog, so the page's script
					// continues without waiting for the button.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DrabeTroArticleLinktoDetail.this.activity);
					builder.setTitle("提示").setMessage(message)
							.setPositiveButton("确定", 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Tool.SystemOut("test");
										}
									}).create().show();
					result.confirm();
					return true;
				}

				/** 重写 js系统弹出框 confirm() * */
				@Override
				public boolean onJsConfirm(WebView view, String url, String message,
						final JsResult result) {
					// The script waits until OK confirms or Cancel cancels; dismissing with back
					// also cancels, so every path answers the JsResult.
					AlertDialog.Builder b2 = new AlertDialog.Builder(
							DrabeTroArticleLinktoDetail.this.activity).setTitle("提示").setMessage(
							message).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							});
					b2.create().show();
					return true;
				}
				/** 重写 js系统弹出框 prompt() * */
				@Override
				public boolean onJsPrompt(WebView view, String url, String message,
						String defaultValue, final JsPromptResult result) {
					// The EditText starts with the default value, and OK returns its edited text
					// to the script.
					final EditText input = new EditText(DrabeTroArticleLinktoDetail.this.activity);
					input.setText(defaultValue);
					// The default value is appended to the dialog title as well.
					AlertDialog.Builder b3 = new AlertDialog.Builder(
							DrabeTroArticleLinktoDetail.this.activity).setTitle("提示"+defaultValue).setMessage(
							message).setView(input).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm(input.getText().toString());
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							});
					b3.create().show();
					return true;
				}
				@Override
				public void onRequestFocus(WebView view) {
					super.onRequestFocus(view);
				}
				@Override
				public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
					super.onShowCustomView(view, callback);
				}
			}

	/**
	 * Worker thread for the network fetch. It reports through handler, because views can only be
	 * touched on the main thread.
	 */
	public class RequestNewsContentTask extends Thread {
		int contentId;
		public RequestNewsContentTask(int contentId) {
			this.contentId = contentId;
		}
		public void run() {
			try {
				// Fetches with the activity's contentid field, then sends 2 for empty data or 1
				// for success; any exception sends 4.
				linkToNews = DrabeTro.getApi().requestArticleLinksContent(contentid);
				if (Tool.isObjectDataNull(linkToNews)) {
					Tool.SendMessage(handler, 2);// 数据为空

				} else {
					Tool.SendMessage(handler, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 4);
			}
		}
	}
	/**
	 * Created on the main thread, so handleMessage runs there and can update views and the
	 * WebView.
	 */
	private  Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				mViewLoadTool.afterLoading(true);
				toast.setText(R.string.wrong_data_null);
				toast.show();
				break;
			// Hides the loading view, shows the article title, and loads the URL that
			// Tool.getFinallyUrl derives from the link.
			case 1:
				mViewLoadTool.dismissLoad();
				title_tv.setText(linkToNews.getTitle());
				Tool.SystemOut(Tool.getFinallyUrl(linkToNews.getLinkto()));
				webView.loadUrl(Tool.getFinallyUrl(linkToNews.getLinkto()));
				break;
			case 4:
				mViewLoadTool.afterLoading(true);
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
				
			}
		}

	};
	@Override
	protected int getLayoutId() {
		return R.layout.activity_article_live;
	}
	/**
	 * Touch start position used by the swipe check in onTouch.
	 */
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Reports movement once the finger has moved more than 10 px horizontally from the down point;
	 * after that it stays true until the next ACTION_DOWN resets hasMoved.
	 */
	private boolean moved(MotionEvent event) {
		if (hasMoved)
			return true;
		return Math.abs(event.getX() - lastTouchX) > 10;
	}
	private boolean hasMoved = false;
	/**
	 * Detects horizontal swipes on the WebView. Any other touch returns the activity's own
	 * onTouchEvent result.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result;
		result = super.onTouchEvent(event);
		float x;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			downXValue = event.getX();
			hasMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:

			hasMoved = moved(event);
			break;
		case MotionEvent.ACTION_UP:
			x = event.getX();
			float xl = Math.abs(downXValue - x);
			float yl = Math.abs(lastTouchY - event.getY());
			// A swipe counts when the horizontal distance exceeds 200 and the vertical distance
			// stays under 100. For example, down at (100,300) and up at (350,340) gives 250 and
			// 40, a rightward swipe that goes back.
			if (downXValue < x && xl > 200 && yl < 100) {
				finishActivity();
				return true;
			}else if(downXValue > x && xl > 200 && yl < 100){
				if(pop.isShowing()){
					pop.dismiss();
				}
				if(contentid!=0&&!Tool.isObjectDataNull(linkToNews) &&linkToNews.getAllowcomment()!=0 &&splashData.getIsOpen()!=0 &&linkToNews.getTopicid()!=0){
					Intent intent=getIntent();
					if(Tool.isIntBoolean(splashData.getSohu_changyan())){
						intent.setClass(activity, DrabeTroCyComment.class);
					}else {
						intent.setClass(activity, DrabeTroComment.class);
					}
					intent.putExtra("title", linkToNews.getTitle());
					intent.putExtra("topicid", linkToNews.getTopicid());
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
				}
				return true;
			}
			
			break;

		}
		return result;
	}
	/**
	 * X position recorded at ACTION_DOWN, compared with the up position to find the swipe
	 * direction.
	 */
	float downXValue;
	//关闭弹窗；网页可后退则后退，否则关闭页面
	public void finishActivity() {
		// Follows the same order as the back key: dismiss the popup, then go back in page history,
		// or finish with exit animation 1.
		if(pop.isShowing()){
			pop.dismiss();
		}
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
		}
	}
}
