/*
 * Binds a list of CmsWeibo posts into rows whose child views are cached in a Holder stored as each
 * row's tag. Each row shows the author avatar and VIP flag, a friendly time, the post text with
 * clickable links and colored topics and mentions, the source and the counts. It also shows an
 * optional video thumbnail, up to three image thumbnails and, when the post has a source, a nested
 * repost block built the same way. Row taps open DrabeTroWeiboDetail with the post id and the
 * follower counts given to the constructor. The three refresh overrides fetch WeiboData through
 * the shared Api: a full reload, or the next page after an item's lastid and lasttime.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroWeiboDetail;
import com.drabetro.android.DrabeTroWeiboLinkDetail;
import com.drabetro.api.Api;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.model.CmsWeibo;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.WeiboData;
import com.drabetro.model.WeiboImage;
import com.drabetro.model.WeiboUser;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboListAdapter extends DrabeTroListAdapter {
	Activity activity;
	private List<CmsWeibo> cmsWeibos;
	/**
	 * Set once in the constructor and copied unchanged into every detail intent under "Followers",
	 * with following under "Following".
	 */
	private int followers;
	private int following;
	/**
	 * Taken from DrabeTro.getApi() at construction; only the refresh methods use it.
	 */
	Api api;
	int catid;
	String keywords;
	boolean isRefresh = true;
	String lastRequestTime;

	public WeiboListAdapter(Activity activity, List<CmsWeibo> cmsWeibos,
			int followers, int following) {
		this.cmsWeibos = cmsWeibos;
		this.activity = activity;
		api = DrabeTro.getApi();
		this.followers = followers;
		this.following = following;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final because the click listeners below capture this post, and each listener
		// must open the post of this position.
		final CmsWeibo cmsWeibo = cmsWeibos.get(position);
		final WeiboUser user = cmsWeibo.getUser();
		Holder holder;
		// A view is inflated and its children looked up only the first time; recycled views reuse
		// the tagged Holder. Every section below therefore sets visibility and content in all of
		// its branches, or a recycled row would keep the state of the post it showed before.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.app_weibo_list, null);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.weibo_ctime = (TextView) convertView
					.findViewById(R.id.weibo_ctime);
			holder.weibo_content = (TextView) convertView
					.findViewById(R.id.weibo_content);
			holder.weibo_from = (TextView) convertView
					.findViewById(R.id.weibo_from);
			holder.weibo_report_count = (TextView) convertView
					.findViewById(R.id.weibo_report_count);
			holder.weibo_comment_count = (TextView) convertView
					.findViewById(R.id.weibo_comment_count);
			holder.user_header = (ImageView) convertView
					.findViewById(R.id.user_header);
			holder.user_header_flag = (ImageView) convertView
					.findViewById(R.id.user_header_flag);
			holder.weibo_images = (LinearLayout) convertView
					.findViewById(R.id.weibo_images);
			holder.vedio_show = (ImageView) convertView
					.findViewById(R.id.vedio_show);
			holder.vedio_show_layout = (RelativeLayout) convertView
					.findViewById(R.id.vedio_show_layout);
			holder.weibo_report_content_layout = (LinearLayout) convertView
					.findViewById(R.id.weibo_report_content_layout);
			holder.weibo_report_content = (TextView) convertView
					.findViewById(R.id.weibo_report_content);
			holder.weibo_report_vedio_show_layout = (RelativeLayout) convertView
					.findViewById(R.id.weibo_report_vedio_show_layout);
			holder.weibo_report_vedio_show = (ImageView) convertView
					.findViewById(R.id.weibo_report_vedio_show);
			holder.weibo_report_images = (LinearLayout) convertView
					.findViewById(R.id.weibo_report_images);
			holder.weibo_report__from = (TextView) convertView
					.findViewById(R.id.weibo_report__from);
			holder.weibo_report__comment_count = (TextView) convertView
					.findViewById(R.id.weibo_report__comment_count);
			holder.weibo_report__report_count = (TextView) convertView
					.findViewById(R.id.weibo_report__report_count);
			holder.weibo_images1 = (ImageView) convertView
					.findViewById(R.id.weibo_images1);
			holder.weibo_images2 = (ImageView) convertView
					.findViewById(R.id.weibo_images2);
			holder.weibo_images3 = (ImageView) convertView
					.findViewById(R.id.weibo_images3);
			holder.weibo_report_images1 = (ImageView) convertView
					.findViewById(R.id.weibo_report_images1);
			holder.weibo_report_images2 = (ImageView) convertView
					.findViewById(R.id.weibo_report_images2);
			holder.weibo_report_images3 = (ImageView) convertView
					.findViewById(R.id.weibo_report_images3);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The listener is replaced on each bind so the captured cmsWeibo is the current one, not
		// the post the recycled view showed earlier.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", cmsWeibo.getId());
				intent.putExtra("Followers", followers);
				intent.putExtra("Following", following);
				intent.setClass(activity, DrabeTroWeiboDetail.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});
		Tool.showBitmap(Tool.getImageLoader(), user.getPhoto(),
				holder.user_header, Tool.getOptions(R.drawable.tx));
		// Only an isvip value of exactly 1 shows the flag; resource 0 clears the background so a
		// recycled row drops a previous author's flag.
		if (user.getIsvip() == 1) {
			holder.user_header_flag
					.setBackgroundResource(R.drawable.weibo_v_yellow);
		} else {
			holder.user_header_flag.setBackgroundResource(0);
		}
		holder.user_name.setText(user.getNickname());
		// created must parse as an Integer; on failure the exception is dropped and the time label
		// is cleared.
		try {
			holder.weibo_ctime.setText(TimeUtil.friendlyTime(Integer
					.valueOf(cmsWeibo.getCreated())));
		} catch (Exception e) {
			holder.weibo_ctime.setText("");
		}
		try {
			// Links are opened in-app; topics (#...#) and mentions (@...) are only colored
			Pattern pattern = Pattern
					.compile("((http://|https://){1}[\\w\\.\\-/:]+)|(#(.+?)#)|(@[\\u4e00-\\u9fa5\\w\\-]+)");
			Matcher matcher = pattern.matcher(cmsWeibo.getText());
			SpannableString spannableString = new SpannableString(
					cmsWeibo.getText());
			while (matcher.find()) {
				String temp = spannableString.toString().substring(
						matcher.start(), matcher.end());
				// Matches are sorted by substring: any match containing "http" gets a MyURLSpan,
				// and every other match gets only the link color.
				if (temp.contains("http")) {
					spannableString.setSpan(
							new MyURLSpan(temp, activity), matcher.start(),
							matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else {
					spannableString.setSpan(
							new ForegroundColorSpan(Color.argb(0xff, 54, 108,
									142)), matcher.start(), matcher.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.weibo_content.setText(spannableString);
			// When Linkify finds a web address, it adds its own URL spans and installs a link
			// movement method on the view; that method is what lets clickable spans receive taps.
			Linkify.addLinks(holder.weibo_content, Linkify.WEB_URLS);
		} catch (Exception e) {
			// A null text makes the matcher or the SpannableString throw, so a null or failing
			// text is shown plain, without spans.
			holder.weibo_content.setText(cmsWeibo.getText());
		}
		// A pure repost with no own text gets the Weibo_repost string in place of the empty body.
		// Only this branch replaces the text set above.
		if (Tool.isStringDataNull(cmsWeibo.getText())
				&& !Tool.isObjectDataNull(cmsWeibo.getSource())) {
			holder.weibo_content.setText(activity
					.getString(R.string.Weibo_repost));
		} else {
			holder.weibo_content.setVisibility(View.VISIBLE);
		}
		holder.weibo_from.setText(activity.getString(R.string.WeiboFrom)
				+ cmsWeibo.getFrom());
		// Appending "" turns the count into a String, so setText takes the text overload; an int
		// alone would be read as a resource id.
		holder.weibo_report_count.setText(cmsWeibo.getReposts() + "");
		holder.weibo_comment_count.setText(cmsWeibo.getComments() + "");
		// The video area appears only when a thumbnail URL exists, and it is hidden otherwise so
		// recycled rows lose an old video.
		if (!Tool.isStringDataNull(cmsWeibo.getVideoThumb())) {
			holder.vedio_show_layout.setVisibility(View.VISIBLE);
			holder.vedio_show.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
					// The video URL and post text go to DrabeTroWeiboLinkDetail under the same
					// "vedioUrl" and "title" keys that MyURLSpan uses for plain links.
					intent.putExtra("vedioUrl", cmsWeibo.getVideoUrl());
					intent.putExtra("title", cmsWeibo.getText());
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
				}
			});
			Tool.showBitmap(Tool.getImageLoader(), cmsWeibo.getVideoThumb(),
					holder.vedio_show, Tool
							.getOptions(R.drawable.weibo_default_pic));
		} else {
			holder.vedio_show_layout.setVisibility(View.GONE);
		}
		// A row shows at most three thumbnails. A count of 1 fills slot 1, 2 fills slots 1 and 2,
		// and anything larger fills all three. Five images, for example, show only get(0) to
		// get(2). Unused slots are set to GONE for recycled rows. A null image list throws, and
		// the catch hides the whole image row.
		try {
			if (cmsWeibo.getWeiboImages().size() > 0) {
				holder.weibo_images.setVisibility(View.VISIBLE);
				switch (cmsWeibo.getWeiboImages().size()) {
				case 1:
					holder.weibo_images1.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(),
							cmsWeibo.getWeiboImages().get(0).getMhumb(),
							holder.weibo_images1, Tool
									.getOptions(R.drawable.weibo_default_pic));
					holder.weibo_images2.setVisibility(View.GONE);
					holder.weibo_images3.setVisibility(View.GONE);
					break;
				case 2:
					holder.weibo_images1.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(),
							cmsWeibo.getWeiboImages().get(0).getMhumb(),
							holder.weibo_images1, Tool
									.getOptions(R.drawable.weibo_default_pic));
					holder.weibo_images2.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(),
							cmsWeibo.getWeiboImages().get(1).getMhumb(),
							holder.weibo_images2, Tool
									.getOptions(R.drawable.weibo_default_pic));
					holder.weibo_images3.setVisibility(View.GONE);
					break;
				default:
					holder.weibo_images1.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(),
							cmsWeibo.getWeiboImages().get(0).getMhumb(),
							holder.weibo_images1, Tool
									.getOptions(R.drawable.weibo_default_pic));
					holder.weibo_images2.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(),
							cmsWeibo.getWeiboImages().get(1).getMhumb(),
							holder.weibo_images2, Tool
									.getOptions(R.drawable.weibo_default_pic));
					holder.weibo_images3.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(),
							cmsWeibo.getWeiboImages().get(2).getMhumb(),
							holder.weibo_images3, Tool
									.getOptions(R.drawable.weibo_default_pic));
					break;
				}
			} else {
				holder.weibo_images.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			holder.weibo_images.setVisibility(View.GONE);
		}
		// The repost block needs both a source object and source text that Tool does not report as
		// null. Otherwise the whole block is hidden.
		if (!Tool.isObjectDataNull(cmsWeibo.getSource())
				&& !Tool.isStringDataNull(cmsWeibo.getSource().getText())) {

			holder.weibo_report_content_layout.setVisibility(View.VISIBLE);
			// Prefixing "@nickname:" lets the mention alternative color the original author. For
			// "@Li:hi #t#", the spans cover "@Li" and "#t#", because ':' ends a mention match.
			String repost = "@" + cmsWeibo.getSource().getUser().getNickname()
					+ ":" + cmsWeibo.getSource().getText();
			// The same span pass as for the main text, with the plain repost string as the
			// fallback on any exception.
			try {

				Pattern pattern = Pattern
						.compile("((http://|https://){1}[\\w\\.\\-/:]+)|(#(.+?)#)|(@[\\u4e00-\\u9fa5\\w\\-]+)");
				Matcher matcher = pattern.matcher(repost);
				SpannableString spannableString = new SpannableString(repost);

				while (matcher.find()) {
					String temp = spannableString.toString().substring(
							matcher.start(), matcher.end());
					if (temp.contains("http")) {
						spannableString.setSpan(new MyURLSpan(temp, activity),
								matcher.start(), matcher.end(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else {

						spannableString.setSpan(new ForegroundColorSpan(Color
								.argb(0xff, 54, 108, 142)), matcher.start(),
								matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				holder.weibo_report_content.setText(spannableString);
				Linkify.addLinks(holder.weibo_report_content,
						Linkify.WEB_URLS);
			} catch (Exception e) {
				holder.weibo_report_content.setText(repost);
			}

			if (!Tool.isStringDataNull(cmsWeibo.getSource().getVideoThumb())) {
				holder.weibo_report_vedio_show_layout.setVisibility(View.VISIBLE);
				holder.weibo_report_vedio_show
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(activity,
										DrabeTroWeiboLinkDetail.class);
								intent.putExtra("vedioUrl", cmsWeibo.getSource().getVideoUrl());
								intent.putExtra("title", cmsWeibo.getSource().getText());
								activity.startActivity(intent);
								ActivityTool.setAcitiityAnimation(activity, 0);
							}
						});
				// The repost video thumbnail is loaded with the avatar placeholder options
				// (R.drawable.tx), not the weibo_default_pic ones used for the main video.
				Tool.showBitmap(Tool.getImageLoader(), cmsWeibo.getSource()
						.getVideoThumb(), holder.weibo_report_vedio_show, Tool
						.getOptions(R.drawable.tx));
			} else {
				holder.weibo_report_vedio_show_layout.setVisibility(View.GONE);
			}

			// Same one-to-three slot rule as the main images, applied to the source's image list
			// and the weibo_report slots.
			try {
				if (cmsWeibo.getSource().getWeiboImages().size() > 0) {
					holder.weibo_report_images.setVisibility(View.VISIBLE);
					switch (cmsWeibo.getSource().getWeiboImages().size()) {
					case 1:
						holder.weibo_report_images1.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(0).getMhumb(),
								holder.weibo_report_images1, Tool
										.getOptions(R.drawable.weibo_default_pic));
						holder.weibo_report_images2.setVisibility(View.GONE);
						holder.weibo_report_images3.setVisibility(View.GONE);
						break;
					case 2:
						holder.weibo_report_images1.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(0).getMhumb(),
								holder.weibo_report_images1, Tool
										.getOptions(R.drawable.weibo_default_pic));
						holder.weibo_report_images2.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(1).getMhumb(),
								holder.weibo_report_images2, Tool
										.getOptions(R.drawable.weibo_default_pic));
						holder.weibo_report_images3.setVisibility(View.GONE);
						break;
					default:
						holder.weibo_report_images1.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(0).getMhumb(),
								holder.weibo_report_images1, Tool
										.getOptions(R.drawable.weibo_default_pic));
						holder.weibo_report_images2.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(1).getMhumb(),
								holder.weibo_report_images2, Tool
										.getOptions(R.drawable.weibo_default_pic));
						holder.weibo_report_images3.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(2).getMhumb(),
								holder.weibo_report_images3, Tool
										.getOptions(R.drawable.weibo_default_pic));
						break;
					}
				} else {
					holder.weibo_report_images.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				holder.weibo_report_images.setVisibility(View.GONE);
			}

			holder.weibo_report__from.setText(activity
					.getString(R.string.WeiboFrom)
					+ cmsWeibo.getSource().getFrom());
			holder.weibo_report__comment_count.setText(cmsWeibo.getSource()
					.getComments() + "");
			holder.weibo_report__report_count.setText(cmsWeibo.getSource()
					.getReposts() + "");
		} else {
			holder.weibo_report_content_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return cmsWeibos.size();
	}

	@Override
	public CmsWeibo getItem(int position) {
		return cmsWeibos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One Holder is created per inflated row and kept as the view's tag, so findViewById runs only
	 * once per row view, not on every bind.
	 */
	private class Holder {
		TextView user_name;// 用户名
		TextView weibo_ctime;// 微博时间
		TextView weibo_content;// 微博内容
		ImageView user_header;
		ImageView user_header_flag;
		TextView weibo_from;
		TextView weibo_report_count;
		TextView weibo_comment_count;
		LinearLayout weibo_images;
		ImageView weibo_images1;
		ImageView weibo_images2;
		ImageView weibo_images3;
		ImageView vedio_show;
		RelativeLayout vedio_show_layout;
		LinearLayout weibo_report_content_layout;
		TextView weibo_report_content;
		RelativeLayout weibo_report_vedio_show_layout;
		ImageView weibo_report_vedio_show;
		LinearLayout weibo_report_images;
		ImageView weibo_report_images1;
		ImageView weibo_report_images2;
		ImageView weibo_report_images3;
		TextView weibo_report__from;
		TextView weibo_report__comment_count;
		TextView weibo_report__report_count;
	}

	/**
	 * Ignores item and asks the Api for the first page with an empty lastid and lasttime, wrapping
	 * the single WeiboData result in a list. An ApiException reaches the caller.
	 */
	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem item) throws ApiException {
		List<DrabetroItem> DrabetroItems = new ArrayList<DrabetroItem>();
		DrabetroItems.add(api.requestWeiboData("", ""));
		return DrabetroItems;
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem item) throws ApiException {
		WeiboData weiboData = (WeiboData) item;
		List<DrabetroItem> DrabetroItems = new ArrayList<DrabetroItem>();
		DrabetroItems.add(api.requestWeiboData(weiboData.getLastid(),
				weiboData.getLasttime()));
		return DrabetroItems;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem item) throws ApiException {
		List<DrabetroItem> DrabetroItems = new ArrayList<DrabetroItem>();
		DrabetroItems.add(api.requestWeiboData("", ""));
		return DrabetroItems;
	}

	/**
	 * Opens a tapped link in DrabeTroWeiboLinkDetail instead of a browser, passing it under
	 * "vedioUrl" with the WeiboInnerLink title.
	 */
	public static class MyURLSpan extends ClickableSpan {

		private String mUrl;
		private Activity activity;

		/**
		 * Keeps the activity because onClick needs it both to start the detail screen and to read
		 * the WeiboInnerLink string.
		 */
		MyURLSpan(String url, Activity activity) {

			mUrl = url;
			this.activity = activity;
		}

		@Override
		public void updateDrawState(TextPaint ds) {

			ds.setColor(Color.argb(0xff, 54, 108, 142));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent();
			intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
			intent.putExtra("vedioUrl", mUrl);
			intent.putExtra("title", activity.getString(R.string.WeiboInnerLink));
			activity.startActivity(intent);
			// Mode 0 is the same animation argument the row and video taps pass after starting
			// their screens.
			ActivityTool.setAcitiityAnimation(activity, 0);
		}

	}
}
