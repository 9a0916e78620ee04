/*
 * Defines a callback pair that receives either a typed result or an error message.
 */
package com.drabetro.net.volley;

public interface RequestInterface<T> {
    public void onSuccess(T result);
    public void onFailure(String error);
}
