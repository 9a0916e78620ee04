// Stand-in for the Cyan comment SDK's request listener; CyanSdk calls it on the main thread.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {
	void onRequestSucceeded(T resp);

	void onRequestFailed(CyanException e);
}
