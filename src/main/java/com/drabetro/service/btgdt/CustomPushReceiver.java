/*
 * Receives push callbacks and logs each outcome under LogTag, returning at once when the context
 * or result argument is null. Text messages are also shown as a notification when push is enabled
 * in the app's settings. The custom content of messages and notification clicks is parsed as JSON
 * so that its "key" value can be logged.
 */
package com.drabetro.service.btgdt;

import android.content.Context;
import android.util.Log;

import com.drabetro.tool.Tool;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送消息接收器
 * 
 */
public class CustomPushReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";

	/**
	 * 注册信鸽后回调
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// An errorCode of 0 counts as success; any other code is logged with the failure text.
		if (errorCode == 0) {
			text = message + "注册成功";
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		 Log.d(LogTag, text);
	}

	/**
	 * 反注册后回调
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		 Log.d(LogTag, text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode,
			String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"" + "设置成功";
		} else {
			text = "\"" + tagName + "\"" + "设置失败,错误码：" + errorCode;
		}
		 Log.d(LogTag, text);
	}

	
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"" + "删除成功";
		} else {
			text = "\"" + tagName + "\"" + "删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (context == null || message == null) {
			return;
		}
		// getContent is the text passed to the notification, while getCustomContent is parsed
		// separately below as a JSON object.
		String myContent = message.getContent();
		String content = message.getCustomContent();
		
		XgMessageHelper xgHelper = new XgMessageHelper();
		Tool.SystemOut("myContent" + myContent);
		
		// The push setting gates only the notification; the custom content below is parsed either
		// way.
		if(Tool.fetchPushEnable(context)){				
			xgHelper.showNotification(context, myContent);
		}
		
		// Null or empty content skips parsing, and malformed JSON is printed and caught, so a bad
		// payload does not throw out of the callback.
		if (content != null && content.length() != 0) {
			try {
				JSONObject obj = new JSONObject(content);
				// isNull is true both for a missing key and for a JSON null, so only a present,
				// non-null value is read.
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult result) {
		if (context == null || result == null) {
			return;
		}
		String text = "通知被打开 :" + result;
		String content = result.getCustomContent();
		if (content != null && content.length() != 0) {
			try {
				JSONObject obj = new JSONObject(content);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult result) {
		if (context == null || result == null) {
			return;
		}
		String text = "通知被展示 ，title:" + result.getTitle() + ",content:" + result.getContent() + ",custom_content:" + result.getCustomContent();
		 Log.d(LogTag, text);
		show(context, text);
	}

	private void show(Context context, String text) {
	}
}
