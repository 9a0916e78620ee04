/*
 * Puts an image into an ImageView for several model types. Each add method tags the view with its
 * item and, only when the application reports a network connection, shows the item's cached header
 * bitmap, or starts a BitmapDownloaderTask for the item's image URL when the header test fails.
 * The methods differ only in which URL getter they read and which BitmapDownloaderTask.Type they
 * pass, and dowloaderTask is the one place where tasks start. With no network nothing is set on
 * the view, so it keeps whatever image it already showed.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.drabetro.android.DrabeTro;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Column;
import com.drabetro.model.Favdata;
import com.drabetro.model.News;
import com.drabetro.model.SlidePic;
import com.drabetro.model.WeiboImage;

/**
 * @function 下载图片工具类
 */
public class DownLoadUtil {

	/**原始print 大图片的头像URL
	 * @param item
	 * @param imageView
	 */
	public static void addSlidePicHeader(Activity activity,SlidePic item,ImageView imageView ,Context context){
		DrabeTro app;
		// The tag records the item now bound to this view; it is set before the network check, so
		// it changes even when nothing is loaded.
		imageView.setTag(item);
		// The cast requires the application object to be a DrabeTro; any other application class
		// throws ClassCastException here.
		app=(DrabeTro) activity.getApplicationContext();
		if(app.isNetWorkOn()){	//初始化图片
			// This test and the null check below both lead to the same download, so the stored
			// bitmap is shown only when both pass.
			if(Tool.isObjectDataNull(item.getHeader())){//缓存不存在从下部进行加载
	    		DownLoadUtil.dowloaderTask(item.getThumb(),imageView,BitmapDownloaderTask.Type.SLIDE,context);
	        }else{
	        	Bitmap thumbBitmap = item.getHeader();
	        	if(thumbBitmap==null)
	        		DownLoadUtil.dowloaderTask(item.getThumb(),imageView,BitmapDownloaderTask.Type.SLIDE,context);
	        	else
	        		imageView.setImageBitmap(thumbBitmap);
	        }
		}
	}

	/**原始print 大图片的头像URL
	 * @param item
	 * @param imageView
	 */
	public static void addNewsHeader(Activity activity,News item,ImageView imageView ,Context context){
		DrabeTro app;
		imageView.setTag(item);
		app=(DrabeTro) activity.getApplicationContext();
		if(app.isNetWorkOn()){	//初始化图片
			if(Tool.isObjectDataNull(item.getHeader())){//缓存不存在从下部进行加载
	    		// News images use the FACE type, while slides use SLIDE.
	    		DownLoadUtil.dowloaderTask(item.getThumb(),imageView,BitmapDownloaderTask.Type.FACE,context);
	        }else{
	        	Bitmap thumbBitmap = item.getHeader();
	        	if(thumbBitmap==null)
	        		DownLoadUtil.dowloaderTask(item.getThumb(),imageView,BitmapDownloaderTask.Type.FACE,context);
	        	else
	        		imageView.setImageBitmap(thumbBitmap);
	        }
		}
	}

	/**原始print 小图片的头像URL
	 * @param item
	 * @param imageView
	 */
	public static void addDrabeTroItemHeader(Activity activity,DrabetroItem item,ImageView imageView ,Context context){
		DrabeTro app;
		imageView.setTag(item);
		app=(DrabeTro) activity.getApplicationContext();
		if(app.isNetWorkOn()){	//初始化图片

			if(Tool.isObjectDataNull(item.getHeader())){//缓存不存在从下部进行加载
	    		// Downloads from the userface URL, not a thumb URL.
	    		DownLoadUtil.dowloaderTask(item.getUserface(),imageView,BitmapDownloaderTask.Type.FACE,context);
	        }else{
	        	Bitmap thumbBitmap = item.getHeader();
	        	if(thumbBitmap==null)
	        		DownLoadUtil.dowloaderTask(item.getUserface(),imageView,BitmapDownloaderTask.Type.FACE,context);
	        	else
	        		imageView.setImageBitmap(thumbBitmap);
	        }
		}
	}

	/**加入列表栏目头部大图片
	 * @param item
	 * @param imageView
	 */
	public static void addDrabeTroColumnHeadHeader(Activity activity,Column item,ImageView imageView ,Context context){
		DrabeTro app;
		imageView.setTag(item);
		app=(DrabeTro) activity.getApplicationContext();
		if(app.isNetWorkOn()){	//初始化图片
			if(Tool.isObjectDataNull(item.getHeader())){//缓存不存在从下部进行加载
	    		// Column headers download from the ico URL with the COLUMN type.
	    		DownLoadUtil.dowloaderTask(item.getIco(),imageView,BitmapDownloaderTask.Type.COLUMN,context);
	        }else{
	        	Bitmap thumbBitmap = item.getHeader();
	        	if(thumbBitmap==null)
	        		DownLoadUtil.dowloaderTask(item.getIco(),imageView,BitmapDownloaderTask.Type.COLUMN,context);
	        	else
	        		imageView.setImageBitmap(thumbBitmap);
	        }
		}
	}

	/**原始print 频道图标
	 * @param item
	 * @param imageView
	 */
	public static void addGroupSingleHeader(Activity activity,DrabetroItem item,ImageView imageView ,Context context){
		DrabeTro app;
		imageView.setTag(item);
		app=(DrabeTro) activity.getApplicationContext();
		if(app.isNetWorkOn()){	//初始化图片
			// Same item type and URL as addDrabeTroItemHeader, but passes the GROUPSINGLE type to
			// the task.
			if(Tool.isObjectDataNull(item.getHeader())){//缓存不存在从下部进行加载
	    		DownLoadUtil.dowloaderTask(item.getUserface(),imageView,BitmapDownloaderTask.Type.GROUPSINGLE,context);
	        }else{
	        	Bitmap thumbBitmap = item.getHeader();
	        	if(thumbBitmap==null)
	        		DownLoadUtil.dowloaderTask(item.getUserface(),imageView,BitmapDownloaderTask.Type.GROUPSINGLE,context);
	        	else
	        		imageView.setImageBitmap(thumbBitmap);
	        }
		}
	}

	/**原始print 小图片的头像URL
	 * @param item
	 * @param imageView
	 */
	public static void addFavSingleHeader(Activity activity,Favdata item,ImageView imageView ,Context context){
		/**获取用户头像*/
		DrabeTro app;
		String userface;
		// Uses userface unless Tool.isStringDataNull reports it empty, then falls back to thumb;
		// for example, an item with userface "" and a thumb URL downloads the thumb.
		if(!Tool.isStringDataNull(item.getUserface())){
			userface=item.getUserface();
		}else{
			userface=item.getThumb();
		}
		imageView.setTag(item);
		app=(DrabeTro) activity.getApplicationContext();
		if(app.isNetWorkOn()){	//初始化图片
			if(Tool.isObjectDataNull(item.getHeader())){//缓存不存在从下部进行加载
	    		DownLoadUtil.dowloaderTask(userface,imageView,BitmapDownloaderTask.Type.FACE,context);
	        }else{
	        	Bitmap thumbBitmap = item.getHeader();
	        	if(thumbBitmap==null)
	        		DownLoadUtil.dowloaderTask(userface,imageView,BitmapDownloaderTask.Type.FACE,context);
	        	else
	        		imageView.setImageBitmap(thumbBitmap);
	        }
		}
	}

	/**原始print小微博图片
	 * @param item
	 * @param imageView
	 */
	public static void addWeiBoHeader(Activity activity,WeiboImage item,ImageView imageView ,Context context){
		DrabeTro app;
		imageView.setTag(item);
		app=(DrabeTro) activity.getApplicationContext();
		if(app.isNetWorkOn()){	//初始化图片
			if(Tool.isObjectDataNull(item.getHeader())){//缓存不存在从下部进行加载
	    		// Downloads from the URL returned by getOriginal with the FACE type.
	    		DownLoadUtil.dowloaderTask(item.getOriginal(),imageView,BitmapDownloaderTask.Type.FACE,context);
	        }else{
	        	Bitmap thumbBitmap = item.getHeader();
	        	if(thumbBitmap==null)
	        		DownLoadUtil.dowloaderTask(item.getOriginal(),imageView,BitmapDownloaderTask.Type.FACE,context);
	        	else
	        		imageView.setImageBitmap(thumbBitmap);
	        }
		}
	}

	/** 重新启动任务 去下载图片
	 * @param url 图片地址
	 * @param imageView 图片保存所附属的位置
	 */
	public static void dowloaderTask(String url, ImageView imageView,BitmapDownloaderTask.Type type ,Context context ){
		// Starts a new task on every call, with the url as its only argument; nothing here cancels
		// an earlier task for the same view.
		BitmapDownloaderTask task=new BitmapDownloaderTask(imageView,type,context);
		task.execute(url);
	}

}
