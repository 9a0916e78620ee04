/*
 * Binds a list of GroupPic items to rows inflated from pull_infos_list. For each row, getView sets
 * the title and loads the thumbnail in one of three ways: a download through DownLoadUtil when
 * online, the locally cached file recorded by PicDBHelper when offline, or a direct file decode
 * when the thumb is not a web address. Tapping the image opens DrabeTroGroupPicsDetail with the
 * item's contentid. Touching the row shows a cover overlay, and releasing it records the row on
 * the ContentActivity. setList replaces the data and removeObject empties it; callers still call
 * notifyDataSetChanged.
 */
package com.drabetro.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.android.DrabeTroGroupPicsDetail;
import com.drabetro.btgdt.R;
import com.drabetro.db.PicDBHelper;
import com.drabetro.model.GroupPic;
import com.drabetro.model.ImageInfo;
import com.drabetro.tool.DownLoadUtil;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.File;
import java.util.List;
import java.util.Map;

public class InfosListAdapter extends BaseAdapter{
	 /**
	  * The constructor casts its Context to ContentActivity, so any other Context throws
	  * ClassCastException.
	  */
	 public ContentActivity context;
	 public List<GroupPic> GroupPiclist;
	 public Bitmap bitmap;
     public AsyncImageLoader asyncImageLoader;

	 public InfosListAdapter(Context context, List<GroupPic> GroupPiclist){
		 this.GroupPiclist = GroupPiclist;
		 this.context = (ContentActivity)context;
		 asyncImageLoader = new AsyncImageLoader();
	 }
	 public int getCount() {
			return GroupPiclist.size();
	 }
	 public Map<String, Object> getItem(int arg0) {
		// getItem returns null and getItemId returns 0 for every position; a row's data is reached
		// through its view tag instead.
		return null;
	 }
	 public long getItemId(int arg0) {
		return 0;
	 }

	 /**
	  * Stores the given reference without copying, so later changes to that list show up in this
	  * adapter.
	  */
	 public void setList(List<GroupPic> infoList){
	     this.GroupPiclist = infoList;
	 }
	 
	 public View getView(int pos, View v, ViewGroup arg2) {
		 View view = v;
		 // A recycled row is reused as is; the layout is inflated only when no view is passed in.
		 if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pull_infos_list, null);
		 }
		 final View rowView = view;
		 final GroupPic newsInfo= GroupPiclist.get(pos);
		 final String imageurl=newsInfo.getThumb();
		 // The row carries its GroupPic and its height and width as tags, so they can still be
		 // read from a saved row such as selectedView.
		 view.setTag(newsInfo);
		 view.setTag(R.id.group_data_height, newsInfo.getHeight());
		 view.setTag(R.id.group_data_width, newsInfo.getWidth());
		 
		 InfoImageView image=(InfoImageView) view.findViewById(R.id.news_pic);
		 image.setTag(imageurl);
		 image.setScaleType(ScaleType.FIT_XY);//CENTER_CROP为等比例
		 image.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				Intent in=new Intent();
				in.putExtra("contentid", newsInfo.getContentid());
				in.setClass(context, DrabeTroGroupPicsDetail.class);
				context.startActivity(in);
			}
		 });
		 
		 TextView text=(TextView) view.findViewById(R.id.news_title);
		 text.setText(newsInfo.getTitle());
		 final ImageView newsCover=(ImageView) view.findViewById(R.id.news_cover);
		 final LinearLayout layout=(LinearLayout) view.findViewById(R.id.news_list);
		 ProgressBar probar=(ProgressBar) view.findViewById(R.id.progressBar);
		 probar.setVisibility(View.VISIBLE);
		 context.getWindowManager().getDefaultDisplay().getHeight();
		 image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		 if (!Tool.isStringDataNull(newsInfo.getThumb())) {
			 image.setVisibility(View.VISIBLE);
			// contains matches anywhere in the string, so https addresses also take this branch.
			if(newsInfo.getThumb().contains("http")){
				if(Tool.isInternet(context)){
					DownLoadUtil.addDrabeTroItemHeader(context ,newsInfo, image , context);	
				}else{
					  PicDBHelper PICDBHelper=new PicDBHelper(context);
					  ImageInfo iminfo=PICDBHelper.GetImageInfoEntityByImageUri(newsInfo.getThumb());
					  // If there is no cache record or its local path is empty, the image is left
					  // untouched.
					  if((!Tool.isObjectDataNull(iminfo))){
						  if(!Tool.isStringDataNull(iminfo.getLocalPath())){
							  image.setImageBitmap(ImageUtil.compressPicToBitmap(new File(iminfo.getLocalPath())));
 
						  }
					  }
				}
			}else{
				image.setImageBitmap(ImageUtil.compressPicToBitmap(new File(newsInfo.getThumb())));
			}
		 }
		 // Returns true for every event, so this listener consumes all touches on the layout. The
		 // cover appears on DOWN and hides on UP or CANCEL, while MOVE leaves it unchanged.
		 layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					newsCover.setVisibility(View.VISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					newsCover.setVisibility(View.INVISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					newsCover.setVisibility(View.INVISIBLE);
					// Only a completed touch (UP) records this row and sets isDetailBcak to 1 on
					// the activity.
					context.selectedView = rowView;
					context.isDetailBcak = 1;
				}
				return true;
			}
		});
		 return view;
	 }
	public void removeObject() {
		// Empties the list object in place, so any other holder of the same list sees it empty as
		// well.
		GroupPiclist.clear();
		GroupPiclist.size();
	}
	public Bitmap drawToBmp(Drawable drawable) {
	    Bitmap bmp = null;
	    // A null drawable yields null, and a drawable that is not a BitmapDrawable throws
	    // ClassCastException.
	    if(drawable != null){   
	         bmp = ((BitmapDrawable)drawable).getBitmap();
	        }
	         return bmp;
	    }
}
