/*
 * A TimerTask that does nothing when modelid is 0. Otherwise it marks the content read, copies
 * contentid and modelid into the intent's extras, stores News(0, 0, false) and opens the item
 * through ActivityTool.JumpActivity.
 */
package com.drabetro.service.btgdt;

import android.content.Context;
import android.content.Intent;

import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;

import java.util.TimerTask;

public class  PushDealTask extends TimerTask {

	private Intent intent;
	private Context context;
	private int modelid,contentid;
	
	public PushDealTask(Intent intent, Context context,int modelid,int contentid) {
		this.context = context;
		this.intent = intent;
		this.modelid = modelid;
		this.contentid = contentid;
	}
	@Override
	public void run() {
		if(modelid!=0){
			DbUsingHelp.setNotificationContentIsRead(context, 1, contentid);
			// setFlags replaces every flag the intent already carried with NEW_TASK alone.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("contentid", contentid);
			intent.putExtra("modelid", modelid);
			Tool.storeIsFromPush(context, new News(0, 0,false));
			ActivityTool.JumpActivity(context, intent, modelid);
		}
	}
	

}
