// Stand-in for the xUtils upload client's callback; HttpUtils calls it on the main thread.
package com.xutils.http.callback;

import com.xutils.exception.HttpException;
import com.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	/** isUploading true while the body is sent (current of total bytes). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
