/*
 * Applies theme colours and icon-font text to views. Colours come from the splash data held on
 * DrabeTro, or from Tool.fetchSplashData when that is null, and are parsed from strings with a
 * fallback to the default colour. The title-bar methods first find the bar under one of several
 * ids. The other methods set icon strings, text colours and sizes, switch the loading area between
 * spinner and image, and map weather codes and app: menu addresses to icon strings.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;
import com.drabetro.model.SplashData;

/**
 * 界面配色：标题栏、按钮和强调文字用启动数据 style 里的颜色（nav 为主色，button0 为按钮色），
 * 没有时用 DEFAULT_BG_COLOR。图标是 txicon_* 字符串，设到 TextView 上显示。
 */
public class BgTool {

	/** 默认主色。 */
	public static final String DEFAULT_BG_COLOR = "#366c8e";

	/**
	 * Calls Tool.fetchSplashData only when DrabeTro.splashData is null.
	 */
	private static SplashData splashData(Context context) {
		return DrabeTro.splashData != null ? DrabeTro.splashData : Tool.fetchSplashData(context);
	}

	private static int parseColor(String value) {
		if (!Tool.isStringDataNull(value)) {
			// Accepts colours with or without a leading #, so "ff0000" and "#ff0000" parse the
			// same.
			String color = value.trim().startsWith("#") ? value.trim() : "#" + value.trim();
			try {
				return Color.parseColor(color);
			} catch (IllegalArgumentException e) {
				// 后台给的颜色无法识别时用默认主色
			}
		}
		// Input flagged by Tool.isStringDataNull and strings that Color.parseColor rejects both
		// give the default colour.
		return Color.parseColor(DEFAULT_BG_COLOR);
	}

	/** 主色（标题栏的颜色）。 */
	public static int getTitleBgColor(Context context) {
		return parseColor(splashData(context).getNavDefault());
	}

	private static int getButtonColor(Context context) {
		return parseColor(splashData(context).getButton0Default());
	}

	/** 页面的标题栏：titleBar 或 title_layout，都没有时取标题文字所在的那一栏。 */
	private static View titleBar(Activity activity) {
		// Tries titleBar, then title_layout, then the parent of title_tv, and returns null when
		// none exists. Each caller checks for null.
		View bar = activity.findViewById(R.id.titleBar);
		if (bar == null)
			bar = activity.findViewById(R.id.title_layout);
		if (bar == null) {
			View title = activity.findViewById(R.id.title_tv);
			if (title != null && title.getParent() instanceof View)
				bar = (View) title.getParent();
		}
		return bar;
	}

	public static void setTitleBg(Activity activity) {
		View bar = titleBar(activity);
		if (bar != null)
			bar.setBackgroundColor(getTitleBgColor(activity));
	}

	public static void setTitleBg(Activity activity, int colorRes) {
		View bar = titleBar(activity);
		if (bar != null)
			bar.setBackgroundColor(activity.getResources().getColor(colorRes));
	}

	public static void setTitleBgById(Activity activity, int id) {
		// Looks up the view by id and gives it the main colour. A missing id is skipped by
		// setViewBg.
		setViewBg(activity, activity.findViewById(id));
	}

	/** 隐藏标题栏（底部 tab 模式下由栏目条代替）。 */
	public static void setTitleBgGone(Activity activity) {
		View bar = titleBar(activity);
		if (bar != null)
			bar.setVisibility(View.GONE);
	}

	/** 视图背景设为主色。 */
	public static void setViewBg(Context context, View view) {
		if (view != null)
			view.setBackgroundColor(getTitleBgColor(context));
	}

	/** 按钮背景设为按钮色的圆角矩形。 */
	public static void setViewBgById(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A rounded rectangle in the button colour with 4 dp corners converted to pixels for the
		// current density, e.g. 8 px at density 2.
		if (view != null)
			view.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(
					DensityUtil.dip2px(activity, 4), getButtonColor(activity)));
	}

	/** 文字颜色设为主色。 */
	public static void setTextViewColor(Context context, TextView textView) {
		textView.setTextColor(getTitleBgColor(context));
	}

	/** 列表标题：已读的用浅色，未读的用黑色。 */
	public static void setTextViewTitle(Context context, boolean isRead, TextView textView) {
		textView.setTextColor(context.getResources().getColor(isRead ? R.color.text_secondtext_color : R.color.black));
	}

	public static void setTextBgIcon(Context context, TextView textView, int stringId) {
		// Only the text changes; the colour stays as styled.
		textView.setText(stringId);
	}

	public static void setTextBgIcon(Context context, TextView textView, int stringId, int colorRes) {
		textView.setText(stringId);
		textView.setTextColor(context.getResources().getColor(colorRes));
	}

	public static void setTextBgIconColor(Context context, TextView textView, int stringId, int colorRes) {
		setTextBgIcon(context, textView, stringId, colorRes);
	}

	/** 图标文字、颜色和字号（sp）。 */
	public static void setTextBgIconColorAndSize(Context context, TextView textView, int stringId, int colorRes,
			int size) {
		setTextBgIcon(context, textView, stringId, colorRes);
		// The size is in sp, so it follows the user's font scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/** 评论栏的按钮：图标用主色。 */
	public static void setTextBgIconComment(Context context, TextView textView, int stringId) {
		textView.setText(stringId);
		textView.setTextColor(getTitleBgColor(context));
	}

	/**
	 * 加载提示区：正在加载时显示进度圈，其他状态显示对应的图标；文字为 textId。
	 */
	public static void setLoadDataLayout(View layout, TextView textView, ImageView imageView,
			ProgressBar progressBar, int drawableId, int textId) {
		layout.setVisibility(View.VISIBLE);
		textView.setText(textId);
		// Only the R.string.loading text switches to spinner mode; any other text shows the image.
		boolean loading = textId == R.string.loading;
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		imageView.setVisibility(loading ? View.GONE : View.VISIBLE);
		// The image is set in both modes; only its visibility differs.
		imageView.setImageResource(drawableId);
	}

	/**
	 * 天气图标编号（中国天气网的编号：0 晴，1 多云，2 阴，3-12、19、21-25 雨，13-17、26-28 雪，
	 * 18 雾，20、29-31 沙尘，53 霾）对应的图标字符串 txicon_weather_*。
	 */
	public static int getWeatherIdFromWeatherIcon(int icon) {
		// The checks run in order. Codes that match none of them, such as 1 or any unlisted
		// number, fall through to the cloudy icon.
		if (icon == 0)
			return R.string.txicon_weather_qing;
		if (icon == 2)
			return R.string.txicon_weather_yin;
		if ((icon >= 3 && icon <= 12) || icon == 19 || (icon >= 21 && icon <= 25))
			return R.string.txicon_weather_yu;
		if ((icon >= 13 && icon <= 17) || (icon >= 26 && icon <= 28))
			return R.string.txicon_weather_xue;
		if (icon == 18)
			return R.string.txicon_weather_wu;
		if (icon == 20 || (icon >= 29 && icon <= 31))
			return R.string.txicon_weather_shachen;
		if (icon == 53)
			return R.string.txicon_weather_mai;
		return R.string.txicon_weather_duoyun;
	}

	/**
	 * 菜单地址（app:xxx）对应的图标字符串；内容栏目用通用的应用图标。
	 */
	public static int getIdFromUrl(String url) {
		// Exact string matches. A null or unknown address gets the generic app icon.
		if ("app:weather".equals(url))
			return R.string.txicon_weather_duoyun;
		if ("app:favorite".equals(url))
			return R.string.txicon_to_favorite;
		if ("app:search".equals(url))
			return R.string.txicon_search;
		if ("app:message".equals(url))
			return R.string.txicon_setting_message;
		if ("app:find".equals(url))
			return R.string.txicon_app_discover;
		if ("app:me".equals(url))
			return R.string.txicon_photo_defaullt;
		if ("app:qrcode".equals(url))
			return R.string.txicon_erweima_app;
		if ("app:comment".equals(url))
			return R.string.txicon_comment_btn;
		return R.string.txicon_setting_app;
	}

}
