/*
 * Shows one picture full screen, taken either from a web address or from a local file path passed
 * in the intent extra "url". A private Handler drives the screen. onCreate posts message 2, which
 * starts a worker thread running loadAllImage. That thread posts back 0 (local bitmap decoded), 1
 * (load from the network), 3 (no connection) or 6 (file missing). The bitmap and result fields are
 * written on worker threads and read by the handler and click code, and the reload icon reposts 2
 * to run the whole path again.
 */
package com.drabetro.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.btgdt.R;
import com.drabetro.photoview.PhotoView;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ImageService;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 显示图片
 * 
 */
public class DrabeTroSingleImageShow extends DrabeTroAbscractActivity implements
		View.OnClickListener {
	/**
	 * Text shown after a save attempt; each save click presets it to the failure string, then
	 * replaces it with what ImageUtil.saveImage returns.
	 */
	String result = "";
	/**
	 * Set only on the local-file path; for a web address it stays null, so saving takes the
	 * download branch.
	 */
	Bitmap bitmap = null;
	private Activity activity;
	private ImageView reloading_imag;
	private String url;
	private PhotoView photoView;
	private ProgressBar progressBar_up;
	DisplayImageOptions options;// Options显示配置
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One Toast reused by the handler, so a new message replaces its text instead of queuing
	 * another toast.
	 */
	Toast toast;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_single_imageshow;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);// 链表上添加当前activity用于后续关闭
		activity = this;
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		// RGB_565 stores two bytes per pixel, half of ARGB_8888; the default picture stands in for
		// an empty address or a failed load.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.weibo_default_pic)
				.showImageOnFail(R.drawable.weibo_default_pic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory()
				.displayer(new SimpleBitmapDisplayer()).build();// 图片加载配置构造器
		url = getIntent().getStringExtra("url");
		reloading_imag = (ImageView) findViewById(R.id.reloading_image);
		// The reload icon and progress bar both start hidden; the handler decides which one to
		// show.
		reloading_imag.setVisibility(View.GONE);
		reloading_imag.setOnClickListener(this);
		progressBar_up = (ProgressBar) findViewById(R.id.progressBar_up);
		progressBar_up.setVisibility(View.GONE);

		photoView = (PhotoView) findViewById(R.id.image);
		TextView save_image = (TextView) findViewById(R.id.save_image);
		save_image.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, save_image,
				R.string.txicon_download_btn);

		findViewById(R.id.back_image).setOnClickListener(this);

		// 开始加载图片
		Tool.SendMessage(handler, 2);

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message hides the progress bar first; for case 1 onLoadingStarted shows it
			// again.
			progressBar_up.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:// 显示本地图片
				// A null bitmap here means decoding the local file gave nothing, so the reload
				// icon replaces the image.
				if (!Tool.isObjectDataNull(bitmap)) {
					photoView.setVisibility(View.VISIBLE);
					reloading_imag.setVisibility(View.GONE);
					photoView.setImageBitmap(bitmap);
				} else {
					photoView.setVisibility(View.GONE);
					reloading_imag.setVisibility(View.VISIBLE);
				}

				break;
			case 1:// 加载网络图片
				photoView.setVisibility(View.VISIBLE);
				reloading_imag.setVisibility(View.GONE);
				LoadImage(photoView);
				break;
			case 2:
				// File decoding and the connection check run off the UI thread; their outcome
				// returns as messages 0, 1, 3 or 6.
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadAllImage();
					}
				}).start();

				break;
			case 3:
				toast.setText(R.string.net_isnot_response);
				toast.show();
				photoView.setVisibility(View.GONE);
				reloading_imag.setVisibility(View.VISIBLE);
				break;
			case 6:
				toast.setText(R.string.wrong_data_null);
				toast.show();
				photoView.setVisibility(View.GONE);
				reloading_imag.setVisibility(View.VISIBLE);
				break;
			case 4:
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
			case 5:// 显示保存结果
				toast.setText(result);
				toast.show();
				break;

			default:
				break;
			}

		}

	};

	private void loadAllImage() {

		if (url.contains("http")) {
			if (Tool.isInternet(activity)) {
				Tool.SendMessage(handler, 1);
			} else {
				Tool.SendMessage(handler, 3);
			}
		} else {
			File file = new File(url);
			if (file.exists()) {
				// The field is assigned before message 0 is sent, so the handler reads the decoded
				// bitmap.
				bitmap = ImageUtil.compressPicToBitmap(file);
				Tool.SendMessage(handler, 0);
			} else {
				Tool.SendMessage(handler, 6);
			}
		}
	}

	private void LoadImage(PhotoView photoView2) {
		// The loader puts the picture into the view itself; the listener only toggles the progress
		// bar and reports failures.
		imageLoader.displayImage(url, photoView2, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar_up.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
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
						Toast.makeText(activity, message, Toast.LENGTH_SHORT)
								.show();
						progressBar_up.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar_up.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.save_image:
			// Preset so the failure text is what shows if saveImage throws.
			result = getString(R.string.saveFaliure);
			// With a decoded local bitmap, the save runs at once on this thread; otherwise the
			// picture is downloaded again on a worker thread.
			if (!Tool.isObjectDataNull(bitmap)) {
				try {
					// File name is the md5 of the url plus the url's text from its last dot, e.g.
					// ".../a.jpg" gives md5(url)+".jpg", and nothing is added when no dot follows
					// the last slash. The same url always maps to the same name.
					result = ImageUtil
							.saveImage(
									Tool.md5(url)
											+ ImageService.extensionOf(url), bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
			} else {
				if (Tool.isInternet(activity)) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								result = ImageUtil.saveImage(
										Tool.md5(url)
												+ ImageService.extensionOf(url),
										ImageUtil.returnBitMap(url));

								Tool.SendMessage(handler, 5);
							} catch (FileNotFoundException e) {
								// result still holds the failure text set before the thread
								// started, so message 5 shows that.
								Tool.SendMessage(handler, 5);
							}
						}
					}).start();
				} else {
					Tool.SendMessage(handler, 4);

				}
			}
			break;
		case R.id.back_image:
			// Frees the pixel memory before closing; the isRecycled test keeps a bitmap from being
			// recycled twice.
			if (!Tool.isObjectDataNull(bitmap)
					&& !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();

			}
			activity.finish();

			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.reloading_image:
			// Runs loadAllImage again, rechecking the connection or the file.
			Tool.SendMessage(handler, 2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);// 从CloseMe链表移除当前activity
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/*
	 * 按键重写
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
