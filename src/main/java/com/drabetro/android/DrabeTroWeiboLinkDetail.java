package com.drabetro.android;

/** A link inside a weibo, an article or a vote option: the "vedioUrl" extra, titled by "title". */
public class DrabeTroWeiboLinkDetail extends DrabeTroLinkErWeiMa {

	@Override
	protected String getPageUrl() {
		return getIntent().getStringExtra("vedioUrl");
	}

	@Override
	protected String getPageTitle() {
		return getIntent().getStringExtra("title");
	}
}
