/*
 * A web page screen whose kind comes from the aboutType extra. The statement page loads the splash
 * data's userUrl like any link page. The about page instead renders a small inline HTML page with
 * the app name and version.
 */
package com.drabetro.android;

import com.drabetro.btgdt.R;
import com.drabetro.model.SplashData;
import com.drabetro.tool.Tool;

/**
 * About (the "aboutType" extra 0): the app's name and version. Statement (1): the user agreement
 * the CMS names.
 */
public class DrabeTroAboutUs extends DrabeTroLinkErWeiMa {

	private boolean isAbout() {
		return getIntent().getIntExtra("aboutType", 0) == 0;
	}

	@Override
	protected String getPageTitle() {
		return getString(isAbout() ? R.string.txicon_setting_about : R.string.txicon_setting_statement);
	}

	@Override
	protected String getPageUrl() {
		// Uses the splash data DrabeTro already holds, or else fetches it through Tool. If neither
		// gives any, the url is null and the base load takes its no-url path.
		SplashData data = DrabeTro.getSplashData() != null ? DrabeTro.getSplashData() : Tool.fetchSplashData(this);
		return data == null ? null : data.userUrl;
	}

	@Override
	protected void load() {
		if (!isAbout()) {
			super.load();
			return;
		}
		String version = "";
		try {
			// If the lookup fails, the version stays empty and the page still shows.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The inline page skips the internet check that the base load makes.
		webView.loadDataWithBaseURL(null, "<html><body style=\"text-align:center;padding-top:60px\"><h2>"
				+ getString(R.string.app_name) + "</h2><p>版本 " + version + "</p></body></html>",
				"text/html", "UTF-8", null);
	}
}
