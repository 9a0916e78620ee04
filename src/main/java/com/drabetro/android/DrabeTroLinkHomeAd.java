package com.drabetro.android;

import android.content.Intent;

import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.tool.Tool;

/**
 * The page of the splash ad (the "content" extra). The splash closes when the ad is opened, so
 * leaving this page goes on to the first screen.
 */
public class DrabeTroLinkHomeAd extends DrabeTroLinkErWeiMa {

	@Override
	public void finish() {
		startActivity(new Intent(this, Tool.isSlideMenu() ? DrabeTroActivity.class : DrabeTroTabActivity.class));
		super.finish();
	}
}
