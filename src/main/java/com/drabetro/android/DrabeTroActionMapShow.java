/*
 * Shows one location on a Baidu map and lets the user hand it to an external map app. onCreate
 * reads the latitude, longitude and address extras, sets up the BMapManager, places a single
 * marker at that point and centers the view on it. The manager is started in onResume, stopped in
 * onPause and destroyed in onDestroy. The activity is registered with CloseMe on creation and
 * removed on destroy. The back key and the cancel button both finish with the same exit animation.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.drabetro.btgdt.R;
import com.drabetro.cmsview.CustomItemizedOverlay;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.umeng.analytics.MobclickAgent;

public class DrabeTroActionMapShow extends MapActivity implements View.OnClickListener
{
	private MapView mapView;
	private MapController mapController;
	private Activity activity;
	private BMapManager mapManager;
	private double lat,lng;
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.action_map_show);
		CloseMe.add(this);
		activity = this;
		
		BgTool.setTitleBg(activity);
		Button rightButtton = (Button) this.findViewById(R.id.send_btn);
		TextView leftButton = (TextView) this.findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, leftButton, R.string.txicon_goback_btn);
		rightButtton.setText(getString(R.string.map_daohang));
		rightButtton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		((TextView) this.findViewById(R.id.title_tv)).setText(getString(R.string.ActionAddressShow));
		Intent it = getIntent();
		// A zero extra counts as absent and leaves the field at its default 0, so a coordinate of
		// exactly zero cannot be told apart from a missing one.
		if(it.getDoubleExtra("lat", 0) != 0)
		{
			lat = it.getDoubleExtra("lat", 0);
		}
		if(it.getDoubleExtra("lng", 0) != 0)
		{
			lng = it.getDoubleExtra("lng", 0);
		}
		if(!Tool.isStringDataNull(it.getStringExtra("address")))
		{
			address = it.getStringExtra("address");
		}

		//初始化地图
        mapManager = new BMapManager(getApplication());
        mapManager.init("YOUR_BAIDU_MAP_KEY",null);
        // The manager is initialized first and then passed to the MapActivity base through
        // initMapActivity.
        super.initMapActivity(mapManager);
		
		mapView = (MapView) findViewById(R.id.map_show);
		mapView.setTraffic(true);
	    //设置启用内置的缩放控件
		mapView.setBuiltInZoomControls(true);
        Drawable marker=getResources().getDrawable(R.drawable.tip);
        // Setting the bounds to the drawable's own size gives the marker a real area to draw in.
        marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
        //用OverlayItem准备Overlay数据  
            
  
        //创建IteminizedOverlay
        CustomItemizedOverlay itemOverlay = new CustomItemizedOverlay(marker,this);
        //将IteminizedOverlay添加到MapView中
        Tool.SystemOut( lat+"   "+lng);
        // GeoPoint takes integer microdegrees, so 39.915 becomes 39915000, and any digits past the
        // sixth decimal place are truncated.
        GeoPoint p=new GeoPoint((int)(lat*1E6), (int)(lng*1E6));
		
        // The address is used as both the title and the snippet of the marker.
        OverlayItem overlayitem0 = new OverlayItem(p,address,address);  

        itemOverlay.addOverlay(overlayitem0);  
		
		mapView.getOverlays().add(itemOverlay);
		
		mapController = mapView.getController();
		mapController.setCenter(p);
		mapController.setZoom(12);
	}
    @Override
    protected void onDestroy()
    {
        if (mapManager != null)
        {
            mapManager.destroy();
            mapManager = null;
        }
        CloseMe.remove(this);
    	System.gc();
    	super.onDestroy();
    }
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.cancel_btn:
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
				break;
			case R.id.send_btn:
				Uri uri;
				// If either coordinate is zero, the intent uses a fixed coordinate pair instead of
				// the values read from the extras.
				if(lat != 0 && lng != 0)
				{
					uri = Uri.parse("geo:"+lat+","+lng);  
				}
				else
				{
					uri = Uri.parse("geo:40.0358048182,116.3008403778"); 
				}
				// ACTION_VIEW with a geo: URI lets the system choose whichever installed app
				// handles geo links.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);//启动地图导航 
				ActivityTool.setAcitiityAnimation(activity, 0);
				break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mapManager != null)
		{
			// This stop pairs with the start in onResume. The null checks matter because onDestroy
			// clears the manager.
			mapManager.stop();
		}
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume()
	{
		if (mapManager != null)
		{
			mapManager.start();
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)   
    {  
        // The back key is consumed here so that the exit animation runs instead of the default
        // back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK))   
        {  
        	finish();
    		ActivityTool.setAcitiityAnimation(activity, 1);
    		return true;
        } 
        return super.onKeyDown(keyCode, event);  
    }

	@Override
	protected boolean isRouteDisplayed() 
	{
		// Only a marker is shown and no route is drawn, so this returns false.
		return false;
	}
}
