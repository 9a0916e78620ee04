/*
 * Acts as a singleton front for the shared Volley queue kept by DrabeTroVolley, adding requests
 * under a tag and cancelling them by matching that tag. requestParams tags each request with its
 * Context, so cancleRequest(context) reaches only those requests. The addToRequestQueue overloads
 * tag with TAG or a caller string instead.
 */
package com.drabetro.net.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class APIRequestService {
    public static final String TAG = "VolleyPatterns";
    private static APIRequestService requestService;

    public static APIRequestService getInstance() {
        // Creating the instance inside the class lock, after a second null check, lets concurrent
        // first callers share one instance.
        if (requestService == null) {
            synchronized (APIRequestService.class) {
                if (requestService == null) {
                    requestService = new APIRequestService();
                }
            }
        }
        return requestService;
    }

    public void cancleRequest(Context context) {
        /** Cancel all requests tagged with this context */
        DrabeTroVolley.getRequestQueue().cancelAll(context);
    }

    public void requestParams(Context context, StringRequest request) {

        RequestQueue requestQueue = DrabeTroVolley.getRequestQueue();

        /** Set the timeout */
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1f
                ));
        request.setTag(context);
        requestQueue.add(request);
    }

    /**
     * 公用处理错误返回
     */
    private Response.ErrorListener createMyReqErrorListener(final Context context, final RequestInterface<?> listener) {
        // Turns any Volley error into display text through VolleyErrorHelper and passes that text
        // to the listener's onFailure.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure(VolleyErrorHelper.getMessage(error, context));
            }
        };
    }
    
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        /** Set the tag */
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyTool.getRequestQueue().add(req);
    }
    
    public <T> void addToRequestQueue(Request<T> req) {
        /** Set the tag */
        req.setTag(TAG);
        VolleyTool.getRequestQueue().add(req);
    }
    
    /** Cancel all requests with the given tag */
    public void cancelPendingRequests(Object tag) {
        if (DrabeTroVolley.getRequestQueue() != null) {
        	DrabeTroVolley.getRequestQueue().cancelAll(tag);
        }
    }
}
