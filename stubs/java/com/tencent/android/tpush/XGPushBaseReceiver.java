// Stand-in for the XG push SDK's XGPushBaseReceiver: a BroadcastReceiver that turns a broadcast of ACTION
// into the callback its "type" extra names, so that a push message can be sent in by broadcast:
//   type "text" (the default): onTextMessage(title, content, custom_content)
//   type "clicked": onNotifactionClickedResult; type "showed": onNotifactionShowedResult (title, content, custom_content)
//   type "register": onRegisterResult(error_code, token); type "unregister": onUnregisterResult(error_code)
//   type "settag" / "deletetag": onSetTagResult / onDeleteTagResult(error_code, tag)
// e.g. adb shell am broadcast -a com.tencent.android.tpush.action.PUSH_IN -p com.drabetro.btgdt
//      --es title T --es content C --es custom_content '{"key":"v"}'
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.tencent.android.tpush.action.PUSH_IN";
	public static final String EXTRA_TYPE = "type", EXTRA_TITLE = "title", EXTRA_CONTENT = "content",
			EXTRA_CUSTOM_CONTENT = "custom_content", EXTRA_ERROR_CODE = "error_code", EXTRA_TOKEN = "token",
			EXTRA_TAG = "tag";
	public static final String TYPE_TEXT = "text", TYPE_CLICKED = "clicked", TYPE_SHOWED = "showed",
			TYPE_REGISTER = "register", TYPE_UNREGISTER = "unregister", TYPE_SET_TAG = "settag",
			TYPE_DELETE_TAG = "deletetag";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra(EXTRA_TYPE);
		int code = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		String tag = intent.getStringExtra(EXTRA_TAG);
		XGPushTextMessage m = new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
				intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		if (type == null || TYPE_TEXT.equals(type))
			onTextMessage(context, m);
		else if (TYPE_CLICKED.equals(type))
			onNotifactionClickedResult(context, new XGPushClickedResult(m));
		else if (TYPE_SHOWED.equals(type))
			onNotifactionShowedResult(context, new XGPushShowedResult(m));
		else if (TYPE_REGISTER.equals(type))
			onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
		else if (TYPE_UNREGISTER.equals(type))
			onUnregisterResult(context, code);
		else if (TYPE_SET_TAG.equals(type))
			onSetTagResult(context, code, tag);
		else if (TYPE_DELETE_TAG.equals(type))
			onDeleteTagResult(context, code, tag);
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
