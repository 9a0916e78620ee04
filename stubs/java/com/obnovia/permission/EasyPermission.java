// Stand-in for the EasyPermission library: checks the permissions and, for those not yet granted, asks the
// user through the Activity. The request goes through a headless fragment of the Activity, which receives
// the answer itself, so the Activity need not forward onRequestPermissionsResult.
package com.obnovia.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermission {
	private final Activity activity;
	private String[] permissions = new String[0];

	private EasyPermission(Activity activity) {
		this.activity = activity;
	}

	public static EasyPermission with(Activity activity) {
		return new EasyPermission(activity);
	}

	public EasyPermission permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void request(int requestCode, OnRequestCallback callback) {
		List<String> missing = new ArrayList<String>();
		for (String p : permissions)
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED)
				missing.add(p);
		if (missing.isEmpty()) {
			callback.onAllowed();
			return;
		}
		RequestFragment f = new RequestFragment();
		f.permissions = missing.toArray(new String[0]);
		f.requestCode = requestCode;
		f.callback = callback;
		activity.getFragmentManager().beginTransaction().add(f, "EasyPermission" + requestCode).commitAllowingStateLoss();
	}

	public static class RequestFragment extends Fragment {
		String[] permissions;
		int requestCode;
		OnRequestCallback callback;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (callback == null) { // re-created after a restart: the request is gone
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			requestPermissions(permissions, requestCode);
		}

		@Override
		public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
			if (code != requestCode || callback == null)
				return;
			List<String> denied = new ArrayList<String>();
			for (int i = 0; i < perms.length; i++)
				if (results[i] != PackageManager.PERMISSION_GRANTED)
					denied.add(perms[i]);
			if (perms.length == 0) // the request was interrupted
				for (String p : permissions)
					denied.add(p);
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (denied.isEmpty())
				callback.onAllowed();
			else
				callback.onRefused(new DeniedResult(denied));
		}
	}
}
