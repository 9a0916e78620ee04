// Stand-in for the Cyan (Changyan) comment SDK's error: the server's error_code and error_msg, or the
// transport failure (error_code -1).
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
	public int error_code;
	public String error_msg;

	public CyanException(int error_code, String error_msg) {
		super(error_msg);
		this.error_code = error_code;
		this.error_msg = error_msg;
	}
}
