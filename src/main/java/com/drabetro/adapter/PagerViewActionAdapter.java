/*
 * Feeds a support ViewPager one NewsActionFirstFragment page per Column, titled with the column's
 * name. The constructor builds the tabs from the columns in order, so tab i matches column i. Each
 * tab's Bundle carries the column id and name, plus an app name for activity, survey and vote
 * columns. Pages are built lazily from a tab's class and arguments, then cached by position
 * through weak references that getItem and instantiateItem check before building anything.
 */
package com.drabetro.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.drabetro.model.Column;
import com.drabetro.view.drag.NewsActionFirstFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PagerViewActionAdapter extends FragmentStatePagerAdapter {
	/**
	 * Tabs in page order. getCount is its size, and addTab appends after the column tabs.
	 */
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context conxtext;
	private ArrayList<Column> columns;
	private String appName;
	/**
	 * Fragment class and arguments for one page. The tag passed to the constructor is not kept.
	 */
	final class TabInfo {
		private final Class<?> clazz;
		private final Bundle args;

		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			clazz = _class;
			args = _args;
		}
	}
	public TabInfo getTabInfo(int i) {
		return mTabs.get(i);
	}

	private static final String IMAGE_DATA_EXTRA = "resId";

	public void addTab(Class<?> clss, Bundle args, String tabName) {
		TabInfo info = new TabInfo(tabName, clss, args);
		mTabs.add(info);
	}
	public PagerViewActionAdapter(FragmentManager fm, Context context, List<Column> columns, String appName) {
		super(fm);
		this.conxtext = context;
		// The cast needs columns to be an ArrayList or null; any other List type throws
		// ClassCastException.
		this.columns = (ArrayList<Column>) columns;
		this.appName = appName;
		addAllTab();
	}

	public void addAllTab() {
		if (columns != null) {
			int size = columns.size();
			for (int i = 0; i < size; i++) {
				Column c = columns.get(i);
				Bundle bundle = new Bundle();
				bundle.putInt("catID", c.getCatid());
				bundle.putString("catName", c.getCatname());
				// getClassifyid must not be null, since equals is called on it. Any type other
				// than the three below adds no appName entry.
				String type = c.getClassifyid();
				if (type.equals("activity")) {
					bundle.putString("appName", "app:activity");
				} else if(type.equals("survey")){
					bundle.putString("appName", "app:survey");
				}else if(type.equals("vote")){
					bundle.putString("appName", "app:vote");
				}
				TabInfo info = new TabInfo("" + type, NewsActionFirstFragment.class, bundle);
				mTabs.add(info);
			}
		}
	}

	/**
	 * Returns the index of the first tab whose class is exactly class1, or -1. For example,
	 * getFragmentItem(NewsActionFirstFragment.class) gives 0 whenever columns was non-empty, since
	 * every column tab uses that class.
	 */
	public int getFragmentItem(Class<?> class1) {
		int offset = -1;
		for (int i = 0; i < mTabs.size(); i++) {
			if (mTabs.get(i).clazz == class1) {
				offset = i;
				break;
			}
		}
		return offset;
	}
	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A fragment still held by the cache is returned instead of building a second one for this
		// position.
		WeakReference<NewsActionFirstFragment> weakFragment = mFragmentArray.get(position);
		if (weakFragment != null && weakFragment.get() != null) {
			return weakFragment.get();
		}
		TabInfo info = mTabs.get(position);
		return NewsActionFirstFragment.instantiate(conxtext, info.clazz.getName(), info.args);
	}

	// Fragments stay cached in mFragmentArray, so nothing is destroyed here.
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WeakReference<NewsActionFirstFragment> weakFragment = mFragmentArray.get(position);
		if (weakFragment != null && weakFragment.get() != null) {
			return weakFragment.get();
		} else {
			// Only on a cache miss does the base adapter attach the fragment, which is then cached
			// by position. The cast needs every tab's class to be NewsActionFirstFragment or a
			// subclass.
			NewsActionFirstFragment fragment = (NewsActionFirstFragment) super.instantiateItem(container, position);
			mFragmentArray.put(position, new WeakReference<NewsActionFirstFragment>(fragment));
			return fragment;
		}
	}

	/**
	 * Weak references let unused pages be collected. A cleared entry stays here until its position
	 * is instantiated again and overwritten.
	 */
	private final SparseArray<WeakReference<NewsActionFirstFragment>> mFragmentArray = new SparseArray<WeakReference<NewsActionFirstFragment>>();

	@Override
	public CharSequence getPageTitle(int position) {
		try {
			// A position with no matching column, such as a tab added through addTab, throws and
			// falls back to the first column's name. With no columns, the fallback throws as well.
			return columns.get(position).getCatname();
		} catch (Exception e) {
			return columns.get(0).getCatname();
		}

	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no fragment state for this pager.
		return null;
	}
}
