/*
 * Declares an empty class with no fields or methods.
 */
package com.telbevan.humarashop.mobile.http;

public class HttpsTrustManager {
}
