/*
 * Reverse-geocodes a latitude/longitude pair over HTTP and passes the address components of the
 * first street-address match to a LocationRequestInterface listener. A lazily built shared
 * instance issues the request. The response handler runs later, on the async client's callback, so
 * the method returns only the client and the result arrives through the listener. Every failure
 * path, whether from HTTP or from parsing, reports the same localized parse-failure string.
 */
package com.drabetro.api.xutils;

import android.content.Context;

import com.drabetro.btgdt.R;
import com.drabetro.model.two.LocationBaseEntity;
import com.drabetro.tool.FastJsonTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class APIRequestService{
	private static APIRequestService requestService;
	
	
	/**
	 * Double-checked locking: the unsynchronized null test skips the lock once the instance
	 * exists. The second test inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static APIRequestService getInstance(){
		if(requestService==null){
			synchronized (APIRequestService.class) {
				if(requestService==null){
					requestService=new APIRequestService();
				}
			}
		}
		return requestService;
	}
	
	
	/**
	 * Builds the query as latlng=lat,lon and asks for Chinese-language results; lat 39.9 and lon
	 * 116.4 give latlng=39.9,116.4. The returned client is the caller's handle on the request, and
	 * the answer comes only through the listener.
	 */
	public AsyncHttpClient requestLocation(final Context context, double lat, double lon,final APIRequestListenerInterface.LocationRequestInterface listener){
		StringBuffer stringBuffer=new StringBuffer();
		stringBuffer.append("http://maps.google.cn/maps/api/geocode/json?latlng=");
		stringBuffer.append(lat);
		stringBuffer.append(",");
		stringBuffer.append(lon);
		stringBuffer.append("&sensor=true");
		stringBuffer.append("&language=zh-CN");
		AsyncHttpClient client=new AsyncHttpClient();
		client.get(context, stringBuffer.toString(), new JsonHttpResponseHandler(){
			// The three failure overloads cover the body shapes the handler can receive (a JSON
			// array, a JSON object or raw text), and each maps to the same failure message.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray object) {
				super.onFailure(statusCode, headers, throwable, object);
				listener.onFailure(context.getString(R.string.parsefail));
			};
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
				super.onFailure(statusCode, headers, throwable, object);
				listener.onFailure(context.getString(R.string.parsefail));
			};
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listener.onFailure(context.getString(R.string.parsefail));
			};
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				// Only a "status" of "OK" is parsed further; the "results" array is then converted
				// to LocationBaseEntity objects and scanned in order.
				try {
					JSONObject jsonObject=object;
					String status=jsonObject.getString("status");
					if("OK".equals(status)){
						final String results=jsonObject.getJSONArray("results").toString();
						ArrayList<LocationBaseEntity> locationBaseEntities=(ArrayList<LocationBaseEntity>) FastJsonTools.createJsonToListBean(results, LocationBaseEntity.class);
						if(locationBaseEntities!=null){
							boolean haslocation=false;
							for(LocationBaseEntity locationBaseEntity:locationBaseEntities){
								// Only the first entry of each result's types list is checked. The
								// loop stops at the first result whose first type is
								// "street_address", so onSuccess fires at most once. An empty
								// types list throws here and ends up in the catch as a failure.
								String types=locationBaseEntity.getTypes().get(0);
								if(types.equals("street_address")){
									haslocation=true;
									listener.onSuccess(locationBaseEntity.getAddress_components());
									break;
								}
							}
							if(!haslocation){
								listener.onFailure(context.getString(R.string.parsefail));
							}
						}else{
							listener.onFailure(context.getString(R.string.parsefail));
						}
					}else{
						listener.onFailure(context.getString(R.string.parsefail));
					}
				} catch (Exception e) {
					// Any exception, including a missing key or a failed cast, is turned into a
					// failure callback, so the listener still hears back.
					e.printStackTrace();
					listener.onFailure(context.getString(R.string.parsefail));
				}
			};
		}); 
		return client;
	}
}
