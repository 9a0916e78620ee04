/*
 * Turns a pushed message into a status-bar notification. showNotification parses the text as JSON.
 * On success it records package info in infos, writes infos and the raw text to a timestamped
 * file, and stores the NotificationContent in the database if it is not already there. The tap
 * then sends a broadcast carrying contentid and modelid. When parsing fails, the tap opens
 * DrabeTroActivity instead and the raw text is shown. Every notification is posted with id 0, so
 * each new one replaces the one before.
 */
package com.drabetro.service.btgdt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.drabetro.android.DrabeTroActivity;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.NotificationContent;
import com.drabetro.tool.NotificationUtils;
import com.drabetro.tool.Tool;
import com.tencent.jg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XgMessageHelper {
	/**
	 * Static, so it keeps the contentid of the last parsed push; it serves as the PendingIntent
	 * request code, and a message whose parse fails reuses the previous push's code.
	 */
	private static int NOTIF_CONNECTED = 0;
	private NotificationManager mNotifMan;
	private Context pushContext;
	/**
	 * collectDeviceInfo fills infos and saveCrashInfo2File reads it; entries stay for the life of
	 * this helper.
	 */
	private Map<String, String> infos = new HashMap<String, String>();
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	

	public void showNotification(Context context, String messageText) {
		
		Tool.SystemOut("messageText "+messageText);
		
		mNotifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence title = context.getString(R.string.app_name);
		Context application_context = context.getApplicationContext();
		String channelId = "notification_drabetro";
		NotificationCompat.Builder builder = new NotificationCompat.Builder(application_context, channelId);
		NotificationUtils.createNotificationChannel(mNotifMan, channelId);
		builder.setSmallIcon(com.drabetro.btgdt.R.drawable.icon);
		builder.setContentTitle(title);
		builder.setContentText(messageText);
		
		// This content intent is replaced at the later setContentIntent call.
		PendingIntent pendingIntent = null;
		Intent notificationIntent = new Intent();
		pendingIntent = PendingIntent.getActivity(application_context, 0, notificationIntent, 0);
		builder.setContentIntent(pendingIntent);
		
		// The action string matches the one NotificationReceiver checks before acting.
		Intent push_intent = new Intent("com.drabetro.btgdt");
		
		boolean show = true;
		try {
			JSONObject json = new JSONObject(messageText);
			// Device info is gathered first so the saved file includes the package fields.
			collectDeviceInfo(context);
			saveCrashInfo2File(messageText);
			NotificationContent pushNewsObject = new NotificationContent(json);
			String title_from_push = pushNewsObject.getTitle();
			String ntf_text = pushNewsObject.getAlert();
			builder.setContentText(ntf_text);
			push_intent.putExtra("offlilne", false);
			push_intent.putExtra("contentid", pushNewsObject.getContentid());
			push_intent.putExtra("modelid", pushNewsObject.getModelid());
			NOTIF_CONNECTED = pushNewsObject.getContentid();
			pushNewsObject.setType(1);
			// an already stored push is not shown again
			if (!DbUsingHelp.isExitNotificationContent(context, pushNewsObject)) {
				DbUsingHelp.insertNotificationContent(context, pushNewsObject);
			}else{
				show = false;
			}
		} catch (Exception e) {
			// Any exception, including text that is not JSON, gives the intent an explicit
			// component. That makes the code below choose PendingIntent.getActivity, and show
			// stays true.
			push_intent.setClass(context, DrabeTroActivity.class);
			push_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// With FLAG_UPDATE_CURRENT, a later push with the same contentid overwrites the extras of
		// the existing PendingIntent instead of keeping the old ones.
		PendingIntent contentIntent = push_intent.getComponent() != null
				? PendingIntent.getActivity(context, NOTIF_CONNECTED, push_intent, PendingIntent.FLAG_UPDATE_CURRENT)
				: PendingIntent.getBroadcast(context, NOTIF_CONNECTED, push_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// A tap sends push_intent to NotificationReceiver, which opens the item, or opens the
		// activity directly when the text was not JSON.
		builder.setContentIntent(contentIntent);
		final Notification notification = builder.build();
		// Assigning the field replaces any flags the builder set; AUTO_CANCEL removes the
		// notification once it is tapped.
		notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		if(show){
			mNotifMan.notify(0, notification);
		}
	}


	
	/**
	 * 保存信息到文件中
	 * 
	 * @param sb
	 * @return 返回文件名称
	 */
	private String saveCrashInfo2File(String sb) {

		// Each infos entry becomes a key=value line, followed by the raw message; since infos is a
		// HashMap, the lines come in no fixed order.
		StringBuffer buf = new StringBuffer();
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			buf.append(key + "=" + value + "\n");
		}
		buf.append(sb);
		try {
			long timestamp = System.currentTimeMillis();
			// Names have one-second resolution under the pattern yyyy-MM-dd-HH-mm-ss, so two
			// messages in the same second share a name and the later one overwrites the file.
			String time = formatter.format(new Date());
			String fileName = "crash-" + time  + ".txt";
			// Nothing is written when external storage is not mounted, but the file name is still
			// returned.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory() + "/btgdt/pushInfo/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					fos.write(buf.toString().getBytes());
				} finally {
					fos.close();
				}
			}
			return fileName;
		} catch (Exception e) {
		}
		// Any I/O failure is swallowed and null is returned; showNotification ignores the return
		// value.
		return null;
	}
	
	
	/**
	 * Reads the app's own package info; versionCode is turned into a string and a null versionName
	 * is stored as "null". A failed lookup leaves infos unchanged.
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = "" + pi.versionCode;
				infos.put("pagename", pi.packageName);
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
