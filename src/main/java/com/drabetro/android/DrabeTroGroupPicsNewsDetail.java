/*
 * Full-screen pager of one picture group, with the option to move on to the next group from a list
 * held by PullToRefreshSampleActivity. onCreate reads a list index from the intent and calls
 * setFrontAndNext, which resolves that index to a content id, works out the neighbour flags,
 * refreshes the favourite icon and starts RequestNewsContentTask. The task fetches the group off
 * the main thread and hands it to the handler, which wraps the images in ImagePagerAdapterNew. The
 * adapter pads the list with an empty page at each end, so swiping to the first page closes the
 * screen and swiping to the last page loads the next group. The bottom toolbar comments on,
 * favourites, shares and downloads the current image.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.btgdt.R;
import com.drabetro.db.FavDBHelper;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.GroupPic;
import com.drabetro.model.GroupPicItem;
import com.drabetro.model.GroupPicSingle;
import com.drabetro.model.SplashData;
import com.drabetro.photoview.PhotoView;
import com.drabetro.photoview.PhotoViewAttacher;
import com.drabetro.picture.pull.PullToRefreshSampleActivity;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DownLoadUtil;
import com.drabetro.tool.ImageService;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.PictureChildViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Views, share popup, loaded group data and the position in the group list live in instance fields
 * that the page listener, handler, click handler and adapter all read and write, so each runs on
 * the main thread except the two background threads started here.
 */
public class DrabeTroGroupPicsNewsDetail extends FragmentActivity implements View.OnClickListener

{

	private Activity activity;

	private LayoutInflater inflater;
	private View layout;

	private PopupWindow pop;

	private TextView number;
	private TextView titletv;
	private TextView decroption;
	

	private PictureChildViewPager pictureChildViewPager;
	/**
	 * Id of the group on screen; it starts at 0, and the comment and favourite buttons refuse to
	 * act while it is still 0.
	 */
	private int contentid = 0;
	/**
	 * Index into mGroupPics, not a content id; -1 means the intent supplied no index, and the page
	 * listener advances it by one per group.
	 */
	private int myPositon = -1;

	GroupPicItem groupPicItem = new GroupPicItem();
	float beforeLenght = 0.0f;
	float afterLenght = 0.0f;
	boolean isScale = false;
	float currentScale = 1.0f;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();
	/**
	 * Group list taken from PullToRefreshSampleActivity in onCreate; it may be null, which
	 * setFrontAndNext treats as zero groups.
	 */
	LinkedList<GroupPic> mGroupPics = null;
	/**
	 * Static, so the bitmap decoded in onCreate is shared by every instance and replaced each time
	 * one is created.
	 */
	public static Bitmap viewpageBit;
	private View bottom_tool_layout;
	private View bottom_tool_layout_download;
	private RelativeLayout grouppic_content_gallery_layout;
	private TextView tool_favorite_imgBtn;

	/**
	 * Text shown by handler message 6; the download thread writes it before sending that message.
	 */
	private String result;
	DisplayImageOptions options;

	private boolean hasFront = false;
	private boolean hasNext = false;
	/**
	 * Pages of the current group; once the adapter is built this list also holds its two padding
	 * pages, so real images sit at indexes 1 to size-2.
	 */
	List<GroupPicSingle> groupPicSingles;
	/**
	 * Pager index of the page on screen, read by the download button; it counts the leading
	 * padding page, so the first real image is 1.
	 */
	int currentPoint = 0;

	/**
	 * One Toast reused through setText, so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	Toast toast;



	@Override
	protected void onCreate(Bundle arg0) {
		//无title
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);  
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title and full-screen requests come before super.onCreate and setContentView because
		// a window feature must be requested before any content is added.
		super.onCreate(arg0);
		setContentView(R.layout.activity_groupitem_detail);

		// Image loader settings for the pages: the weibo default picture for empty or failed URIs,
		// exact scaling and RGB_565 decoding (2 bytes per pixel rather than 4), with disc and
		// memory caching.
		options = new DisplayImageOptions.Builder()

		.showImageForEmptyUri(R.drawable.weibo_default_pic)

		.showImageOnFail(R.drawable.weibo_default_pic)

		.imageScaleType(ImageScaleType.EXACTLY)

		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型

		.resetViewBeforeLoading()// 设置图片在下载前是否重置，复位

		.cacheOnDisc()
		// 设置下载的图片是否缓存在SD卡中

		.cacheInMemory()
		// 设置下载的图片是否缓存在内存中

		.displayer(new SimpleBitmapDisplayer())

		.build();
		// try-with-resources closes the raw stream; an IOException leaves viewpageBit unchanged.
		try (InputStream loadingStream = getResources().openRawResource(
				R.drawable.loading)) {
			viewpageBit = ImageUtil
					.outputSmallScaleBitmap(BitmapFactory
							.decodeStream(loadingStream));
		} catch (IOException e) {
		}
		CloseMe.add(this);
		ShareSDK.initSDK(this);
		activity = this;
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		bottom_tool_layout = findViewById(R.id.bottom_tool_layout);

		bottom_tool_layout_download = findViewById(R.id.bottom_tool_layout_download);

		grouppic_content_gallery_layout = (RelativeLayout)findViewById(R.id.grouppic_content_gallery_layout);
		titletv = (TextView)findViewById(R.id.image_title);
		number = (TextView)findViewById(R.id.image_number);
		decroption = (TextView)findViewById(R.id.image_note);

		pictureChildViewPager = (PictureChildViewPager)findViewById(R.id.guidePages);


		// Only one page on each side is kept alive, which caps the number of full-size bitmaps
		// held by the pager at three.
		pictureChildViewPager.setOffscreenPageLimit(1);

		// Page 0 and the last page are padding added by the adapter, so they act as exit and
		// next-group triggers; only the pages between them show real images.
		pictureChildViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){


			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

				if (arg0 == 0) {
					activity.finish();
				} else if (arg0 == groupPicSingles.size() - 1) {
					// With a next group, the position moves forward and setFrontAndNext fetches
					// it; without one, message 5 pulls the pager back to the last real image.
					if(hasNext){
						hasFront = true;
						myPositon++;
						setFrontAndNext();
					}else{
						Tool.SendMessage(handler, 5);
					}

				}else{
					Tool.SystemOut("arg0位置"+arg0);
					GroupPicSingle singleImage = groupPicSingles.get(arg0);
					currentPoint = arg0;
					titletv.setText(groupPicItem.getTitle());
					// The counter subtracts the two padding pages when getImages returns the list
					// the adapter padded; with 5 real images, page 3 reads "3/5".
					number.setText(arg0+"/"+(groupPicItem.getImages().size()-2));
					decroption.setText(singleImage.getNote());
				}
			}
		});

		// Moves the pager to page 1, the first real image, instead of the leading padding page,
		// which would close the screen; the 100 ms delay lets the handler run it after onCreate
		// returns.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pictureChildViewPager.setCurrentItem(1);
			}
		}, 100);

		TextView tool_comment_imgBtn = (TextView) findViewById(R.id.tool_comment_imgBtn);

		tool_comment_imgBtn.setOnClickListener(this);

		TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);

		tool_back_imgBtn.setOnClickListener(this);

		tool_favorite_imgBtn = (TextView) findViewById(R.id.tool_favorite_imgBtn);

		tool_favorite_imgBtn.setOnClickListener(this);

		TextView tool_free_imgBtn = (TextView) findViewById(R.id.tool_free_imgBtn);

		tool_free_imgBtn.setOnClickListener(this);

		TextView tool_comment_download_back = (TextView) findViewById(R.id.tool_comment_download_back);

		tool_comment_download_back.setOnClickListener(this);

		TextView tool_comment_download = (TextView) findViewById(R.id.tool_comment_download);

		tool_comment_download.setOnClickListener(this);



		BgTool.setTextBgIcon(activity, tool_comment_download_back,
				R.string.txicon_goback_btn);
		BgTool
		.setTextBgIcon(activity, tool_comment_download, R.string.txicon_download_btn);

		BgTool.setTextBgIcon(activity, tool_back_imgBtn,
				R.string.txicon_goback_btn, R.color.black);
		BgTool.setTextBgIcon(activity, tool_comment_imgBtn,
				R.string.txicon_comment_btn,
				R.color.black);
		BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
				R.string.txicon_favorited, R.color.black);
		BgTool.setTextBgIcon(activity, tool_free_imgBtn,
				R.string.txicon_share_btn, R.color.black);

		// 载入分享菜单模板
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		layout = inflater.inflate(R.layout.share_pop_layout, null);

		// The share menu is as wide as the screen and 350 pixels tall.
		pop = new PopupWindow(layout, dm.widthPixels, 350);

		layout.findViewById(R.id.share_qq_btn).setOnClickListener(this);

		layout.findViewById(R.id.share_sms_btn).setOnClickListener(this);

		layout.findViewById(R.id.share_email_btn).setOnClickListener(this);

		layout.findViewById(R.id.share_sina_btn).setOnClickListener(this);

		// The "contentid" extra is used as an index into mGroupPics, not as a content id; -1 means
		// it is missing.
		if (getIntent().getIntExtra("contentid", -1) != -1) {
			myPositon = getIntent().getIntExtra("contentid", -1);
		}

		try {
			// A cast failure is only logged and leaves the default DrabeTroItemBase in place.
			mDrabeTroItemBase = (DrabeTroItemBase) getIntent().getSerializableExtra(
			"mDrabeTroItemBase");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGroupPics = PullToRefreshSampleActivity.getmGroupPic();
		// Starts the first load; it must come after mGroupPics and myPositon are set, since both
		// feed the content id it requests.
		setFrontAndNext();

	}
	//切换调用
	public class RequestNewsContentTask extends Thread {
		int contentId;

		public RequestNewsContentTask(int ContentId) {
			contentId = ContentId;
		}

		public void run() {
			try {
				// The request reads the activity's contentid field, which setFrontAndNext set just
				// before starting this thread.
				final GroupPicItem loadedItem = DrabeTro.getApi().requestGroupPicsContent(contentid);
				final List<GroupPicSingle> loadedImages = loadedItem.getImages();
				// The new item is assigned through the handler so groupPicItem and groupPicSingles
				// are only written on the main thread; the post is queued before message 1 is
				// sent. Any exception only prints a stack trace, so the old group stays on screen.
				handler.post(new Runnable() {
					@Override
					public void run() {
						groupPicItem = loadedItem;
						groupPicSingles = loadedImages;
					}
				});
				Tool.SendMessage(handler, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handler on the main thread for the codes used here: 1 builds pages from a loaded group, 2
	 * reports missing data, 4 reports no network, 5 returns to the last real image, 6 shows the
	 * download result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// A new adapter per loaded group; its constructor adds the two padding pages to
				// groupPicSingles itself, so this list grows by two each time.
				ImagePagerAdapterNew groupPicImagesAdapterNew = new ImagePagerAdapterNew(groupPicSingles);
				pictureChildViewPager.setAdapter(groupPicImagesAdapterNew);
				groupPicItem.getComments();
				// Delayed move to page 1 so the new group opens on its first real image, not on
				// the leading padding page.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						pictureChildViewPager.setCurrentItem(1);
					}
				}, 100);
				break;
			case 2:
				toast.setText(R.string.wrong_data_null); //数据错误
				toast.show();
				break;
			case 4:
				toast.setText(R.string.net_isnot_response);
				toast.show();

				break;
			// Last real image is size-2, because size-1 is the trailing padding page the user just
			// reached.
			case 5:
				pictureChildViewPager.setCurrentItem(groupPicSingles.size()-2);
				break;
			case 6:
				toast.setText(result);

				toast.show();
				break;
			default:
				break;
			}

		};
	};



	// 按钮监听
	public void onClick(View view) {
		// The activity's own intent is reused as the launch intent for the comment, share and
		// image screens, so the extras this screen received travel with them.
		Intent buttonIntent = getIntent();

		//分享信息，由标题-网址-描述
		String shareContent;
		// Share text joins title, share URL and description with "###", e.g. "T###u###d"; if that
		// throws, only the title and a space are used.
		try{
			shareContent = groupPicItem.getTitle() + "###"
			+ groupPicItem.getShareurl()+"###"+groupPicItem.getDescription();
		}catch(Exception e){
			shareContent = groupPicItem.getTitle()+" ";
		}
		//按钮监听
		switch (view.getId()) {
		case R.id.tool_back_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.tool_comment_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			// 判断是否有评论权限
			if (contentid == 0||Tool.isObjectDataNull(groupPicItem)) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
				return;
			}
			// Commenting also needs the item to allow comments, the splash settings to have
			// comments open, and a non-zero topic id; a zero in any of them shows a notice
			// instead.
			SplashData splashData = Tool.fetchSplashData(activity);
			if (groupPicItem.getAllowcomment() == 0					|| splashData.getIsOpen() == 0||groupPicItem.getTopicid()==0) {
				Tool.showSureDialog(
						activity,
						getString(R.string.WenXinTip),
						activity
						.getString(R.string.CantComment));
				return;
			}
			// 发表评论
			if (Tool.isIntBoolean(splashData.getSohu_changyan())) {
				// The splash setting's sohu_changyan flag picks the comment screen:
				// DrabeTroCyComment when Tool.isIntBoolean is true for it, DrabeTroComment
				// otherwise.
				buttonIntent.setClass(activity, DrabeTroCyComment.class);
			} else {
				buttonIntent.setClass(activity, DrabeTroComment.class);
			}
			buttonIntent.putExtra("title", groupPicItem.getTitle());
			buttonIntent.putExtra("topicid", groupPicItem.getTopicid());
			activity.startActivity(buttonIntent);
			ActivityTool.setAcitiityAnimation(activity, 0);
			break;
		case R.id.tool_favorite_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			if (contentid == 0||Tool.isObjectDataNull(groupPicItem)) {

				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
				return;
			}
			// Favourite entries are built from the list item passed in the intent, with this
			// group's content id and model id 2.
			Favdata favdata = new Favdata(mDrabeTroItemBase);
			favdata.setContentid(contentid);
			favdata.setModelid(2);
			// The time is the current time in whole seconds passed through
			// TimeUtil.GetServiceTime; if that throws, the entry is saved without a time.
			try {
				favdata
				.setTime(TimeUtil.GetServiceTime(String
						.valueOf((System.currentTimeMillis() / 1000))));
			} catch (Exception e) {
			}
			FavDBHelper dbHelper = new FavDBHelper(activity);
			boolean isSuccess = false;
			// 收藏
			if (!dbHelper.Exist(contentid)) {
				// The button toggles: a group not yet in the favourites table is inserted, one
				// already there is deleted, and the toast text and icon change only when the
				// database call succeeds.
				isSuccess = dbHelper.SynchronyData2DB(favdata);
				if (isSuccess) {
					toast.setText(R.string.ToFav);
					BgTool
					.setTextBgIcon(activity, tool_favorite_imgBtn,
							R.string.txicon_favorited,
							R.color.black);
				}

			} else {
				isSuccess = dbHelper.Delete(contentid);
				if (isSuccess) {
					toast.setText(R.string.UnFav);
					BgTool.setTextBgIcon(activity,
							tool_favorite_imgBtn,
							R.string.txicon_to_favorite, R.color.black);
				}
			}
			dbHelper.Close();
			// The toast is shown whether or not the insert or delete succeeded.
			toast.show();

			break;
		case R.id.tool_free_imgBtn:
			Tool.showShare(activity, false, null, shareContent,
					groupPicItem.getShareurl(),
					groupPicItem.getThumb(),
					groupPicItem.getTitle());
			break;
		case R.id.share_qq_btn:
			buttonIntent.setClass(activity, DrabeTroShare.class);
			buttonIntent.putExtra("transmitOrComent", 0);
			buttonIntent.putExtra("shareType", "qq");
			buttonIntent.putExtra("defaultContent", shareContent);
			activity.startActivity(buttonIntent);
			pop.dismiss();
			break;
		case R.id.share_sina_btn:

			buttonIntent.setClass(activity, DrabeTroShare.class);
			buttonIntent.putExtra("transmitOrComent", 0);
			buttonIntent.putExtra("shareType", "sina");
			buttonIntent.putExtra("defaultContent", shareContent);
			activity.startActivity(buttonIntent);
			pop.dismiss();
			break;
		case R.id.share_sms_btn:
			pop.dismiss();
			try {
				// "smsto:" with no number opens the SMS composer with only the body filled in; any
				// failure to start it shows the cannot-be-used toast.
				Uri uri = Uri.parse("smsto:");
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
				smsIntent.putExtra("sms_body", shareContent);
				activity.startActivity(smsIntent);
			} catch (Exception e) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		case R.id.share_email_btn:
			Intent email = new Intent(Intent.ACTION_SEND);
			String[] emailReciver = { "share@mail.example" };
			String[] emailCc = { "share@mail.example" };
			// 设置邮件默认地址
			email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
			// 设置邮件默认抄送地址
			email.putExtra(Intent.EXTRA_CC, emailCc);
			String emailBody = shareContent;
			email.putExtra(Intent.EXTRA_TEXT, emailBody);
			email.putExtra(Intent.EXTRA_SUBJECT, activity
					.getString(R.string.ShareArticalLink));
			email.setType("message/rfc822");
			startActivity(Intent.createChooser(email, activity
					.getString(R.string.Send)));
			pop.dismiss();
			break;
		case R.id.tool_comment_download_back:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.tool_comment_download:

			// The failure text is set first, so a FileNotFoundException while saving still reports
			// failure through message 6.
			result = getString(R.string.saveFaliure);
			// currentPoint is a pager index into the padded list, so it already points at the
			// image on screen.
			final String url = groupPicSingles.get(currentPoint).getImage();
			if (Tool.isInternet(activity)) {
				// Fetching and saving run on their own thread, and the text for message 6 is left
				// in result.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// File name is the md5 of the URL plus everything from its last dot,
							// e.g. ".../a.jpg" becomes the md5 text followed by ".jpg"; nothing
							// is added when no dot follows the last slash.
							result = ImageUtil.saveImage(Tool.md5(url)+ImageService.extensionOf(url),ImageUtil.returnBitMap(url));
							Tool.SendMessage(handler, 6);
						} catch (FileNotFoundException e) {
							Tool.SendMessage(handler, 6);
						}
					}
				}).start();
			} else {
				Tool.SendMessage(handler, 4);

			}
		default:
			break;
		}
	}    

	/** 启动请求任务 */
	public void runQuest(int contentId) {
		// Without a network connection no thread starts and message 4 shows the no-response toast.
		if (Tool.isInternet(activity)) {
			RequestNewsContentTask requestNewsContentTask = new RequestNewsContentTask(
					contentId);
			requestNewsContentTask.start();
		} else {
			Tool.SendMessage(handler, 4);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics session tracking through MobclickAgent, paired with onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from CloseMe's list and stops ShareSDK, undoing the add and initSDK
		// calls in onCreate.
		CloseMe.remove(this);
		System.gc();
		ShareSDK.stopSDK(activity);
		super.onDestroy();

	}


	/**
	 * Opens the single-image screen for page i, passing that page's image URL and reusing this
	 * screen's intent.
	 */
	public void imagClick(int i) {
		Intent intent1 = getIntent();
		intent1.setClass(activity, DrabeTroSingleImageShow.class);
		intent1
		.putExtra("url", groupPicSingles
				.get(i).getImage());
		activity.startActivity(intent1);
		ActivityTool.setAcitiityAnimation(activity, 0);
	}


	/**
	 * Expects the ImageView to carry its ProgressBar as the R.string.pic_loading_tag tag. A local
	 * copy is used when its file exists; otherwise LoadImage runs, and any exception leaves the
	 * view as it was.
	 */
	public void loadBitmap(int index, ImageView img) {
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ProgressBar pbLoading = (ProgressBar) img.getTag(R.string.pic_loading_tag);
		GroupPicSingle singleImage = groupPicSingles.get(index);
		try {
			File imgFile = new  File(singleImage.getLocalImagePath());
			if(imgFile.exists()){
				img.setImageBitmap(ImageUtil.outputScaleBitmapByFile(imgFile.getAbsolutePath(), activity));
				pbLoading.setVisibility(View.GONE);
			}else{
				LoadImage(img, singleImage);
			}
		} catch (Exception e) {
		}
	}
	public void LoadImage(ImageView img, GroupPicSingle groupPicSingle){
		// Only an address containing "http" is downloaded, and only with a network connection;
		// anything else is treated as a local file path and shown only if that file exists.
		if (groupPicSingle.getImage().contains("http") && Tool.isInternet(activity)) {
			DownLoadUtil.addGroupSingleHeader(activity, groupPicSingle, img, activity);	
		}else{
			File file = new File(groupPicSingle.getImage());
			if(file.exists()){
				img.setImageBitmap(ImageUtil.compressPicToBitmap(file));
			}
		}
	}
	/**
	 * Called on the first load and on each move to the next group: it sets contentid from
	 * myPositon, recomputes the neighbour flags, syncs the favourite icon with the database and
	 * starts the request.
	 */
	private void setFrontAndNext(){
		// When the list is null or empty, or no index was given, contentid keeps its previous
		// value.
		if(!Tool.isObjectDataNull(mGroupPics)&&myPositon!=-1&&mGroupPics.size()!=0){
			contentid = mGroupPics.get(myPositon).getContentid();
		}
		int numberGroupPics = mGroupPics == null ? 0 : mGroupPics.size();
		// Flags by position: a single group or none has no neighbours, the last has only a front, the
		// first has only a next, anything else has both; e.g. 4 groups at position 2 gives both.
		if(numberGroupPics<=1){
			hasFront=false;
			hasNext=false;
		}else if(myPositon==(numberGroupPics-1)&&myPositon-1>=0){
			hasFront=true;
			hasNext=false;
		}else if(myPositon==0&&myPositon+1<=(numberGroupPics-1)){
			hasFront=false;
			hasNext=true;
		}else{
			hasFront=true;
			hasNext=true;
		}
		// The favourite icon is set from the database for the group being loaded, so it matches
		// that group before its pages appear.
		FavDBHelper dbHelper = new FavDBHelper(activity);
		if (dbHelper.Exist(contentid)) {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
					R.string.txicon_favorited, R.color.black);
		} else {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
					R.string.txicon_to_favorite, R.color.black);
		}
		dbHelper.Close();
		// contentid can be -1 only when the list stores -1 as an id; that case shows the
		// wrong-data toast instead of making a request.
		if (contentid != -1) {
			runQuest(contentid);
		} else {
			Tool.SendMessage(handler, 2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same exit animation as the toolbar back button and consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	/**
	 * Pages for one group: index 0 is a blank leading page, the last index is a "next group" page,
	 * and every index between shows one image.
	 */
	private class ImagePagerAdapterNew extends PagerAdapter {

		private List<GroupPicSingle> groupPicSingles;

		private LayoutInflater inflater;
		ImagePagerAdapterNew(List<GroupPicSingle> groupPicSingles) {
			this.groupPicSingles = groupPicSingles;
			// Inserting at 0 and appending mutates the caller's list, so the activity's
			// groupPicSingles and this adapter see the same padded list.
			this.groupPicSingles.add(0, new GroupPicSingle());
			this.groupPicSingles.add(new GroupPicSingle());
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return groupPicSingles.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The page view is its own key object, which isViewFromObject relies on by comparing
			// it with equals.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);

			PhotoView imageView = ((PhotoView) imageLayout.findViewById(R.id.image));
			imageView.setOnPhotoTapListener(new PhotoTapListener());
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			GroupPicSingle singleImages = groupPicSingles.get(position);
			RelativeLayout center_layout = (RelativeLayout)imageLayout.findViewById(R.id.ceter_layout);
			TextView front_images_text = (TextView)imageLayout.findViewById(R.id.front_images_text);
			TextView images_name = (TextView)imageLayout.findViewById(R.id.front_images_name);
			//首位图显示
			if(position==0){
				// The leading padding page shows only the centre overlay with no spinner, since
				// nothing loads there.
				center_layout.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);
			}else if(position==groupPicSingles.size()-1){
				center_layout.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);
				// The trailing page names the next group, read from mGroupPics at myPositon+1,
				// which hasNext guarantees exists; with no next group it shows the no-next text.
				if(hasNext){
					front_images_text.setText(getString(R.string.next_images_text));
					images_name.setText(""+mGroupPics.get(myPositon+1).getTitle());
				}else{
					front_images_text.setText(getString(R.string.nonext_images_text));
					images_name.setText("");
				}
			}else{
				// Real image pages hide the overlay and load through the image loader, showing the
				// spinner until the load completes or fails.
				center_layout.setVisibility(View.GONE);
				imageLoader.displayImage(singleImages.getImage(), imageView, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
			((ViewPager) view).addView(imageLayout, 0);
			// Returning the inflated layout makes it the page key passed back to destroyItem and
			// isViewFromObject.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * A tap on any photo toggles between the main toolbar with the caption block and the
		 * download toolbar, so exactly one toolbar is visible at a time.
		 */
		private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				if(bottom_tool_layout.getVisibility()==View.VISIBLE){
					bottom_tool_layout.setVisibility(View.GONE);
					grouppic_content_gallery_layout.setVisibility(View.GONE);
					bottom_tool_layout_download.setVisibility(View.VISIBLE);
				}else{
					bottom_tool_layout.setVisibility(View.VISIBLE);
					grouppic_content_gallery_layout.setVisibility(View.VISIBLE);
					bottom_tool_layout_download.setVisibility(View.GONE);
				}
			}

		}
	}

}
