package com.drabetro.picture;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.drabetro.model.GroupPic;
import com.drabetro.tool.Tool;

import java.util.List;

/**
 * Picture wall of one category (the "catid" extra): the picture groups in a list, loaded by
 * ContentFootTask, with a button under it that loads them again.
 */
public class ContentActivity extends Activity implements View.OnClickListener {
	/** The groups the list shows. */
	public Pics newsLeft = new Pics();
	public InfosListAdapter listAdapter;
	public ListView newsListLayout;
	public ProgressBar newsButtonPro;
	public Button newsLoadMore;
	/** The row last touched, and 1 once a row was released. */
	public View selectedView;
	public int isDetailBcak = 0;
	/** 1 while a task loads. */
	private int flag = 0;
	private int catid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		catid = getIntent().getIntExtra("catid", 0);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		newsListLayout = new ListView(this);
		layout.addView(newsListLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		FrameLayout foot = new FrameLayout(this);
		newsLoadMore = new Button(this);
		newsLoadMore.setText("加载更多");
		newsLoadMore.setOnClickListener(this);
		foot.addView(newsLoadMore, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		newsButtonPro = new ProgressBar(this);
		newsButtonPro.setVisibility(View.INVISIBLE);
		foot.addView(newsButtonPro, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		layout.addView(foot);
		setContentView(layout);
		new ContentFootTask(this).execute(String.valueOf(catid));
	}

	@Override
	public void onClick(View v) {
		if (flag == 0)
			new ContentFootTask(this).execute(String.valueOf(catid));
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public boolean checkConnection() {
		return Tool.isInternet(this);
	}

	/** A column of picture groups. */
	public static class Pics {
		private List<GroupPic> groupPic;

		public List<GroupPic> getGroupPic() {
			return groupPic;
		}

		public void setGroupPic(List<GroupPic> groupPic) {
			this.groupPic = groupPic;
		}
	}
}
