/*
 * Declares what an activity exposes for a sliding menu: setting the behind view, getting the menu,
 * and switching between content, menu and secondary menu.
 */
package com.drabetro.slidemenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.drabetro.slidemenu.SlidingMenu;

public interface SlidingActivityBase {
	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	void setBehindContentView(View view);

	void setBehindContentView(int layoutResID);

	SlidingMenu getSlidingMenu();

	void toggle();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	void setSlidingActionBarEnabled(boolean enabled);
}
