/*
 * Side menu fragment that lists the app's menu entries and opens the settings screen. onCreateView
 * inflates the layout and looks up its views; onActivityCreated then builds the adapter, which
 * needs the Activity, and applies background and icon styling. Tapping an entry checks the
 * matching radio button in DrabeTro, moves the highlight and closes the sliding menu. cur_pos is
 * the state shared by the click handler and the adapter.
 */
package com.drabetro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroSetting;
import com.drabetro.btgdt.R;
import com.drabetro.model.AppMenu;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

public class NewLeftFragment extends Fragment implements View.OnClickListener {
	private View view;
	private TextView setting_tv;
	private TextView setting_icon;
	private ListView model_listview;
	private ModelListAdapter adapter;
	/**
	 * Position of the highlighted entry; starts at 0, so the first entry is highlighted before any
	 * tap.
	 */
	private int cur_pos = 0;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.new_leftview_layout, null);
		intiView(view);
		return view;
	}

	private void intiView(final View view) {
		setting_tv = (TextView) view.findViewById(R.id.setting_tv);
		setting_icon = (TextView) view.findViewById(R.id.setting_icon);
		LinearLayout setting_layout = (LinearLayout) view
				.findViewById(R.id.setting_layout);
		setting_layout.setOnClickListener(this);
		model_listview = (ListView) view.findViewById(R.id.model_listview);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFragmetn();
		Tool.setBgGround(getActivity(), view);
		BgTool.setTextBgIcon(getActivity(), setting_icon,
				R.string.txicon_setting_app);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(final View v) {
		// Reuses the host Activity's own Intent and only retargets its class, so whatever extras
		// it carries go to the settings screen.
		Intent intent = getActivity().getIntent();
		switch (v.getId()) {
		case R.id.setting_layout: {
			intent.setClass(getActivity(), DrabeTroSetting.class);

			getActivity().startActivity(intent);
			break;
		}
		
		default:
			break;
		}

	}

	private void initFragmetn() {
		adapter = new ModelListAdapter(getActivity());
		model_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						// The list position is used as the index into DrabeTro's radio group, so
						// menu entries and radio buttons must be in the same order.
						RadioButton rButton = (RadioButton) DrabeTro
								.getRadioGroup().getChildAt(position);
						rButton.setChecked(true);
						cur_pos = position;
						// Redraws the rows so getView moves the bg_shadow highlight to the tapped
						// position.
						adapter.notifyDataSetChanged();
						DrabeTro.getMySlidingMenu().showContent();
					}
				});
		model_listview.setAdapter(adapter);
	}

	/**
	 * Serves the AppMenu list reference taken from DrabeTro once, when the adapter is constructed.
	 */
	class ModelListAdapter extends BaseAdapter {
		ArrayList<AppMenu> AppMenus;

		private Context context;
		int bg_shadow;

		public ModelListAdapter(final Context context) {
			this.context = context;
			bg_shadow = context.getResources().getColor(R.color.bg_shadow);
			AppMenus = DrabeTro.getAppMenus();
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView, so each refresh
			// rebuilds every visible row.
			View view = LayoutInflater.from(context).inflate(
					R.layout.new_left_column_item, null);
			TextView textView = (TextView) view.findViewById(R.id.text);
			TextView icon = (TextView) view.findViewById(R.id.icon);
			AppMenu appMenu = AppMenus.get(position);
			textView.setText(appMenu.getName());
			// The icon is the id BgTool.getIdFromUrl derives from the entry's URL, passed the same
			// way as the settings icon's string resource.
			BgTool.setTextBgIcon(context, icon,
					BgTool.getIdFromUrl(appMenu.getUrl()));
			if (position == cur_pos) {
				view.setBackgroundColor(bg_shadow);
			} else {
				// Rows other than cur_pos get color 0, which is fully transparent.
				view.setBackgroundColor(0);
			}
			return view;
		}

		@Override
		public int getCount() {
			return AppMenus.size();
		}

		@Override
		public AppMenu getItem(final int position) {
			return AppMenus.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Ids are plain positions, so they change if the menu list is reordered.
			return position;
		}

	}
	
}
