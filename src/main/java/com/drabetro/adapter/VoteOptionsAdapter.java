/*
 * Lets the user pick vote options, either as text rows or as picture rows with a vote count.
 * maxselect of 1 switches to single choice, and any other value gives multi-choice capped at
 * maxselect. The per-position selection map and the option list are static, so the static
 * getBackList can be called from outside to collect the chosen options; every new adapter replaces
 * both. Each row click updates the map and then calls getBackList. When isStop is set, clicks only
 * show a dialog, and in picture mode a click on the image opens the option's link.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroWeiboLinkDetail;
import com.drabetro.btgdt.R;
import com.drabetro.model.VoteOption;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.HashMap;

public class VoteOptionsAdapter extends BaseAdapter {
	/**
	 * Keys are positions from 0 to size-1, every one filled by initDate. getBackList depends on
	 * there being no gaps, because it unboxes each value.
	 */
	private static HashMap<Integer,Boolean> isSelected;
	private static ArrayList<VoteOption> voteOptionslist;
	private Context context;
	private int checkNum=0; //记录选中的条目数量
	private LayoutInflater inflater = null;
	private int maxselect; //可选中的条目数量
	/**
	 * Filled in getView with the most recently bound checkbox for each position.
	 */
	private HashMap<Integer,CheckBox> checkBoxs;
	private boolean isStop;
	/**
	 * In single-choice mode this is the checked row, but while initPo is true every row is drawn
	 * unchecked, so no option looks chosen before the first click.
	 */
	private int curPo=0;//当前选中的position	
	private boolean initPo=true;//第一次打开
	private boolean isRadio=false;//是否单选
	private boolean isPicVoteType=false; //是否是图片投票
	private ColorStateList text_choosefirsttext_color;
	private ColorStateList text_secondtext_color;
	/** 
     * 屏幕的宽度 ，图片投票时用来计算图片宽度
     */
	int width;
	public VoteOptionsAdapter(ArrayList<VoteOption> voteOptionslist,Activity context,int maxselect,boolean isStop,boolean isPicVoteType){
	   this.context=context;
	   inflater = LayoutInflater.from(context);
       isSelected= new HashMap<Integer, Boolean>();  
       checkBoxs=new HashMap<Integer, CheckBox>();  
       this.maxselect=maxselect;
       this.isStop=isStop;
       VoteOptionsAdapter.voteOptionslist=voteOptionslist;
       this.isPicVoteType=isPicVoteType;
       //得到屏幕的宽度
       width=DrabeTro.getmDeviceWidth();
       // The screen size is cached in DrabeTro; it is measured from the window only when no width
       // has been stored yet, and both dimensions are saved.
       if(width==0){
    	   DisplayMetrics dm=new DisplayMetrics();
    	   context.getWindowManager().getDefaultDisplay().getMetrics(dm);//得到当前屏幕的像素 
           DrabeTro.setmDeviceHeight(dm.heightPixels);
           DrabeTro.setmDeviceWidth(dm.widthPixels);
		width=dm.widthPixels;
       }
       // Only 1 enables single choice. With 0, multi-choice mode refuses every first selection,
       // because checkNum < 0 is false and the limit dialog appears.
       if (maxselect==1) {
			isRadio=true;
		}
       Resources resource = context.getBaseContext().getResources();
       text_choosefirsttext_color= resource.getColorStateList(R.color.text_choosefirsttext_color);
       text_secondtext_color= resource.getColorStateList(R.color.text_choosesecondtext_color);
       initDate();  
	}
   /**
    * Resets every position to false. Single-choice clicks call it again to clear the previous
    * choice.
    */
   private void initDate(){  
        for(int i=0;i<voteOptionslist.size();i++)  
        {  
            getIsSelected().put(i, false);  
        }  
    }  
	@Override
	public int getCount() {
		return voteOptionslist.size();
	}
	@Override
	public Object getItem(int i) {
		return voteOptionslist.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder holder;
		if (convertView == null) {
			holder=new Holder();
			if (isPicVoteType) {
				convertView=inflater.inflate(R.layout.vote_choose_pic_item,null);
				holder.tv_num=(TextView)convertView.findViewById(R.id.num_tv);
				holder.im=(ImageView)convertView.findViewById(R.id.item_im);
				//动态修改图片大小
				RelativeLayout.LayoutParams layoutParams  = (RelativeLayout.LayoutParams) holder.im.getLayoutParams();
				// The picture is 56dp narrower than the screen and has a 4:3 aspect. For example,
				// with a 1080 px screen and dip2px returning 168, w is 912 and the height is 684.
				// This sizing runs only at inflation.
				int w=width-DensityUtil.dip2px(context, 56.0f);
				layoutParams.height=3*w/4;
				layoutParams.width=w;
				Tool.SystemOut(""+layoutParams.height);
				Tool.SystemOut(""+layoutParams.width);
				holder.im.setLayoutParams(layoutParams);
			}else {
				convertView=inflater.inflate(R.layout.vote_choose_item,null);
			}
			holder.item_choose_tv=(TextView)convertView.findViewById(R.id.item_choose_tv);
			holder.tv=(TextView)convertView.findViewById(R.id.item_tv);
			holder.cb=(CheckBox)convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		}else {
			holder=(Holder)convertView.getTag();
		}
		final View item=convertView;
		final CheckBox checkBox=holder.cb;
		final TextView tv_chooset = holder.item_choose_tv;
		checkBoxs.put(position,checkBox);
		final VoteOption voteOption=voteOptionslist.get(position);
		holder.tv.setText(voteOption.getName());
		// The checked state comes from curPo, not from the map; the initPo block below overrides
		// it until the first click.
		if (isRadio) {//单选,点击事件不一样
			//当前position标记已选，其余position标记未选
			if (position==curPo) {
				holder.cb.setChecked(true);
				if (isPicVoteType) {
					setTextStyle(tv_chooset, true);
				}
			}else {
				holder.cb.setChecked(false);
				if (isPicVoteType) {
					setTextStyle(tv_chooset, false);
				}
			}
			//第一次进来时全部标记未选
			if (initPo) {
				holder.cb.setChecked(false);
				if (isPicVoteType) {
					setTextStyle(tv_chooset, false);
				}
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isStop) {
						Tool.showSureDialog(context, context.getString(R.string.WenXinTip), context.getString(R.string.HadStop));
						return;
					}
					//更新当前点击条目位置
					initPo=false;
					curPo=position;
					//添加该view到isSelected中记录
					getIsSelected().put(position, checkBox.isChecked());
					//如果该view的aBox未被选中，则选中并更新isSelected数据且自动更新原已选中的View的aBox
					if (!checkBox.isChecked()) {//当前未被选中
						checkBox.toggle();//改变选中状态
						initDate();//清空缓存中aBox数据，更新数据为false
						getIsSelected().put(position, true);
						// The other visible rows must redraw so that their boxes follow the new
						// curPo; clicking an already checked row changes nothing.
						notifyDataSetChanged();//通知数据改变，重新加载Listview
					}
					getBackList();//取到列表中已选中的数据
				}
			});
		}else{
			//设置每个CheckBox的初始状态
			final boolean isChecked=getIsSelected().get(position);
			holder.cb.setChecked(isChecked);
			if (isPicVoteType) {
				setTextStyle(tv_chooset, isChecked);
			}
			item.setOnClickListener(new View.OnClickListener() {//点击事件
				@Override
				public void onClick(View v) {
					if (isStop) {
						Tool.showSureDialog(context, context.getString(R.string.WenXinTip), context.getString(R.string.HadStop));
					}else {
						// Below the cap, a click toggles either way. At the cap, only unchecking
						// is allowed. For example, with maxselect 3 and three boxes checked, a
						// fourth box shows OverItemNumber, and unchecking one brings checkNum to
						// 2, which allows the next pick.
						if (checkNum<maxselect) {
							//如果当前的checkbox是选中的状态的话，点击则变为未选中状态，计数-1
							if (checkBox.isChecked()) {
								checkBox.toggle();//改变checkBox的状态
								getIsSelected().put(position, checkBox.isChecked());//添加该条目的状态
								checkNum--;//计数减1
								if (isPicVoteType) {
									setTextStyle(tv_chooset, false);
								}
							}else {
								//若当前的checkbox是未选中的状态，则点击则变为选中状态，计数+1
								checkBox.toggle();//改变checkBox的状态
								getIsSelected().put(position, checkBox.isChecked());//添加该条目的状态
								checkNum++;//计数加1
								if (isPicVoteType) {
									setTextStyle(tv_chooset, true);
								}
							}
						}else {
							//点击数大于了最大可点击数，此时如果当前选中的是未选中状态，则弹出提示
							if (checkBox.isChecked()) {
								checkBox.toggle();//改变checkBox的状态
								getIsSelected().put(position, checkBox.isChecked());//添加该条目的状态
								checkNum--;//计数减1
								if (isPicVoteType) {
									setTextStyle(tv_chooset, false);
								}
							}else {
								Tool.showSureDialog(context, context.getString(R.string.WenXinTip), context.getString(R.string.OverItemNumber));
							}
						}
					}
					// Runs after every click, even when the vote is stopped; the list it returns
					// is discarded here.
					getBackList();
				}
			});
		}
		if (isPicVoteType) {
			//下载图片
			Tool.showBitmap(Tool.getImageLoader(), voteOption.getThumb(), holder.im, Tool.getOptions(R.drawable.weibo_default_pic));
			//填充票数
			int votes=voteOption.getVotes();
			// A count of zero hides the label rather than showing 0票.
			if (votes==0) {
				holder.tv_num.setVisibility(View.GONE);
			}else {
				holder.tv_num.setText(votes+"票");
				holder.tv_num.setVisibility(View.VISIBLE);
			}
			holder.im.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// An empty link only logs; otherwise the link and a fixed title are passed to
					// the detail screen.
					if (Tool.isStringDataNull(voteOption.getLink())) {
						Tool.SystemOut(voteOption.getLink()+"链接是空");
					}else {
						Intent intent=new Intent(context,DrabeTroWeiboLinkDetail.class);
						intent.putExtra("vedioUrl",voteOption.getLink());
						intent.putExtra("title", "内部跳转");
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}
	 public static HashMap<Integer,Boolean> getIsSelected(){  
	        return isSelected;  
	    }  
	 
	    public static void setIsSelected(HashMap<Integer,Boolean> isSelected){  
	        VoteOptionsAdapter.isSelected = isSelected;  
	    }  
		class Holder{
			CheckBox cb;
			TextView tv;
			TextView item_choose_tv;
			TextView tv_num;
			ImageView im;
		}
	    /**
	     * Walks the positions 0 to map.size()-1 and collects the options marked true, in list
	     * order. If the map held a key without a matching option, voteOptionslist.get would throw.
	     */
	    public static ArrayList<VoteOption> getBackList() {
			ArrayList<VoteOption> backVoteOptionslist=new ArrayList<VoteOption>();
			HashMap<Integer,Boolean> map=getIsSelected();
			int size=map.size();
			for (int i = 0; i < size; i++) {
				if (getIsSelected().get(i)) {
					backVoteOptionslist.add(voteOptionslist.get(i));
				}
			}
			return backVoteOptionslist;
		}
	    /**
	     *  设置文本样式
	     */
		public void setTextStyle(TextView tv_chooset,boolean isChoose){
			if (isChoose) {//已选
				tv_chooset.setText("已选择");
				tv_chooset.setTextColor(text_choosefirsttext_color);
			}else {
				tv_chooset.setText("请选择");
				tv_chooset.setTextColor(text_secondtext_color);
			}
		}
}
