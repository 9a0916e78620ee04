/*
 * Logs connectivity changes and whether push is enabled. It acts only when there is an active
 * network, background data is allowed, and the network type differs from the last one seen.
 */
package com.drabetro.service.btgdt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabetro.tool.Tool;

/**
 * 网络变化接收器
 * 
 */
public class NetConnectionReceiver extends BroadcastReceiver {

	private  int lastType = -1;
    @Override
    public void onReceive(Context c, Intent intent) {
       
    	try {
    		Tool.SystemOut("网络变化的action" + intent.getAction());
    		
        	ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
    		boolean isconnect=(activeNetwork != null && manager.getBackgroundDataSetting());
    		if (isconnect) {
    			
    			int type = activeNetwork.getType();
    			if (type != lastType) {
    				
					// 判断网络是否是打开状态的
    				if(activeNetwork.isConnected()){
        				Tool.SystemOut("the connection Starting....");			
            			if(Tool.fetchPushEnable(c)){
            				Tool.SystemOut("网络变化==开启推送");
            			}else{
            				Tool.SystemOut("网络变化==关闭推送");
            			}
        			}else{
            			Tool.SystemOut("the connection was broken");	
            		 }
        			
        			// This is updated even when the network is not connected yet, so a later
        			// connect on the same type is not logged.
        			lastType = type;
        		}

    		}else{
    			Tool.SystemOut("网络变化==已经断开");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }
}
