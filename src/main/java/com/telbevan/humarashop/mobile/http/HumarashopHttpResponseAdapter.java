/*
 * Empty implementations of both callbacks, so a subclass overrides only the one it needs.
 */
package com.telbevan.humarashop.mobile.http;

public class HumarashopHttpResponseAdapter<T> implements HumarashopHttpResponse<T> {

    @Override
    public void onResponse(T response) {

    }

    @Override
    public void onError(String networkResponse, String errorMessage, int statuscode) {

    }
}
