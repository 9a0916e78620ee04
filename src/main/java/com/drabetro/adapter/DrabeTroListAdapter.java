package com.drabetro.adapter;

import android.widget.BaseAdapter;

import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;

import java.util.List;

/**
 * Base of the news list adapters: besides the views it loads its pages. refreshHeader and
 * refreshNew fetch the first page, refreshFooter the next one; an adapter without paging returns
 * null.
 */
public abstract class DrabeTroListAdapter extends BaseAdapter {

	public List<DrabetroItem> refreshHeader(DrabetroItem item) throws ApiException {
		return null;
	}

	public List<DrabetroItem> refreshFooter(DrabetroItem item) throws ApiException {
		return null;
	}

	public List<DrabetroItem> refreshNew(DrabetroItem item) throws ApiException {
		return null;
	}
}
