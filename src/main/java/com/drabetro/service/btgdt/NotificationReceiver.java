/*
 * Handles the broadcast a tapped push sends, on a new thread, using the contentid and modelid
 * extras, which default to 0. When Tool.getRunningProcess reports false, or no running task has a
 * top activity from the app's package, it stores a News record through Tool.storeIsFromPush and
 * starts the app's launch intent. When the app's task is found, a nonzero modelid marks the
 * content read and goes to ActivityTool.JumpActivity. Otherwise a background task is brought
 * forward at its current top activity.
 */
package com.drabetro.service.btgdt;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;

import java.util.List;
import java.util.TimerTask;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The work runs on its own thread because onReceive is called on the main thread, so
		// onReceive returns before the thread finishes.
		new Thread() {
			@Override
			public void run() {
				int contentid = intent.getIntExtra("contentid", 0);
				int modelid = intent.getIntExtra("modelid", 0);
				// Only the "com.drabetro.btgdt" action is handled; any other action does nothing.
				if(intent.getAction().equals("com.drabetro.btgdt")){
					if(Tool.getRunningProcess(context)){
						boolean isRunning = false;
						ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						 // Looks at no more than 20 tasks, and the first one is the foreground
						 // task; there is none when every screen of the app was closed.
						 List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);
						 // This branch runs when the first task's top activity is not from the
						 // app's package; the else branch means the app is already in front.
						 if(list.isEmpty() || !("com.drabetro.btgdt").equals(list.get(0).topActivity.getPackageName())){
							 String Runningname = "";
							 // Takes the first listed task whose top activity belongs to the app
							 // and keeps that activity's class name.
							 for (ActivityManager.RunningTaskInfo info : list) {
								 if (("com.drabetro.btgdt").equals(info.topActivity.getPackageName())) {
									 Runningname = info.topActivity.getClassName();
									 isRunning = true;
									 break;
								 }
							 }
							 if(isRunning){
								 // REORDER_TO_FRONT brings an existing instance of the target
								 // activity forward instead of stacking a new one.
								 if(modelid!=0){
										DbUsingHelp.setNotificationContentIsRead(context, 1, contentid);
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
										ActivityTool.JumpActivity(context, intent, modelid);
										return;
									}
									// With no modelid, the received intent is rewritten as a
									// launcher intent aimed at the recorded top activity, so the
									// task returns as it was left; if that class cannot be loaded,
									// nothing starts.
									try {
										intent.setAction("android.intent.action.MAIN");
										intent.addCategory("android.intent.category.LAUNCHER");
										intent.setComponent(new ComponentName(context,Class.forName(Runningname)));
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED| Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									} catch (ClassNotFoundException e) {
										e.printStackTrace();
									}
		
								 return;
							 }
							 // NEW_TASK is required because the start comes from a receiver
							 // context, not an activity.
							 Intent myintent = context.getPackageManager().getLaunchIntentForPackage("com.drabetro.btgdt");
							 myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 boolean isPushNotificaiton = false;
							 // For example, contentid 5 and modelid 3 store News(5, 3, true); if
							 // either is 0, false is stored.
							 if(contentid!=0&&modelid!=0){
								isPushNotificaiton =true; 
							 }
							 Tool.storeIsFromPush(context, new News(contentid, modelid,isPushNotificaiton));
							 context.startActivity(myintent);
						 }else{
							 // The app is already in front, so a modelid of 0 does nothing.
							 if(modelid!=0){
									DbUsingHelp.setNotificationContentIsRead(context, 1, contentid);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									ActivityTool.JumpActivity(context, intent, modelid);
							 }
						 }
					}else{
						 // This is the same cold-start path as above, taken when
						 // Tool.getRunningProcess reports false.
						 Intent myintent = context.getPackageManager().getLaunchIntentForPackage("com.drabetro.btgdt");
						 myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						 boolean isPushNotificaiton = false;
						 if(contentid!=0&&modelid!=0){
							isPushNotificaiton =true; 
						 }
						 Tool.storeIsFromPush(context, new News(contentid, modelid,isPushNotificaiton));
						 context.startActivity(myintent);
					}
				}
			}
		}.start();
	}
	
	/**
	 * Does the read-mark and jump when a timer runs it, like PushDealTask but without the extras
	 * and the stored News that PushDealTask adds.
	 */
	class MyTask extends TimerTask{

		private Intent intent;
		private Context context;
		private int modelid,contentid;
		public MyTask(Intent intent, Context context,int modelid,int contentid) {
			this.context = context;
			this.intent = intent;
			this.modelid = modelid;
			this.contentid = contentid;
		}
		@Override
		public void run() {
			if(modelid!=0){
				DbUsingHelp.setNotificationContentIsRead(context, 1, contentid);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityTool.JumpActivity(context, intent, modelid);
			}
		}
		
	}
	

}
