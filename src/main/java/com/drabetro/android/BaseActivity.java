/*
 * Base activity that builds a two-sided sliding menu. The behind view holds a NewLeftFragment in
 * menu_frame, and the secondary menu holds a MenuRightFragment in new_menu_frame. Each subclass
 * passes its title resource through the constructor. The static column list is shared with
 * subclasses and other code.
 */
package com.drabetro.android;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.drabetro.btgdt.R;
import com.drabetro.model.Column;
import com.drabetro.slidemenu.SlidingMenu;
import com.drabetro.slidemenu.app.SlidingFragmentActivity;
import com.drabetro.view.NewLeftFragment;
import com.drabetro.view.drag.MenuRightFragment;

import java.util.List;

public class BaseActivity extends SlidingFragmentActivity {

	protected Fragment mFrag;
	private int mTitleRes;
	
	public static List<Column> column;
	
	/**
	 * The title resource is stored here and only applied in onCreate, so subclasses must pass a
	 * valid string id.
	 */
	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Build.VERSION.SDK is a string, so it is parsed first; the theme is applied only on API
	    // levels above 14.
	    if(Integer.parseInt(Build.VERSION.SDK) > 14)
		{
     		setTheme(R.style.Apptheme);
 		}
		int width = ((WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		
		setTitle(mTitleRes);
		// requestWindowFeature has to run before any content view is set, so it comes before
		// setBehindContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉默认的标题头
		setBehindContentView(R.layout.menu_frame);
		// On a restore the fragment manager has already re-added the menu fragment, so it is
		// looked up instead of adding a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new NewLeftFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (Fragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// 左右两侧菜单
		sm.setMode(2);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		// The behind offset is a raw pixel value here, not a dimension resource.
		sm.setBehindOffset(120 );
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(1);
		sm.setSecondaryMenu(R.layout.new_menu_frame);
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.new_menu_frame, new MenuRightFragment())
			.commit();

	}


}
