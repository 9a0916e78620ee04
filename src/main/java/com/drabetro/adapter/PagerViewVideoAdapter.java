/*
 * Builds a fragment pager with one NewsVideoFirstFragment tab per Column, and each tab's Bundle
 * carries the column's catID and catName. instantiateItem first checks a weak-reference cache
 * keyed by position and returns a fragment that is still alive. Otherwise the superclass runs, and
 * it may call getItem to create the fragment from the tab's class name and Bundle.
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
import com.drabetro.view.drag.NewsVideoFirstFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PagerViewVideoAdapter extends FragmentStatePagerAdapter {
	private Context conxtext;
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	/**
	 * Weak entries do not keep fragments alive, so once one is collected the lookup misses and a
	 * fresh fragment is made.
	 */
	private final SparseArray<WeakReference<NewsVideoFirstFragment>> mFragmentArray = new SparseArray<WeakReference<NewsVideoFirstFragment>>();
	private ArrayList<Column> columns;

	private static final String IMAGE_DATA_EXTRA = "resId";

	final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}

	public TabInfo getTabInfo(int position) {
		return mTabs.get(position);
	}

	public void addTab(Class<?> clss, Bundle bun, String name) {
		TabInfo tabInfo = new TabInfo(name, clss, bun);
		mTabs.add(tabInfo);
	}

	public void addAllTab() {
		if (columns != null) {
			int res_cont = columns.size();
			for (int i = 0; i < res_cont; i++) {
				Bundle bun = new Bundle();
				bun.putInt("catID", columns.get(i).getCatid());
				bun.putString("catName", columns.get(i).getCatname());
				TabInfo tabInfo = new TabInfo(columns.get(i).getClassifyid()
						+ "", NewsVideoFirstFragment.class, bun);
				mTabs.add(tabInfo);
			}
		}
	}

	/**
	 * Returns the first tab with the identical Class object, or -1. The constructor adds the
	 * column tabs first, and all of them are NewsVideoFirstFragment, so asking for that class
	 * gives 0 whenever there is at least one column.
	 */
	public int getFragmentItem(Class<?> clss) {
		int result = -1;
		for (int i = 0; i < mTabs.size(); i++) {
			if (mTabs.get(i).clss == clss) {
				result = i;
				break;
			}
		}
		return result;
	}

	public PagerViewVideoAdapter(FragmentManager fm, Context context,
			List<Column> columns) {
		super(fm);
		conxtext = context;
		// The list is cast, not copied, so the caller must pass an ArrayList. It must also be set
		// before addAllTab reads it.
		this.columns = (ArrayList<Column>) columns;
		addAllTab();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int i) {
		WeakReference<NewsVideoFirstFragment> weak = mFragmentArray.get(i);
		if (weak != null && weak.get() != null)
			return weak.get();
		TabInfo info = mTabs.get(i);
		return NewsVideoFirstFragment.instantiate(conxtext, info.clss.getName(),
				info.args);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WeakReference<NewsVideoFirstFragment> weak = mFragmentArray.get(position);
		if (weak != null && weak.get() != null)
			return weak.get();
		NewsVideoFirstFragment fragment = (NewsVideoFirstFragment) super.instantiateItem(
				container, position);
		mFragmentArray.put(position, new WeakReference<NewsVideoFirstFragment>(
				fragment));
		return fragment;
	}

	/**
	 * Titles come from columns, not from mTabs. Any exception, e.g. for a tab added through addTab
	 * past the last column, falls back to the first column's name.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		try {
			return columns.get(position).getCatname();
		} catch (Exception e) {
			return columns.get(0).getCatname();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
