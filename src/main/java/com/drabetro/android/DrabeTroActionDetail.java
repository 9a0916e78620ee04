/*
 * Activity that shows one event, identified by the "contentid" intent extra, and lets the user
 * share it, open its map or sign up. onCreate records the item as read in the local database and
 * starts RequestNewsContentTask off the main thread. The task stores the result in actionContent
 * and posts a message code to the handler. The handler fills the image, deadline state, texts,
 * HTML body and map button on the main thread. onResume refetches when the user returns, and the
 * clicks read the same actionContent and isStoped that the handler and task update.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.model.ActionContent;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class DrabeTroActionDetail extends DrabeTroAbscractActivity implements View.OnClickListener {
		/**
		 * Zero means no id was passed; it blocks the fetch in onCreate and disables sharing.
		 */
		private int contentid = 0;
	    private ImageView action_image;
	    private TextView  action_title;
	    private WebView   action_wb;
	    private TextView  action_description_detail;
	    private TextView  action_adress_detail;
	    private RelativeLayout action_sign_up_btn; 
	    private TextView jion_total;
	    private TextView  type_text;
	    private TextView  action_title_end;
	    private TextView  limit_text;
	    private TextView  number_text;
	    private TextView  action_map_btn;
	    
	    /**
	     * Set to true by message 1 when the sign-up deadline has passed; the sign-up click checks
	     * it.
	     */
	    private boolean isStoped = false;

	    private Activity activity;
	    
	    /**
	     * Starts as an empty ActionContent so clicks before the data loads do not dereference
	     * null; the worker thread replaces it.
	     */
	    ActionContent actionContent ;
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate( savedInstanceState);
	        CloseMe.add(this);
	        activity = this;
	        // Marks that onCreate has just run, so the onResume that follows it skips a second
	        // fetch.
	        createHas   = true;
	        
	        BgTool.setTitleBg(activity);
	        BgTool.setViewBgById(activity, R.id.action_sign_up_btn);

	        MyRelativeLayout my_relativelayout = (MyRelativeLayout) findViewById(R.id.all_layout);
	    	my_relativelayout.setActivity(activity);
	        
	        actionContent = new ActionContent();
	    	
	    	TextView top_share_btn = (TextView) findViewById(R.id.send_btn);
			TextView top_cancel_btn = (TextView) findViewById(R.id.cancel_btn);
			BgTool.setTextBgIcon(activity, top_cancel_btn, R.string.txicon_goback_btn);
			BgTool.setTextBgIcon(activity, top_share_btn, R.string.txicon_share_btn);
			top_share_btn.setOnClickListener(this);
			top_cancel_btn.setOnClickListener(this);

	   	    TextView tv_title =   ((TextView) findViewById(R.id.title_tv));
			tv_title.setText(this.getString(R.string.ActionSignUpDec));
	        // 标题头的代码结束
	        
	        

	        action_image = (ImageView)findViewById(R.id.action_image);
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) action_image.getLayoutParams();
	      
	        limit_text   = (TextView)findViewById(R.id.limit_text) ;
	        number_text   = (TextView)findViewById(R.id.number_text);
	        type_text    = (TextView)findViewById(R.id.type_text);
	        action_wb    = (WebView)findViewById(R.id.action_wb);

	        //设置大小
	        params.width = DrabeTro.mDeviceWidth;
	        // Height is three quarters of the width in integer maths, e.g. width 1080 gives 810.
	        // It relies on DrabeTro.mDeviceWidth having been set; at its default 0 the image gets
	        // zero size.
	        params.height = params.width *3/4 ;
	        action_image.setLayoutParams(params);
	        
	        action_title = (TextView)findViewById(R.id.action_title);
	        action_title_end = (TextView)findViewById(R.id.action_title_end);
	        action_sign_up_btn = (RelativeLayout)findViewById(R.id.action_sign_up_btn);
	        // The "ended" label stays hidden until message 1 finds the deadline has passed.
	        action_title_end.setVisibility(View.GONE);
	        action_sign_up_btn.setOnClickListener(this);
	        
	        jion_total   = (TextView)findViewById(R.id.jion_total);
	        action_description_detail = (TextView)findViewById(R.id.action_description_detail);
	        action_adress_detail = (TextView)findViewById(R.id.action_adress_detail);
	        action_map_btn  = (TextView)findViewById(R.id.action_map_btn);
	        
	        action_map_btn.setOnClickListener(this);
	        
	        Intent intent = getIntent();
	        // A missing extra or an explicit 0 leaves contentid at 0.
	        if(intent.getIntExtra("contentid", 0)!=0)
	        {
	        	contentid = intent.getIntExtra("contentid", 0);
	        }

		    if(contentid != 0)
		    {	
		    	NewsDealInfo newsDealInfo = new NewsDealInfo();
		    	newsDealInfo.setContentid(contentid);
		    	newsDealInfo.setDealSuccess(0);
		    	newsDealInfo.setIsRead(1);
		    	//是否已经存在
		    	boolean hasExits;
		    	// 插入状态
		    	NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(activity);
		    	// The row is inserted only when none exists for this id, so reopening an item does
		    	// not add a duplicate. A new row is marked read with DealSuccess 0, and the helper
		    	// is closed right after.
		    	hasExits = newsDealDBHelper.Exist(contentid);
		    	if (!hasExits) {
		    		newsDealDBHelper.SynchronyData2DB(newsDealInfo);
		    	}	
		    	newsDealDBHelper.Close();
				if (Tool.isInternet(activity)) {
					RequestNewsContentTask requestNewsContentTask = new RequestNewsContentTask();
					requestNewsContentTask.start();
				} else {
					// Without a connection no request starts; message 4 shows the "network not
					// responding" toast.
					Tool.SendMessage(handler, 4);
				}	
		    }else{
		    	// Without an id, message 2 shows the "data empty" toast and the views stay empty.
		    	Tool.SendMessage(handler, 2);
		    }
	        
	    }

	    @Override
		public void onClick(View v) {
			// Falls back to a single space if building the text throws. Otherwise the three fields
			// are joined with "###", e.g. "Title###shareurl###description", and a null field
			// appears as "null".
			String share_content = " ";  //内容
			try {
				share_content = actionContent.getTitle() +"###"+ actionContent.getShareurl() +"###" + actionContent.getDescription();
			} catch (Exception e) {
			}
			
			switch (v.getId()) {
			case R.id.send_btn:
				// 分享
				if (contentid != 0 && !Tool.isObjectDataNull(actionContent)) {
					Tool.showShare(activity, false, null, share_content, actionContent.getShareurl(), actionContent.getThumb(), actionContent.getTitle()); 
				} else {
					ToastUtils.showToastMust(activity, R.string.FuntionCantBeUsed );
				}
				break;
			case R.id.cancel_btn:
				// The animation is set after finish(), which is the order the transition override
				// needs.
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
				break;
				
			case R.id.action_map_btn:   //进入地图详细
				// The map opens only when the content has coordinates; otherwise a tip dialog
				// explains why.
				if(actionContent.isHasLatOrLng())
				{
		    	    Intent intentAction = new Intent(activity, DrabeTroActionMapShow.class);
		    	    intentAction.putExtra("lat", actionContent.getPoint_lat());
		    	    intentAction.putExtra("lng", actionContent.getPoint_lng());
		    	    intentAction.putExtra("address",actionContent.getAddress());
		    	    activity.startActivity(intentAction);
					ActivityTool.setAcitiityAnimation(activity, 0);	   
				}else{
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), this.getString(R.string.HasLatOrLngWrong));        	
				}
				break;
			case R.id.action_sign_up_btn: //进入活动的联系人信息
				// After the deadline the sign-up screen is blocked with a dialog; otherwise the
				// event fields are passed on as extras.
				if(isStoped)
				{
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), this.getString(R.string.ActionHadStop));
			    }else
				{
					Intent intentAction = new Intent(activity, DrabeTroActionSignUpDetail.class);
					intentAction.putExtra("contentid", actionContent.getContentid());
					intentAction.putExtra("Title", actionContent.getTitle());  //标题
					intentAction.putExtra("Total", actionContent.getTotal());  //已经参加的人
			        intentAction.putExtra("Topicid", actionContent.getTopicid());
			        intentAction.putExtra("Signstart", actionContent.getSignstart());  //开始时间
			        intentAction.putExtra("Signend", actionContent.getSignend());   //结束时间
				    activity.startActivity(intentAction);
				    ActivityTool.setAcitiityAnimation(activity, 0);	
				}
				
				break;
				
			default:
				break; 
			}
		}
		
		

		
		private boolean createHas = false;
		
		@Override
		public void onPause() {
		    super.onPause();
		    MobclickAgent.onPause(this);
		}
		
		@Override
		protected void onResume() {
		    MobclickAgent.onResume(this);
		    //点击返回时，退出onCreat方法，再次执行onResume方法，可以在onResume里面，进行数据请求
		    if(createHas)
		    {
		    	createHas = false;
		    }else{
				if (Tool.isInternet(activity)) {
					RequestNewsContentTask requestNewsContentTask = new RequestNewsContentTask();
					requestNewsContentTask.start();
				} 
		    }
		    super.onResume();
		}
		
		
		/**
		 * 
		 * 获取新闻内容的线程
		 * 
		 */
		public class RequestNewsContentTask extends Thread {
			@Override
			public void run() {
				
				try {
					
					// Runs off the main thread and replaces the shared field only with a non-empty
					// result; views are touched only through the handler.
					ActionContent result =  DrabeTro.getApi().requestActionNewsDetail(contentid);
					
					if (!Tool.isObjectDataNull(result)) {
						actionContent = result;
						Tool.SendMessage(handler, 1);
					} else {
						// Message 2 shows the "data empty" toast; an empty result leaves the views
						// as they were.
						Tool.SendMessage(handler, 2);
					}
				} catch (Exception e) {
					// Failures are printed and reported with message 4.
					e.printStackTrace();
					Tool.SendMessage(handler, 4);
				}

			}
		}

		
		@Override
		protected void onDestroy() {
			// Pairs with CloseMe.add in onCreate.
			CloseMe.remove(this);        // 移出关闭列表
			System.gc();
			super.onDestroy();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed by returning true, so the default handling is skipped; it finishes
			// the activity with the same exit animation as the cancel button.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
				return true;
				}
			return super.onKeyDown(keyCode, event);
		}
		
	   /**
	    * Created while the activity is being constructed on the main thread, so messages run on
	    * the main looper where views may be touched. Codes 1, 2 and 4 are handled, and any other
	    * code is ignored.
	    */
	   private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					  try {
                          // A thumb containing "http" is loaded through ImageLoader; otherwise it
                          // is treated as a local path and decoded only if the file exists. Any
                          // exception, such as a null thumb, falls back to ImageLoader.
                          if(actionContent.getThumb().contains("http"))
                          {
                        	  Tool.showBitmap(Tool.getImageLoader(), actionContent.getThumb(),   action_image, Tool.getOptions(R.drawable.weibo_default_pic));		
                          }else{
	       	 		        	  File file = new File(actionContent.getThumb());
	       	 		        	  if(file.exists())
	       	 		        	  {	 	
		        	 		        Bitmap bitmap = ImageUtil.compressPicToBitmap(file);
		        	 		        action_image.setImageBitmap(bitmap);  
	       	 		        	  }	 		        	  
                          }
                      } catch (Exception e) {
                      	Tool.showBitmap(Tool.getImageLoader(), actionContent.getThumb(),   action_image, Tool.getOptions(R.drawable.weibo_default_pic));		
                      } 
                      
					  //判断是否截止
		    	      long signend = actionContent.getSignend();
	    	          // signend is compared in seconds, and 0 means there is no deadline. For
	    	          // example, with signend 1000 and the clock at 1500 seconds, the label shows
	    	          // and the button hides.
	    	          if((System.currentTimeMillis() / 1000 > signend) && signend !=0)
	    	          {	  
	    	        	action_title_end.setVisibility(View.VISIBLE);
	    	        	action_sign_up_btn.setVisibility(View.GONE);
	    	        	isStoped = true;
	    	          }else{
	    	        	action_title_end.setVisibility(View.GONE);
	    	        	action_sign_up_btn.setVisibility(View.VISIBLE);
	    	          }  
	    	          
	    	          action_title.setText(actionContent.getTitle());
	    	          jion_total.setText("已 "+String.valueOf(actionContent.getTotal())+"人报名");
	    	          action_description_detail.setText(actionContent.getDescription());
	    	          action_adress_detail.setText(actionContent.getAddress());
	    	          limit_text.setText(actionContent.getGenderString());
	    	          number_text.setText(actionContent.getMaxJoin());
	    	          type_text.setText(actionContent.getType());
	    	          // The HTML body is loaded with no base URL, so relative links in it do not
	    	          // resolve; "about:blank" is the history URL.
	    	          action_wb.loadDataWithBaseURL(null,actionContent.getContent(), "text/html", "UTF-8", "about:blank");
	    	          // This mirrors the coordinate check in onClick, so the map button is shown
	    	          // only when it can open the map.
	    	          if(actionContent.isHasLatOrLng())
	    	          {
	    	        	  action_map_btn.setVisibility(View.VISIBLE);
	    	          }else{
	    	        	  action_map_btn.setVisibility(View.GONE);
	    	          }
	    	          
	    	          break;
				case 2:
					Tool.ShowToast(activity, getString(R.string.wrong_data_null));
					break;
				case 4:
    				Tool.ShowToast(activity, getString(R.string.net_isnot_response));
					break;
				default:
					break;
				}

			}
		};

		@Override
		protected int getLayoutId() {
			return R.layout.activity_action_detail ;
		}

	}
