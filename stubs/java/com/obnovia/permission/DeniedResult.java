// Stand-in for the EasyPermission library's refusal: the permissions that were not granted.
package com.obnovia.permission;

import java.util.List;

public class DeniedResult {
	public final List<String> deniedPerms;

	DeniedResult(List<String> deniedPerms) {
		this.deniedPerms = deniedPerms;
	}
}
