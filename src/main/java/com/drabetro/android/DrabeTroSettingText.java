/*
 * Shows the available text sizes as a list, each sample drawn in its own size, and saves the
 * tapped choice to the app settings. `onCreate` registers the screen with `CloseMe` and calls
 * `initView`. `initView` wires the title bar and posts message 0, and the handler then attaches
 * the adapter. Each row compares its position with the stored text-size position to decide whether
 * to show the check icon. Tapping a row stores both the size and its position, then closes the
 * screen.
 */
package com.drabetro.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.api.Config;
import com.drabetro.btgdt.R;
import com.drabetro.model.AppSettingConfig;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

public class DrabeTroSettingText extends DrabeTroAbscractActivity implements
		View.OnClickListener {

	private Activity activity;

	// 顶部标题
	private TextView title_tv;

	// 布局相关
	private ListView setting_textfont_listview;

	/**
	 * 首先执行这个方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加到关闭队列
		CloseMe.add(this);

		this.activity = this;
		// 设置标题背景
		BgTool.setTitleBg(activity);
		// `initView` must run after `activity` is assigned, because it passes `activity` to
		// `BgTool` and to the layout.
		initView();
	}

	public void initView() {
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		// Hidden, because tapping a row already saves and closes the screen.
		send_btn.setVisibility(View.GONE);

		// 设置标题
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.SettingTextSize));
		send_btn.setText(getString(R.string.finish));
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		send_btn.setBackgroundResource(R.drawable.btn_blue_status);
		cancel_btn.setOnClickListener(this);

		// 设置listview
		setting_textfont_listview = (ListView) findViewById(R.id.setting_textfont_listview);

		MyRelativeLayout my_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
		my_layout.setActivity(activity);
		// 通知Handler加载列表
		Tool.SendMessage(handler, 0);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both buttons close the screen with the same exit animation (mode 1).
		switch (id) {
		// 左上角返回图标
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;

		case R.id.send_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		}
	}

	// 接收其他线程消息的Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setting_textfont_listview.setAdapter(new settingFontAdapter());
				break;
			}
		}
	};

	/**
	 * Row count comes from `Config.FontSize`, and `Config.Size` is indexed by the same position,
	 * so `Size` must be at least as long as `fontSize`.
	 */
	class settingFontAdapter extends BaseAdapter {
		private ImageView setting_selectd_btn;
		/**
		 * Shared by every row: each `getView` call replaces it, and a row's click handler writes
		 * to whichever instance was fetched last.
		 */
		private AppSettingConfig appSettingConfig;
		String[] fontSize = Config.FontSize;
		int[] Size = Config.Size;

		@Override
		public int getCount() {
			return fontSize.length;
		}

		@Override
		public String getItem(int position) {
			return fontSize[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and `convertView` is ignored, so each row
			// rereads the settings below.
			View view = LayoutInflater.from(activity).inflate(R.layout.activity_setting_item, null);
			TextView setting_selectd_text = (TextView) view.findViewById(R.id.setting_selectd_text);
			final ImageView setting_selectd_btn = (ImageView) view.findViewById(R.id.setting_selectd_btn);
			setting_selectd_text.setText(fontSize[position]);
			setting_selectd_text.setTextSize(Size[position]);
			appSettingConfig = Tool.fetchSettingConfig(activity);
				// Only the row whose position equals the stored one shows the check. For example,
				// a stored position of 2 marks just the third row.
				if (position == appSettingConfig.getTextSizePositon()) {
						setting_selectd_btn.setVisibility(View.VISIBLE);
				}else {
					setting_selectd_btn.setVisibility(View.GONE);
				}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The pixel size and its index are saved together: the index drives the check
					// mark, and the size is the value applied elsewhere.
					appSettingConfig.setTextSize(Size[position]);
					appSettingConfig.setTextSizePositon(position);
					Tool.storeSettingConfig(activity, appSettingConfig);
					setting_selectd_btn.setVisibility(View.VISIBLE);
					// The refresh only matters until the `finish` just below takes effect.
					settingFontAdapter.this.notifyDataSetChanged();
					activity.finish();
				}
			});
			return view;
		}
	}

	// 监听暂停事件
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 监听重新开始事件
	@Override
	protected void onResume() {
		// Analytics resume is reported before `super.onResume`, while pause is reported after
		// `super.onPause`.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	// 销毁当前窗口，并从退出栈中删除
	@Override
	protected void onDestroy() {
		// Pairs with `CloseMe.add` in `onCreate`, so a destroyed screen is not closed again later.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	// 重写按键监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the cancel button, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		// The layout that supplies every view id looked up in `initView`.
		return R.layout.activity_setting_textsize;
	}

}
