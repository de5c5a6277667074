/*
 * Same-package logger whose d, i, v and e methods take a tag and message and discard both.
 */
package com.telbevan.humarashop.mobile.common;

public class Log {

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

}
