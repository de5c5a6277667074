/*
 * Static helpers that show a short or long toast, or a long snackbar, and do nothing when the
 * message or target is missing. Toasts use the caller's context first and fall back to the
 * application-wide AppController instance when the caller passes null.
 */
package com.telbevan.humarashop.mobile.ui.custom;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import com.telbevan.humarashop.mobile.AppController;

public class CommonToastMsg {

	/**
	 * Null, empty or whitespace-only messages are dropped, so "  " shows nothing.
	 */
	public static void showSmallToast(Context context, String szMsg) {
		if(szMsg == null || szMsg.trim().length() == 0)
			return;
		if(context != null) {
			Toast.makeText(context, szMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		// With no context, the AppController singleton supplies one; any failure on this path is
		// only printed and never reaches the caller.
		try {
			if (AppController.getInstance() != null) {
				Toast.makeText(AppController.getInstance(), szMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void showLongToast(Context context, String szMsg) {
		if(szMsg == null || szMsg.trim().length() == 0)
			return;
		if(context != null) {
			Toast.makeText(context, szMsg, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if (AppController.getInstance() != null) {
				Toast.makeText(AppController.getInstance(), szMsg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showSnackBarToast(CoordinatorLayout cstmView,String szMsg){
		// Only null is rejected here; unlike the toast helpers, an empty or blank message still
		// produces a snackbar.
		if(cstmView == null || szMsg == null)
			return;
		Snackbar snackbar = Snackbar.make(cstmView, szMsg, Snackbar.LENGTH_LONG);
		snackbar.show();
	}
}
