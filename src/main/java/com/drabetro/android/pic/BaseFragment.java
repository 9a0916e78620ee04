/*
 * Base of fragments that build their view from a layout id. onAttach keeps the host activity, and
 * onCreate calls initData with the saved state. onCreateView inflates getLayoutId, passes the root
 * to initView and then calls afterViewInit. findView looks ids up only inside that root, so it
 * works from initView onward.
 */
package com.drabetro.android.pic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the pickers' fragments: initData runs on create, then initView and afterViewInit on the
 * view of getLayoutId.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected Activity currentActivity;
	protected ImageLoader imageLoader = Tool.getImageLoader();
	/**
	 * Set in onCreateView; findView called before then dereferences null and throws
	 * NullPointerException.
	 */
	private View rootView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		currentActivity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		initView(rootView);
		afterViewInit();
		return rootView;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}

	protected abstract int getLayoutId();

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void initView(View view);

	protected abstract void afterViewInit();
}
