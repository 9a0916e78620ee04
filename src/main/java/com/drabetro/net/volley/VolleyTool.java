/*
 * Provides static helpers that turn GET and POST calls into Volley StringRequests. The raw
 * response text or the VolleyError goes to an HTTPListener together with a caller-chosen
 * requestCode, which is 0 when omitted. GET parameters are URL-encoded into the query string
 * before queueing, while POST parameters travel as the form body through getParams. Every request
 * goes through APIRequestService.addToRequestQueue, so it lands on the DrabeTroVolley queue under
 * the shared default tag.
 */
package com.drabetro.net.volley;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class VolleyTool {
    public static final String CODE_TYPE = "utf-8";
	
    /**
     * Both callbacks echo back the requestCode, so one listener can tell several calls apart.
     * onResponse receives the response as a String.
     */
    public static interface HTTPListener {
        <T> void onResponse(T response, int requestCode);
        void onErrorResponse(VolleyError error, int requestCode);
    }

    public static RequestQueue getRequestQueue() {
        return DrabeTroVolley.getRequestQueue();
    }
    
    public static ImageLoader getImageLoader() {
        return DrabeTroVolley.getImageLoader();
    }

    public static <T> void post(final Activity activity, final String url, final Map<String, String> param, final HTTPListener httpListener, int requestCode, Class<T> clazz) {
        doRequest(activity, Request.Method.POST, url, param, httpListener, requestCode, clazz);
    }
    
    public static <T> void post(final Activity activity, final String url, final Map<String, String> param, final HTTPListener httpListener, Class<T> clazz) {
        doRequest(activity, Request.Method.POST, url, param, httpListener, 0, clazz);
    }

    public static <T> void post(final Activity activity, final String url, final Map<String, String> param, final HTTPListener httpListener) {
        doRequest(activity, Request.Method.POST, url, param, httpListener, 0, null);
    }
    
    public static <T> void post(final Activity activity, final String url, final HTTPListener httpListener) {
        doRequest(activity, Request.Method.POST, url, null, httpListener, 0, null);
    }
    
    public static <T> void get(final Activity activity, String url, final Map<String, String> param, final HTTPListener httpListener, int requestCode, Class<T> clazz) {
    	// Only the values are encoded; keys go in as given. With url "/news" and the entries id=7
    	// and q="a b", the result is "/news?id=7&q=a+b", with entries in the map's iteration
    	// order.
    	StringBuilder builder = new StringBuilder(url);
    	if (param != null) {
    		builder.append('?');
    		for (Map.Entry<String, String> set : param.entrySet()) {
				try {
					builder.append(set.getKey());
					builder.append('=');
					builder.append(URLEncoder.encode(set.getValue(), CODE_TYPE));
					builder.append('&');
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
    		// Drops the trailing '&'. For an empty map it drops the '?' instead, which leaves the
    		// url unchanged.
    		builder.deleteCharAt(builder.length() - 1);
    	}
    	url = builder.toString();
        doRequest(activity, Request.Method.GET, url, null, httpListener, requestCode, clazz);
    }
    
    public static <T> void get(final Activity activity, final String url, final HTTPListener httpListener, int requestCode, Class<T> clazz) {
        doRequest(activity, Request.Method.GET, url, null, httpListener, requestCode, clazz);
    }
    
    public static <T> void get(final Activity activity, final String url, final HTTPListener httpListener, Class<T> clazz) {
    	get(activity, url, httpListener, 0, clazz);
    }

    public static <T> void get(final Activity activity, final String url, final HTTPListener httpListener) {
        get(activity, url, httpListener, null);
    }
    
    private static <T> void doRequest(final Activity activity, int method, String url, final Map<String, String> param, final HTTPListener httpListener, final int requestCode, final Class<T> clazz) {
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("请求返回数据" + response);
				httpListener.onResponse(response, requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A null listener is allowed here, and the error is then dropped.
				if (null != httpListener)
					httpListener.onErrorResponse(error, requestCode);
			}
		}) {
                @Override
                protected Map<String,String> getParams() throws AuthFailureError {
                    // Volley calls this to build the form body. A null value, as passed for GET
                    // and for the parameterless post, produces no form body.
                    return param;
                };
        };
        // Queues the request under APIRequestService.TAG, so cancelPendingRequests(TAG) cancels
        // it.
        APIRequestService.getInstance().addToRequestQueue(stringRequest);
    }
    
}
