/*
 * Reads facts about the running app through its Application context, which getContext finds by
 * reflection on ActivityThread.currentApplication. Every getter except getSdkVersion starts from
 * getContext and returns null when no context is found. getUuid also keeps a random id in the
 * private "app.http" preferences, so later calls get the same value.
 */
package app.http;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;

import java.util.UUID;

/**
 * 运行环境: 取自正在运行的应用(其Application上下文、包名与进程)。
 */
public final class Env {
	private Env() {
	}

	/** 应用的Application上下文(取自ActivityThread.currentApplication), 取不到时为null。 */
	public static Context getContext() {
		try {
			// Any failure, such as a missing class or method or an invocation error, is printed
			// and gives null.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 应用的包名。 */
	public static String getAppId() {
		Context c = getContext();
		return c == null ? null : c.getPackageName();
	}

	/** 本机安装的标识: 首次取时生成并存入应用的SharedPreferences。 */
	public static synchronized String getUuid() {
		Context c = getContext();
		if (c == null) {
			return null;
		}
		SharedPreferences sp = c.getSharedPreferences("app.http", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		// Only the first call creates an id. The method is synchronized so that concurrent first
		// calls in one process can't each write a different id.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/** 当前进程名, 取不到时为null。 */
	public static String getProcessName() {
		Context c = getContext();
		if (c == null) {
			return null;
		}
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == Process.myPid()) {
					return info.processName;
				}
			}
		}
		return null;
	}

	/** 系统的SDK版本号。 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
