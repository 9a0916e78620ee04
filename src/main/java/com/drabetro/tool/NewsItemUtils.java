/*
 * Chooses and fills the row view for a news or picture-group list item. Each entry point reads the
 * item's style string, title count and description settings, turns them into a small style number,
 * and hands that number to one of three factories that map it to a concrete CmsLinearLayout
 * subclass. A factory reuses the adapter's convertView only when it is already an instance of the
 * wanted class and otherwise builds a new one, so rows of different layouts can share one
 * recycler. The chosen view is then bound with setData. Separate helpers put an item's thumbnail
 * into an ImageView from a URL or a local file.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.btgdt.R;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.cmsview.second.NewsItemBigImageViewOne;
import com.drabetro.cmsview.second.NewsItemBigImageViewTwo;
import com.drabetro.cmsview.second.NewsItemMultiImageViewOne;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoEight;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoFive;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoFour;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoNine;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoSeven;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoSix;
import com.drabetro.cmsview.second.NewsItemMultiImageViewZero;
import com.drabetro.cmsview.second.NewsItemStyleEight;
import com.drabetro.cmsview.second.NewsItemStyleFive;
import com.drabetro.cmsview.second.NewsItemStyleFour;
import com.drabetro.cmsview.second.NewsItemStyleOne;
import com.drabetro.cmsview.second.NewsItemStyleSeven;
import com.drabetro.cmsview.second.NewsItemStyleSix;
import com.drabetro.cmsview.second.NewsItemStyleThree;
import com.drabetro.cmsview.second.NewsItemStyleTwo;
import com.drabetro.cmsview.second.NewsItemThreeBigImageViewOne;
import com.drabetro.cmsview.second.NewsItemThreeBigImageViewTwo;
import com.drabetro.model.DrabeTroItemBase;

import java.io.File;

/**
 * Every member is static and the class holds no fields, so calls need no instance and share no
 * state.
 */
public class NewsItemUtils {
	/**
	 * 获得列表项的view
	 * 
	 * @param activity
	 * @param drabeTroItemBase
	 * @param convertView
	 * @param haveDivided_top
	 * @param usetheModelList
	 * @param isEdit
	 * @return
	 */
	public static View getNewsItemView(Activity activity,
			DrabeTroItemBase drabeTroItemBase, View convertView,
			boolean haveDivided_top, boolean usetheModelList, boolean isEdit) {
		View cmsView = null;
		// In model-list mode the layout is always NewsItemStyleOne, whatever the item's own style
		// or counts; otherwise the layout is computed from the item by the five-argument overload.
		if (usetheModelList) {
			// getCmsView returns a CmsLinearLayout, but cmsView is declared as View, so the next
			// line casts back to call setData.
			cmsView = getCmsView(activity, convertView, 1);
			((CmsLinearLayout) cmsView).setData(drabeTroItemBase, true, true,
					haveDivided_top, false, isEdit);
		} else {
			// The overload takes isEdit before haveDivided_top, the reverse of this method's
			// order, so both signatures must be kept in step when either changes.
			cmsView = getNewsItemView(activity, drabeTroItemBase, convertView,
					isEdit, haveDivided_top);
		}
		return cmsView;
	}

	/**
	 * Maps style 1 to 8 onto NewsItemStyleOne through NewsItemStyleEight; any other value,
	 * including 0 or a negative number, gives NewsItemStyleOne. A null convertView or one of
	 * another class fails the instanceof test, so a new view is created instead of a wrong cast.
	 */
	public static CmsLinearLayout getCmsView(Activity activity, View convertView, int style) {
		CmsLinearLayout cmsView = null;
		switch (style) {
		case 1:
			if (convertView instanceof NewsItemStyleOne) {
				cmsView = (NewsItemStyleOne) convertView;
			} else {
				cmsView = new NewsItemStyleOne(activity);
			}
			break;
		case 2:
			if (convertView instanceof NewsItemStyleTwo) {
				cmsView = (NewsItemStyleTwo) convertView;
			} else {
				cmsView = new NewsItemStyleTwo(activity);
			}
			break;
		case 3:
			if (convertView instanceof NewsItemStyleThree) {
				cmsView = (NewsItemStyleThree) convertView;
			} else {
				cmsView = new NewsItemStyleThree(activity);
			}
			break;
		case 4:
			if (convertView instanceof NewsItemStyleFour) {
				cmsView = (NewsItemStyleFour) convertView;
			} else {
				cmsView = new NewsItemStyleFour(activity);
			}
			break;
		case 5:
			if (convertView instanceof NewsItemStyleFive) {
				cmsView = (NewsItemStyleFive) convertView;
			} else {
				cmsView = new NewsItemStyleFive(activity);
			}
			break;
		case 6:
			if (convertView instanceof NewsItemStyleSix) {
				cmsView = (NewsItemStyleSix) convertView;
			} else {
				cmsView = new NewsItemStyleSix(activity);
			}
			break;
		case 7:
			if (convertView instanceof NewsItemStyleSeven) {
				cmsView = (NewsItemStyleSeven) convertView;
			} else {
				cmsView = new NewsItemStyleSeven(activity);
			}
			break;
		case 8:
			if (convertView instanceof NewsItemStyleEight) {
				cmsView = (NewsItemStyleEight) convertView;
			} else {
				cmsView = new NewsItemStyleEight(activity);
			}
			break;
		default:
			if (convertView instanceof NewsItemStyleOne) {
				cmsView = (NewsItemStyleOne) convertView;
			} else {
				cmsView = new NewsItemStyleOne(activity);
			}
			break;
		}
		return cmsView;
	}

	/**
	 * t is the clamped title count and d the description line count; the first switch turns the
	 * pair into a style number and the second picks the view class for that number. t=1 with d=1
	 * gives 2; t=2 gives 5, 6 or 4 for d=1, d=2 or anything else; t=3 gives 8, 9 or 7 the same
	 * way. For example t=3, d=0 gives 7 and so NewsItemMultiImageViewTwoSeven.
	 */
	public static CmsLinearLayout getCmsViewImage(Activity activity, View convertView,int d, int t) {
		CmsLinearLayout cmsView = null;
		int style = 0;
		// When t is outside 1 to 3, or t is 1 and d is neither 1 nor 2, style stays 0, which the
		// second switch sends to its default.
		switch (t) {
		case 1:
			switch (d) {
			case 1:
				style = 2;
				break;
			case 2:
				style = 3;
				break;
			}
			break;
		case 2:
			switch (d) {
			case 1:
				style = 5;
				break;
			case 2:
				style = 6;
				break;
			default:
				style = 4;
				break;
			}
			break;
		case 3:
			switch (d) {
			case 1:
				style = 8;
				break;
			case 2:
				style = 9;
				break;
			default:
				style = 7;
				break;
			}
			break;
		}
		switch (style) {
		case 1:
			if (convertView instanceof NewsItemMultiImageViewZero) {
				cmsView = (NewsItemMultiImageViewZero) convertView;
			} else {
				cmsView = new NewsItemMultiImageViewZero(activity);
			}
			break;
		case 2:
			if (convertView instanceof NewsItemMultiImageViewOne) {
				cmsView = (NewsItemMultiImageViewOne) convertView;
			} else {
				cmsView = new NewsItemMultiImageViewOne(activity);
			}
			break;
		case 4:
			if (convertView instanceof NewsItemMultiImageViewTwoFour) {
				cmsView = (NewsItemMultiImageViewTwoFour) convertView;
			} else {
				cmsView = new NewsItemMultiImageViewTwoFour(activity);
			}
			break;
		case 5:
			if (convertView instanceof NewsItemMultiImageViewTwoFive) {
				cmsView = (NewsItemMultiImageViewTwoFive) convertView;
			} else {
				cmsView = new NewsItemMultiImageViewTwoFive(activity);
			}
			break;
		case 6:
			if (convertView instanceof NewsItemMultiImageViewTwoSix) {
				cmsView = (NewsItemMultiImageViewTwoSix) convertView;
			} else {
				cmsView = new NewsItemMultiImageViewTwoSix(activity);
			}
			break;
		case 7:
			if (convertView instanceof NewsItemMultiImageViewTwoSeven) {
				cmsView = (NewsItemMultiImageViewTwoSeven) convertView;
			} else {
				cmsView = new NewsItemMultiImageViewTwoSeven(activity);
			}
			break;
		case 8:
			if (convertView instanceof NewsItemMultiImageViewTwoEight) {
				cmsView = (NewsItemMultiImageViewTwoEight) convertView;
			} else {
				cmsView = new NewsItemMultiImageViewTwoEight(activity);
			}
			break;
		case 9:
			if (convertView instanceof NewsItemMultiImageViewTwoNine) {
				cmsView = (NewsItemMultiImageViewTwoNine) convertView;
			} else {
				cmsView = new NewsItemMultiImageViewTwoNine(activity);
			}
			break;
		default:
			if (convertView instanceof NewsItemMultiImageViewZero) {
				cmsView = (NewsItemMultiImageViewZero) convertView;
			} else {
				cmsView = new NewsItemMultiImageViewZero(activity);
			}
			break;
		}
		return cmsView;
	}

	/**
	 * 获得组图列表项的view
	 * 
	 * @param activity
	 * @param drabeTroItemBase
	 * @param convertView
	 * @return
	 */
	public static View getGroupPicItemView(Activity activity,
			DrabeTroItemBase drabeTroItemBase, View convertView) {
		// Throws NullPointerException when the item's style is null; any value other than "list"
		// takes the non-list branch.
		boolean isList = drabeTroItemBase.getStyle().equals("list");
		// A title count of 0 counts as 1, then the count is clamped to 1..2: 5 becomes 2 and -3
		// becomes 1.
		int mode = (drabeTroItemBase.getTitle_number() != 0) ? drabeTroItemBase
				.getTitle_number() : 1;
		if (mode > 2) {
			mode = 2;
		} else if (mode < 1) {
			mode = 1;
		}
		int style = 1;
		// List items get style 1 or 2 (NewsItemBigImageViewOne or Two) for mode 1 or 2; other
		// items get 6 or 7 (NewsItemThreeBigImageViewOne or Two).
		if (isList) {
			switch (mode) {
			case 1:
				style = 1;
				break;
			case 2:
			case 3:
				style = 2;
				break;
			}
		} else {
			style = 6;
			switch (mode) {
			case 1:
				style = 6;
				break;
			case 2:
			case 3:
				style = 7;
				break;
			}
		}
		CmsLinearLayout cmsView = getCmsGroupView(activity, convertView, style);
		// A failure while binding is printed and swallowed, so the caller still receives the view
		// even if it holds partial data.
		try {
			cmsView.setData(drabeTroItemBase, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmsView;
	}

	/**
	 * Styles 1, 2, 6 and 7 each have their own class; every other number falls back to
	 * NewsItemBigImageViewOne, with the same reuse-or-create rule as getCmsView.
	 */
	public static CmsLinearLayout getCmsGroupView(Activity activity,
			View convertView, int style) {
		CmsLinearLayout cmsView = null;
		switch (style) {
		case 1:
			if (convertView instanceof NewsItemBigImageViewOne) {
				cmsView = (NewsItemBigImageViewOne) convertView;
			} else {
				cmsView = new NewsItemBigImageViewOne(activity);
			}
			break;
		case 2:
			if (convertView instanceof NewsItemBigImageViewTwo) {
				cmsView = (NewsItemBigImageViewTwo) convertView;
			} else {
				cmsView = new NewsItemBigImageViewTwo(activity);
			}
			break;
		case 6:
			if (convertView instanceof NewsItemThreeBigImageViewOne) {
				cmsView = (NewsItemThreeBigImageViewOne) convertView;
			} else {
				cmsView = new NewsItemThreeBigImageViewOne(activity);
			}
			break;
		case 7:
			if (convertView instanceof NewsItemThreeBigImageViewTwo) {
				cmsView = (NewsItemThreeBigImageViewTwo) convertView;
			} else {
				cmsView = new NewsItemThreeBigImageViewTwo(activity);
			}
			break;
		default:
			if (convertView instanceof NewsItemBigImageViewOne) {
				cmsView = (NewsItemBigImageViewOne) convertView;
			} else {
				cmsView = new NewsItemBigImageViewOne(activity);
			}
			break;
		}
		return cmsView;
	}

	/**
	 * A thumb containing "http" but not "offline" is loaded through the shared image loader;
	 * anything else is read as a local file path. A missing file shows the load-fail picture.
	 */
	public static void newsBaseShowImage(DrabeTroItemBase drabeTroItemBase,
			ImageView imageView) {
		try {
			if (drabeTroItemBase.getThumb().contains("http")
					&& !drabeTroItemBase.getThumb().contains("offline")) {
				Tool.showBitmap(Tool.getImageLoader(), drabeTroItemBase.getThumb(),
						imageView, Tool
								.getOptions(R.drawable.loadfail_default_bg));

			} else {
				// Thumbs without "http", and URLs containing "offline", are treated as paths on
				// the device and decoded through ImageUtil.compressPicToBitmap.
				File file = new File(drabeTroItemBase.getThumb());
				if (file.exists()) {
					imageView.setImageBitmap(ImageUtil
							.compressPicToBitmap(file));
				} else {
					imageView.setImageResource(R.drawable.loadfail_default_bg);
				}
			}
		} catch (Exception e) {
			// Any exception from either branch, including a null thumb failing at contains, ends
			// here and hands the same thumb to the image loader with the load-fail placeholder.
			Tool.showBitmap(Tool.getImageLoader(), drabeTroItemBase.getThumb(),
					imageView, Tool.getOptions(R.drawable.loadfail_default_bg));
		}

	}

	/**
	 * Same URL-or-file decision as newsBaseShowImage, but remote images go through
	 * Tool.setNewsItemImage with list option set 3 and the single-image fail picture, which also
	 * replaces a missing local file.
	 */
	public static void newsBaseShowImageBig(Context context,
			DrabeTroItemBase drabeTroItemBase, ImageView imageView) {
		try {
			if (drabeTroItemBase.getThumb().contains("http")
					&& !drabeTroItemBase.getThumb().contains("offline")) {
				Tool.setNewsItemImage(context, drabeTroItemBase.getThumb(), imageView, 
						ImageOptionsUtils.getListOptions(3),
						R.drawable.loadfail_single_default_bg);
			} else {
				File file = new File(drabeTroItemBase.getThumb());
				if (file.exists()) {
					imageView.setImageBitmap(ImageUtil
							.compressPicToBitmap(file));
				} else {
					imageView.setImageResource(R.drawable.loadfail_single_default_bg);
				}
			}
		} catch (Exception e) {
			Tool.setNewsItemImage(context, drabeTroItemBase.getThumb(), imageView, 
					ImageOptionsUtils.getListOptions(3),
					R.drawable.loadfail_single_default_bg);
		}

	}

	/**
	 * Same as newsBaseShowImageBig except that the remote branch asks ImageOptionsUtils for list
	 * option set 2.
	 */
	public static void newsBaseShowImageBig2(Context context,
			DrabeTroItemBase drabeTroItemBase, ImageView imageView) {
		try {
			if (drabeTroItemBase.getThumb().contains("http")
					&& !drabeTroItemBase.getThumb().contains("offline")) {
				Tool.setNewsItemImage(context, drabeTroItemBase.getThumb(),
						imageView, ImageOptionsUtils.getListOptions(2),
								R.drawable.loadfail_single_default_bg);
			} else {
				File file = new File(drabeTroItemBase.getThumb());
				if (file.exists()) {
					imageView.setImageBitmap(ImageUtil
							.compressPicToBitmap(file));
				} else {
					imageView.setImageResource(R.drawable.loadfail_single_default_bg);
				}
			}
		} catch (Exception e) {
			Tool.setNewsItemImage(context, drabeTroItemBase.getThumb(),
					imageView, ImageOptionsUtils.getListOptions(3),
							R.drawable.loadfail_single_default_bg);
		}
	}

	/**
	 * Works out d and t from the item, then either picks a text-list style for getCmsView or hands
	 * d and t to getCmsViewImage.
	 */
	public static View getNewsItemView(Activity activity,
			DrabeTroItemBase drabeTroItemBase, View convertView,
			boolean isEdit, boolean haveDivided_top) {
		boolean isList = drabeTroItemBase.getStyle().equals("list");
		// Description lines are clamped to 0..2, so 5 becomes 2 and -1 becomes 0.
		int d = (drabeTroItemBase.getDescription_number() > 2) ? 2
				: ((drabeTroItemBase.getDescription_number() < 0) ? 0
						: drabeTroItemBase.getDescription_number());
		// A description counts only when Tool.isStringDataNull rejects its text as empty,
		// description_open is 1 and d is non-zero; failing any of these resets d to 0 so the
		// layout reserves no description lines.
		boolean hasD = (!Tool.isStringDataNull(drabeTroItemBase.getDescription()))
				&& drabeTroItemBase.getDescription_open() == 1 && d != 0;
		if (!hasD) {
			d = 0;
		}
		// A title count of 0 means 1, then the count is clamped to 1..3.
		int t = (drabeTroItemBase.getTitle_number() != 0) ? drabeTroItemBase
				.getTitle_number() : 1;
		if (t > 3) {
			t = 3;
		} else if (t < 1) {
			t = 1;
		}
		CmsLinearLayout cmsView = null;
		// List styles: t=1 gives 1, 8 or 2 for d=2, d=1 or no description; t=2 gives 3, 7 or keeps
		// 2; t=3 gives 6, 5 or 4. For example t=2 with an open two-line description gives style 3,
		// NewsItemStyleThree.
		if (isList) {
			int style = 2;
			if (t == 1) {
				if (hasD) {
					style = d == 2 ? 1 : 8;
				} else {
					style = 2;
				}
			} else if (t == 2) {
				if (hasD) {
					style = d == 2 ? 3 : 7;
				}
			} else if (t == 3) {
				if (hasD) {
					style = d == 2 ? 6 : 5;
				} else {
					style = 4;
				}
			} else {
				style = 1;
			}
			cmsView = getCmsView(activity, convertView, style);
			cmsView.setData(drabeTroItemBase, true, false, haveDivided_top,
					false, isEdit);
		} else {
			cmsView = getCmsViewImage(activity, convertView, d, t);
			// The second setData argument is false only for modelid 2 and true for every other
			// model id; the rest of the call is the same.
			if (drabeTroItemBase.getModelid() == 2) {
				((CmsLinearLayout) cmsView).setData(drabeTroItemBase, false, d, true,
						true);
			} else {
				((CmsLinearLayout) cmsView).setData(drabeTroItemBase, true, d, true,
						true);
			}
		}
		return cmsView;
	}
}
