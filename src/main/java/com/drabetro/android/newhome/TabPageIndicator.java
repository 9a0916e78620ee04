/*
 * Shows a horizontally scrolling row of text tabs built from the pager adapter's page titles, and
 * follows the pager as its page-change listener. Clicking a tab moves the pager. The pager's
 * onPageSelected then calls selectTab, which recolours the tabs, centres the selected one and
 * redraws the underline in dispatchDraw. Tabs exist only after setViewPager, and
 * notifyDataSetChanged must rebuild them when the adapter's pages change.
 */
package com.drabetro.android.newhome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;

/**
 * The column tabs over a home screen's pager: one tab per page titled by the adapter's page title.
 * A click on a tab shows its page, and the selected tab follows the pager, underlined and scrolled
 * into the middle.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabs;
	/**
	 * selectTab gives it the selected text colour, and dispatchDraw uses it for the underline.
	 */
	private final Paint linePaint = new Paint();
	private ViewPager viewPager;
	/**
	 * Index of the highlighted tab. It survives a rebuild when it is still in range.
	 */
	private int selected;
	/**
	 * When true, white text colours replace the resource colours.
	 */
	private boolean top;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		// HorizontalScrollView takes a single child, so every tab goes into this LinearLayout.
		addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		// Unregisters from the earlier pager so a replaced pager no longer drives the tabs.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's current adapter. */
	public void notifyDataSetChanged() {
		tabs.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// 12 dp of side padding, for example 36 px at density 3.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(padding, 0, padding, 0);
			// Copied into a final for the anonymous listener, so each tab jumps to its own page.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Keeps the selection when it still fits, else falls back to the first tab. For example,
		// with tab 4 selected and the tabs cut from 5 to 3, tab 0 is selected.
		selectTab(selected < count ? selected : 0);
	}

	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		// Selects directly, so the tabs update even with no pager attached.
		selectTab(item);
	}

	/** true when the tabs sit on the title colour (tab mode without a title bar): white text. */
	public void setTop(boolean top) {
		this.top = top;
		selectTab(selected);
	}

	private void selectTab(int item) {
		selected = item;
		// Top mode uses white for the selected tab and white at alpha 0xB3 (about 70%) for the
		// others.
		int on = top ? 0xFFFFFFFF : getResources().getColor(R.color.home_text_red);
		int off = top ? 0xB3FFFFFF : getResources().getColor(R.color.color_262626);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == item ? on : off);
		}
		linePaint.setColor(on);
		final View tab = tabs.getChildAt(item);
		if (tab != null) {
			// Posted so the scroll runs after layout, when the tab's left edge and width are
			// known.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab: a 200 px tab at left 500 in a 600 px view scrolls to 500 -
					// (600-200)/2 = 300.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		// Reruns dispatchDraw so the underline follows the selection.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = tabs.getChildAt(selected);
		if (tab != null) {
			// The underline is 2 dp thick along the bottom edge, from the selected tab's left edge
			// to its right.
			int line = (int) (2 * getResources().getDisplayMetrics().density);
			canvas.drawRect(tab.getLeft(), getHeight() - line, tab.getRight(), getHeight(), linePaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
