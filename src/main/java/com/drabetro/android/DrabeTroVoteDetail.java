/*
 * Shows one vote item and lets the user choose options, submit a vote, and then see the results.
 * onCreate builds two lists from the same header layout: one for choosing options, with a submit
 * footer, and one for results. It reads the content id, marks the item as read in the local
 * database and starts a background fetch. The fetch and submit threads write voteContent,
 * backString and isVoteSuccess, then post integer codes to handler, which updates the views on the
 * main thread. Submitting builds a bracketed id list from the adapter's selection and opens
 * VoteCodeDialog, whose callback runs sendVote.
 */
package com.drabetro.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.adapter.VoteOptionsAdapter;
import com.drabetro.adapter.VoteOptionsResultAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.listener.ClickToVoterListener;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.User;
import com.drabetro.model.VoteContent;
import com.drabetro.model.VoteOption;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.VoteCodeDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 投票新闻详情
 * 
 */
public class DrabeTroVoteDetail extends DrabeTroAbscractActivity implements
		View.OnClickListener {
	private Activity activity;
	/**
	 * The header layout is inflated twice because each list needs its own header instance; every
	 * field ending in 1 belongs to headResultView and is filled in step with its twin.
	 */
	private View headDetailView;
	private View headResultView;
	private Button signSendBtn;
	private ListView vote_choiceList;
	private ListView show_result_choiceList;
	private TextView jion_what1;
	private TextView end_time1;
	private TextView news_title1;
	private TextView jion_total1;
	private TextView news_title;
	private TextView jion_total;
	private TextView jion_what;
	private TextView end_time;
	private TextView description_tv;
	private TextView description_tv1;
	private LinearLayout listview_layout;
	VoteContent voteContent;
	/**contentid**/
	private int contentid = 0;
	/** 投票是否成功 */
	private boolean isVoteSuccess = false;
	/** 投票是否结束 */
	private boolean isStoped = false;
	/** 投票是否开始 */
	private boolean isStarted = true;
	/** 参数 */
	private String getParam = "";
	/** 投票选择适配器 */
	private VoteOptionsAdapter voteOptionsAdapter = null;
	/**
	 * Rebuilt from voteOptions each time case 1 or case 2 of handler switches to the result list.
	 */
	private VoteOptionsResultAdapter voteOptionsResultAdapter = null;
	/** 投票选项 */
	ArrayList<VoteOption> selectOptions = null;
	/**投票选项内容**/
	private ArrayList<VoteOption> voteOptions;
	/** 加载器 */
	private ViewLoadTool mViewLoadTool;
	/** 出错后提示的返回信息 */
	private String backString = "";
	/**屏幕宽度(dp)**/
	int width ;
	/**是不是评选型**/
	boolean isPingXuanType = false;
	/**
	 * Builds both lists before reading the intent, because handler writes into their header views
	 * once data arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		width = DensityUtil.getWidthInDp(DrabeTroVoteDetail.this);
		MyRelativeLayout gRelativeLayout = (MyRelativeLayout)this.findViewById(R.id.all_layout);
		gRelativeLayout.setActivity(activity);

		// Starts as an empty object so the share text in onClick and the null check in the
		// send_btn branch have something to read before the fetch replaces it.
		voteContent = new VoteContent();

		TextView  send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity,cancel_btn,R.string.txicon_goback_btn);
		BgTool.setTextBgIcon(activity,send_btn,R.string.txicon_share_btn);
		send_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.TouPiaoApp));
		
		// --------初始化选择列表
		headDetailView = LayoutInflater.from(this).inflate(R.layout.activity_vote_head_detail, null);
		vote_choiceList = (ListView) findViewById(R.id.vote_choiceList);// 投票详情列表
		vote_choiceList.setSelector(R.color.transparent);
		vote_choiceList.setCacheColorHint(0);
		vote_choiceList.setVisibility(View.VISIBLE);
		vote_choiceList.addHeaderView(headDetailView);
		vote_choiceList.setDivider(null);
		vote_choiceList.setDividerHeight(0);
		View footerView = LayoutInflater.from(activity).inflate(
				R.layout.vote_item_button, null);
		signSendBtn = (Button) footerView.findViewById(R.id.signSendBtn);
		signSendBtn.setOnClickListener(this);// 添加按钮事件
		signSendBtn.setText(getString(R.string.SubmitBaoliao));
		// Passing false makes the footer row non-selectable; only signSendBtn's own listener
		// reacts to it.
		vote_choiceList.addFooterView(footerView, null, false);
		BgTool.setViewBgById(activity, R.id.signSendBtn);
		
		headResultView = LayoutInflater.from(this).inflate(R.layout.activity_vote_head_detail, null);
		show_result_choiceList = (ListView) findViewById(R.id.show_result_choiceList);// 投票结果列表
		show_result_choiceList.setVisibility(View.GONE);
		show_result_choiceList.setSelector(R.color.transparent);
		show_result_choiceList.setCacheColorHint(0);
		// The result list gets a header but no footer, so no submit button shows in result mode.
		show_result_choiceList.addHeaderView(headResultView);
		
		news_title = (TextView) headDetailView.findViewById(R.id.news_title);
		jion_total = (TextView) headDetailView.findViewById(R.id.jion_total);
		jion_what = (TextView) headDetailView.findViewById(R.id.jion_what);
		jion_what.setText(getString(R.string.jionVote));
		end_time = (TextView) headDetailView.findViewById(R.id.endtime);
		description_tv = (TextView) headDetailView.findViewById(R.id.description_tv);

		news_title1 = (TextView) headResultView.findViewById(R.id.news_title);
		jion_total1 = (TextView) headResultView.findViewById(R.id.jion_total);
		jion_what1 = (TextView) headResultView.findViewById(R.id.jion_what);
		jion_what1.setText(getString(R.string.jionVote));
		end_time1 = (TextView) headResultView.findViewById(R.id.endtime);
		description_tv1 = (TextView) headResultView.findViewById(R.id.description_tv);
		
		mViewLoadTool = new ViewLoadTool(activity, this);
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		
		// A missing extra reads as 0 and leaves contentid at 0, which later takes the empty-data
		// path.
		if (getIntent().getIntExtra("contentid", 0) != 0) {
			contentid = getIntent().getIntExtra("contentid", 0);
		}
		//---投票详情---
		mViewLoadTool.inLoading();
		// Inserts a read record only when Exist returns false; if a row for this id already
		// exists, this code leaves it unchanged.
		if (contentid != 0) {
			// --------修改消息为已读
			NewsDealInfo info = new NewsDealInfo();
			info.setContentid(contentid);
			info.setDealSuccess(0);
			info.setIsRead(1);
			NewsDealDBHelper dbHelper = new NewsDealDBHelper(this);
			if (!dbHelper.Exist(contentid)) {
				dbHelper.SynchronyData2DB(info);
			}
			// The helper is opened here only for this check, so it is closed before the fetch
			// starts.
			dbHelper.Close();
			// --------修改消息为已读
			requestContentDetail();
		} else {
			// Code 0 ends the loading state and shows the empty-data toast.
			Tool.SendMessage(handler, 0);

		}
	}
	
	/**
	 * Also called by the retry click; it hides the list while the fetch thread runs, and posts
	 * code 4 when there is no network.
	 */
	private void requestContentDetail(){
		if (Tool.isInternet(activity)) {
			listview_layout.setVisibility(View.GONE);
			new RequestNewsContentTask().start();
		} else {
			Tool.SendMessage(handler, 4);
		}
	}
	/**
	 * Created while the activity is built on the main thread, so every code posted from worker
	 * threads is handled there: 0 empty, 1 details, 2 vote done, 4 no response, 6 server message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 0：加载数据为空
				mViewLoadTool.afterLoading(false);
				Tool.ShowToast(activity,
						getString(R.string.wrong_data_null));
				break;
			case 1:// 1：处理新闻详情
				mViewLoadTool.dismissLoad();
				listview_layout.setVisibility(0);
				long start_time = voteContent.getStarttime();
				long end_time_ = voteContent.getEndtime();
				// The server times are in seconds, so milliseconds are divided by 1000 before
				// comparing.
				long currentTime = System.currentTimeMillis()/1000;
				//---投票是否开始--
				if(start_time!=0&&currentTime<start_time){
					isStarted = false;
					end_time.setText(getString(R.string.TouPiaoAppNotStart));
					end_time1.setText(getString(R.string.TouPiaoAppNotStart));
				}
				//---投票永远不停止---
				if(isStarted&&end_time_ == 0){
					end_time.setText(" ");
					end_time1.setText(" ");
				}
				//---投票未结束
				if(isStarted&&currentTime<=end_time_&&end_time_!=0){
					end_time.setText(TimeUtil.fmtLongEnu(new Date(
							(long) end_time_ * 1000))
							+ getString(R.string.HadEnd));
					end_time1.setText(TimeUtil.fmtLongEnu(new Date(
							(long) end_time_ * 1000))
							+ getString(R.string.HadEnd));
					isStarted  = true;
					isStoped = false;
				}
				//---投票结束---
				if(isStarted&&currentTime>end_time_&&end_time_!=0){
					end_time.setText(getString(R.string.TouPiaoAppHadStop));
					end_time1.setText(getString(R.string.TouPiaoAppHadStop));
					isStoped = true;
				}
				news_title.setText(voteContent.getTitle());
				news_title1.setText(voteContent.getTitle());
				jion_total.setText(String.valueOf(voteContent.getTotal()));
				jion_total1.setText(String.valueOf(voteContent.getTotal()));
				description_tv.setText(voteContent.getDescription());
				description_tv1.setText(voteContent.getDescription());
				news_title.setText(voteContent.getTitle());
				news_title1.setText(voteContent.getTitle());

				voteOptions = voteContent.getOptions();
				//---投票结果
				if (voteContent.isIsend()) {
					signSendBtn.setVisibility(View.GONE);
					show_result_choiceList.setVisibility(View.VISIBLE);
					vote_choiceList.setVisibility(View.GONE);
					voteOptionsResultAdapter = new VoteOptionsResultAdapter(
							voteOptions, activity);
					show_result_choiceList.setAdapter(voteOptionsResultAdapter);
				}else {
					//---投票---
					signSendBtn.setVisibility(View.VISIBLE);
					show_result_choiceList.setVisibility(View.GONE);
					vote_choiceList.setVisibility(View.VISIBLE);
					// A display value of "thumb" selects the other adapter mode; the last
					// constructor argument is true only here.
					if(Tool.isTwoStringEqual("thumb", voteContent.getDisplay())){
						//---评选模式
						isPingXuanType = true;
						// Max options 0 means every option may be chosen; with 5 options the limit
						// passed in is 5.
						if (voteContent.getMaxoptions() == 0) {
							voteOptionsAdapter = new VoteOptionsAdapter(voteOptions, activity,
									voteOptions.size(), isStoped,true);
						} else {
							voteOptionsAdapter = new VoteOptionsAdapter(voteOptions, activity,
									voteContent.getMaxoptions(), isStoped,true);
						}
					}else {
						if (voteContent.getMaxoptions() == 0) {
							voteOptionsAdapter = new VoteOptionsAdapter(voteOptions, activity,
									voteOptions.size(), isStoped,false);
						} else {
							voteOptionsAdapter = new VoteOptionsAdapter(voteOptions, activity,
									voteContent.getMaxoptions(), isStoped,false);
						}
					}
					vote_choiceList.setAdapter(voteOptionsAdapter);
				}
				
				break;
			// Unlike case 0, this calls afterLoading with true and also hides the list.
			case 4: // 4：网络未响应
				mViewLoadTool.afterLoading(true);
				listview_layout.setVisibility(View.GONE);
				ToastUtils.showToastMust(activity,
						R.string.net_isnot_response);
				break;
				
			// The vote thread has already replaced voteContent with the server's reply, so the
			// headers are refreshed from it; the button is hidden whether or not any options came
			// back.
			case 2:// 2：投票返回结果
				//---刷新
				Tool.ShowToast(activity, getString(R.string.TouPiaoAppSuccess));
				news_title.setText(voteContent.getTitle());
				news_title1.setText(voteContent.getTitle());
				jion_total.setText(String.valueOf(voteContent.getTotal()));
				jion_total1.setText(String.valueOf(voteContent.getTotal()));
				description_tv.setText(voteContent.getDescription());
				description_tv1.setText(voteContent.getDescription());
				news_title.setText(voteContent.getTitle());
				news_title1.setText(voteContent.getTitle());
				signSendBtn.setClickable(false);//不能按了
				signSendBtn.setVisibility(View.GONE);
				voteOptions = voteContent.getOptions();
				// With no options in the reply, the choice list stays visible but without the
				// submit button.
				if (!Tool.isObjectDataNull(voteOptions)) {
					show_result_choiceList.setVisibility(View.VISIBLE);
					vote_choiceList.setVisibility(View.GONE);
					voteOptionsResultAdapter = new VoteOptionsResultAdapter(
							voteOptions, activity);
					show_result_choiceList.setAdapter(voteOptionsResultAdapter);
				}
				break;
			// backString is set by sendVote before it posts this code.
			case 6:// 出错后提示的返回信息
				//---回调提醒---
				ToastUtils.showToastMust(activity,
						backString);
				break;
			default:
				break;
			}
		};
	};

	/**** 投票新闻详情网络连接 ****/
	public class RequestNewsContentTask extends Thread {
		@Override
		public void run() {
			// This runs off the UI thread and replaces voteContent before sending code 1. Any
			// exception is logged and code 4 is sent.
			try {
				//---返回信息--
				voteContent = DrabeTro.getApi().requestVoteNewsDetail(contentid);
				// A null result posts code 0 instead of code 1.
				if (!Tool.isObjectDataNull(voteContent)) {
					Tool.SendMessage(handler, 1);
				} else {
					Tool.SendMessage(handler, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 4);
			}
		}
	}

	/**
	 * The share text is built before the switch for every click, in the form
	 * title###shareurl###description; if a getter throws, it stays a single space.
	 */
	@Override
	public void onClick(View v) {
		String share_content = " ";
		try{
			share_content = voteContent.getTitle()+"###"+voteContent.getShareurl()+"###"+voteContent.getDescription();
		}catch(Exception e){
		}
		switch (v.getId()) {
		case R.id.cancel_btn:// 退出
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_btn:// 分享
			// Sharing needs both a real content id and fetched content.
			if(contentid==0||Tool.isObjectDataNull(voteContent)){
				ToastUtils.showToastMust(activity,
						R.string.FuntionCantBeUsed);
			}else{
				Tool.showShare(activity,false,null,share_content,voteContent.getShareurl(),voteContent.getThumb(),voteContent.getTitle());
			}
			break;
		case R.id.re_content_with_imageView:
			// Shows loading again and repeats the fetch.
			mViewLoadTool.inLoading();
			requestContentDetail();
			break;
		case R.id.signSendBtn://--提交--
			// Read before the checks so it can be handed to MyClickToVote.
			User user = Tool.fetchUserInfo(activity);
			// The checks run in this order: already voted, not started, stopped, and only then the
			// selection.
			if(isVoteSuccess){
				Tool.showSureDialog(activity,getString(R.string.WenXinTip), getString(R.string.TouPiaoAppHadSuccess));
			}else{
				if(!isStarted){
					Tool.showSureDialog(activity,getString(R.string.WenXinTip), getString(R.string.TouPiaoAppNotStart));
				}else if(isStoped){
					Tool.showSureDialog(activity,getString(R.string.WenXinTip), getString(R.string.TouPiaoAppHadStop));
				}else {
					//---1选择投票项
					if (!Tool.isObjectDataNull(voteOptionsAdapter)
							&& VoteOptionsAdapter.getBackList().size() != 0) {
						selectOptions = VoteOptionsAdapter.getBackList();
						// One id of 7 gives "[7]"; ids 3, 5 and 9 append "[3", ",5" and ",9]",
						// giving "[3,5,9]".
						if (selectOptions.size() == 1) {
							getParam = "["
									+ selectOptions.get(0).getOptionid() + "]";
						} else {
							StringBuilder idString = new StringBuilder();
							for (int i = 0, count = selectOptions.size(); i < count; i++) {
								if (i == 0) {
									idString.append("["+ selectOptions.get(i).getOptionid());
								} else if (i == selectOptions.size() - 1) {
									idString.append(","
											+ selectOptions.get(i).getOptionid()+"]");
								} else {
									idString.append(","
											+ selectOptions.get(i).getOptionid());
								}
							}
							getParam = idString.toString();
						}
						if(Tool.isStringDataNull(getParam)){
							ToastUtils.showToastMust(activity,
									R.string.HadNotChooseItem);
						}else{
							// The dialog takes the content id and a MyClickToVote; when its code
							// is entered, toComment runs sendVote. The keyboard is opened for
							// comment_text.
							VoteCodeDialog voteCodeDialog = new VoteCodeDialog(activity,
									new MyClickToVote(user),contentid);
							voteCodeDialog.show();
							Tool.showSoftInput(activity, voteCodeDialog.comment_text);
						}
					} else {
						ToastUtils.showToastMust(activity,
								R.string.HadNotChooseItem);
					}

				}
			}
			break;

		default:
			break;
		}
	}
	/**发送投票评论**/
	public class MyClickToVote extends ClickToVoterListener {
		private User user;

		public MyClickToVote() {
		}

		/**
		 * Keeps the user so that toComment can pass its auth to sendVote.
		 */
		public MyClickToVote(User user) {
			super();
			this.user = user;
		}
		/**
		 * Runs the base handling first, then submits with the code and session id from the dialog.
		 */
		@Override
		public void toComment(String code, String sessionid) {
			super.toComment(code, sessionid);
			sendVote(user, code, sessionid);
		}

	}
	/**发送投票**/
	private void sendVote(final User user,final String code,final String sessionid) {
		// Runs off the main thread and reads getParam as built at click time. On success, the
		// reply's data replaces voteContent and isVoteSuccess is set, so later clicks show the
		// already-voted dialog. On failure, a non-empty server message posts code 6, otherwise
		// code 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jSonObject = DrabeTro.getApi().requestToVote(contentid, getParam,
							user.getUserauth(), code, sessionid);
					if (jSonObject.getBoolean("state")) {
						voteContent = new VoteContent(jSonObject.getJSONObject("data"));
						if (!Tool.isObjectDataNull(voteContent)) {
							isVoteSuccess = true;
							Tool.SendMessage(handler, 2);
						} else {
							Tool.SendMessage(handler, 0);
						}
					}else{
						backString = jSonObject.getString("message");
						if(!Tool.isStringDataNull(backString)){
							Tool.SendMessage(handler, 6);
						}else{
							Tool.SendMessage(handler, 0);
						}
						
					}
				} catch (ApiException | JSONException | DataInvalidException e) {
					Tool.SendMessage(handler, 0);
				}
			}
		}).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with CloseMe.add in onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Back finishes with the same animation as the cancel button; every other key goes to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
	        return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onCreate looks up views right after super.onCreate, so this layout must contain ids such as
	 * all_layout, vote_choiceList and listview_layout.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_vote_detail;
	}

}
