/*
 * Builds Universal Image Loader display presets: each public method returns a freshly built
 * DisplayImageOptions, and they differ only in placeholder drawables, scale type, view reset and
 * displayer. Every preset caches on disc, decodes to RGB_565 and applies EXIF rotation, so callers
 * pick a preset by which placeholders and scaling they need.
 */
package com.drabetro.android.pic;

import android.graphics.Bitmap;

import com.drabetro.btgdt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * <p> Description 图片显示参数的构建工具 <p>
 */
public class ImageOptionsUtils {

	/**
	 * Delegates to getOptions, so the comment icon appears while loading, for an empty URI and on
	 * failure alike.
	 */
	public static DisplayImageOptions getCommentIconOptions() {
		return getOptions(R.drawable.icon_comment);
	}

	public static DisplayImageOptions getHeadOptions() {
		return getOptions(R.drawable.icon_head);
	}

	/**
	 * Shared builder for single-placeholder presets: the one resource id covers loading, empty-URI
	 * and failure states, with EXACTLY_STRETCHED scaling and a plain displayer.
	 */
	private static DisplayImageOptions getOptions(int defaultRes) {
		return new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(defaultRes)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(defaultRes)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(defaultRes)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片的缩放方式
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的解码配置
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				// 加载图片之前是否先重置ImageView
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Maps badge to a loading/failure drawable pair, e.g. badge 3 gives loading_single_default_bg
	 * and loadfail_single_default_bg; any other value, including 0 or negatives, gets the default
	 * pair. Unlike getOptions, failure has its own drawable and scaling is EXACTLY.
	 */
	public static DisplayImageOptions getListOptions(int badge) {

		// Every switch branch, default included, assigns both locals, so the builder below always
		// has values.
		int defaultRes;
		int faildRes;
		switch (badge) {
		case 1: // 更多读图
			defaultRes = R.drawable.loading_more_default_bg;
			faildRes = R.drawable.loadfail_more_default_bg;
			break;
		case 2: // 全屏读图
			defaultRes = R.drawable.loading_big_default_bg;
			faildRes = R.drawable.loadfail_big_default_bg;
			break;
		case 3: // 单图新闻
			defaultRes = R.drawable.loading_single_default_bg;
			faildRes = R.drawable.loadfail_single_default_bg;
			break;
		case 4: // 头条
			defaultRes = R.drawable.loading_top_default_bg;
			faildRes = R.drawable.loadfail_top_default_bg;
			break;
		default: // 默认
			defaultRes = R.drawable.loading_default_bg;
			faildRes = R.drawable.loadfail_default_bg;
		}

		return new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(defaultRes)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(defaultRes)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(faildRes)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片的缩放方式
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码配置
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				// 加载图片之前是否先重置ImageView
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Uses the default pair whatever badge is, clears the view before each load and draws the
	 * bitmap with corners rounded to 20.
	 */
	public static DisplayImageOptions getListOptionsC(int badge) {
		return new DisplayImageOptions.Builder()
		// 设置图片下载期间显示的图片
		.showImageOnLoading(R.drawable.loading_default_bg)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.loading_default_bg)
		// 设置图片加载/解码过程中错误时候显示的图片
		.showImageOnFail(R.drawable.loadfail_default_bg)
		// 设置下载的图片是否缓存在SD卡中
		.cacheOnDisc(true)
		// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.considerExifParams(true)
		// 设置图片的缩放方式
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		// 设置图片的解码配置
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		// 加载图片之前是否先重置ImageView
		.resetViewBeforeLoading(true)
		// 圆角显示
		.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	/**
	 * Sets no placeholder drawables, unlike the other presets; otherwise it matches getOptions.
	 */
	public static DisplayImageOptions getAccountOptions() {
		return new DisplayImageOptions.Builder()
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码配置
				.considerExifParams(true)
				// 加载图片之前是否先重置ImageView
				.resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
	}
}
