/*
 * Backs a list with one reusable row per AudioNewsDetail, showing each title numbered from 1.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.model.AudioNewsDetail;

import java.util.List;

/** The tracks of an audio album, one title a row; the row playing shows as checked. */
public class AudioAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<AudioNewsDetail> audios;

	public AudioAdapter(Activity activity, List<AudioNewsDetail> audios) {
		this.activity = activity;
		this.audios = audios;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return audios == null ? 0 : audios.size();
	}

	@Override
	public AudioNewsDetail getItem(int position) {
		return audios.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is offered. The activated-item row
		// highlights through the list's own activated state, which this adapter never sets.
		// Position 0 shows "1. " before its title.
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(
					android.R.layout.simple_list_item_activated_1, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(
				(position + 1) + ". " + audios.get(position).getTitle());
		return convertView;
	}
}
