/*
 * Feeds a support ViewPager one NewsSpecialFirstFragment page per Column, titled with the column's
 * name. The constructor turns the columns, in order, into tabs whose Bundle holds the column id
 * and name, so tab i matches column i. Pages are built lazily from a tab's class and arguments,
 * then cached by position through weak references that getItem and instantiateItem check before
 * building anything.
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
import com.drabetro.view.drag.NewsSpecialFirstFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PagerViewSpecialAdapter extends FragmentStatePagerAdapter {
	/**
	 * Tabs in page order. getCount is its size, and addTab appends after the column tabs.
	 */
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context conxtext;
	private ArrayList<Column> columns;

	public TabInfo getTabInfo(int i) {
		return mTabs.get(i);
	}

	private static final String IMAGE_DATA_EXTRA = "resId";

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

	public void addTab(Class<?> clss, Bundle args, String tabName) {
		TabInfo info = new TabInfo(tabName, clss, args);
		mTabs.add(info);
	}
	
	public PagerViewSpecialAdapter(FragmentManager fm, Context context, List<Column> columns) {
		super(fm);
		this.conxtext = context;
		// The cast needs columns to be an ArrayList or null; any other List type throws
		// ClassCastException.
		this.columns = (ArrayList<Column>) columns;
		addAllTab();
	}

	public void addAllTab() {
		if (columns != null) {
			int size = columns.size();
			for (int i = 0; i < size; i++) {
				Bundle bundle = new Bundle();
				 bundle.putInt("catID", columns.get(i).getCatid());
				 bundle.putString("catName", columns.get(i).getCatname());
				TabInfo info = new TabInfo(""+columns.get(i).getClassifyid(),NewsSpecialFirstFragment.class, bundle);
				mTabs.add(info);
			}
		}
	}

	/**
	 * Returns the index of the first tab whose class is exactly class1, or -1.
	 * getFragmentItem(NewsSpecialFirstFragment.class) gives 0 whenever columns was non-empty.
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
		WeakReference<NewsSpecialFirstFragment> weakFragment = mFragmentArray.get(position);
		// A fragment still held by the cache is returned instead of building a second one for this
		// position.
		if (weakFragment != null && weakFragment.get() != null) {
			return weakFragment.get();
		}
		TabInfo info = mTabs.get(position);
		return NewsSpecialFirstFragment.instantiate(conxtext, info.clazz.getName(), info.args);
	}

	// Fragments stay cached in mFragmentArray, so nothing is destroyed here.
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WeakReference<NewsSpecialFirstFragment> weakFragment = mFragmentArray.get(position);
		if (weakFragment != null && weakFragment.get() != null) {
			return weakFragment.get();
		} else {
			// Only on a cache miss does the base adapter attach the fragment, which is then cached
			// by position. The cast needs every tab's class to be NewsSpecialFirstFragment or a
			// subclass.
			NewsSpecialFirstFragment fragment = (NewsSpecialFirstFragment) super.instantiateItem(container, position);
			mFragmentArray.put(position, new WeakReference<NewsSpecialFirstFragment>(fragment));
			return fragment;
		}
	}

	/**
	 * Weak references let unused pages be collected. A cleared entry stays here until its position
	 * is instantiated again and overwritten.
	 */
	private final SparseArray<WeakReference<NewsSpecialFirstFragment>> mFragmentArray = new SparseArray<WeakReference<NewsSpecialFirstFragment>>();

	@Override
	public CharSequence getPageTitle(int position) {
		try {
			// A position with no matching column, such as a tab from addTab, throws and falls back
			// to the first column's name. With no columns, the fallback throws as well.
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
