// Stand-in for the EasyPermission library's answer to a permission request (see EasyPermission).
package com.obnovia.permission;

public interface OnRequestCallback {
	void onAllowed();

	void onRefused(DeniedResult result);
}
