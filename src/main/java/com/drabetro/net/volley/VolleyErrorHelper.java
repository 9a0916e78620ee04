package com.drabetro.net.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Maps Volley error types to messages for the user.
 */
public class VolleyErrorHelper {
    private static String no_internet = "无网络连接~！";
    private static String generic_server_down = "连接服务器失败~！";
    private static String generic_error = "网络异常,请稍后再试~！";
    private static String time_out = "请求网络超时!";

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        // AuthFailureError is treated as a server problem, so a 401 body is parsed for its
        // message.
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock
     * message or to show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        // Only reached after isServerProblem, so err is always a VolleyError here.
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        if (response != null) {

            switch (response.statusCode) {
                // For these codes the body is expected to be a JSON object of strings; its "error"
                // value is shown, and otherwise the exception's own message (or the generic
                // message when it has none) is used.
                case 404:
                case 422:
                case 401:
                    try {
                        /** server might return error like this { "error":
                         "Some error occured" } Use "Gson" to parse the result */
                    	Gson gson = new Gson();
                        // The body is decoded with the platform default charset. A body that is
                        // not JSON, or has non-string values, throws and is caught below.
                        Map<String, String> result = gson.fromJson(new String(response.data), new TypeToken<Map<String, String>>(){}.getType());

                        if (result != null && result.containsKey("error")) {
                            return result.get("error");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return error.getMessage() != null ? error.getMessage() : generic_error;

                // Only an HTTP 408 gets the timeout text; every other status, including 5xx, gets
                // the server-down message.
                case 408:return time_out;

                default:
                    return generic_server_down;
            }
        }
        // Without a response there is no status to inspect, so the generic message is used.
        return generic_error;
    }

    public static String getMessage(Object error, Context context) {
        // TimeoutError is checked first and maps to the server-down message, not to time_out.
        if (error instanceof TimeoutError) {
            return generic_server_down;

        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return no_internet;
        }
        return generic_error;
    }
}
