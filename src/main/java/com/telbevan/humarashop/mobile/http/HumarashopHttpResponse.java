/*
 * Callback pair for a request: the parsed result of type T, or the network response, message and
 * status code.
 */
package com.telbevan.humarashop.mobile.http;

public interface HumarashopHttpResponse<T> {

    void onResponse(T obj);

    void onError(String networkResponse, String errorMessage, int statusCode);
}
