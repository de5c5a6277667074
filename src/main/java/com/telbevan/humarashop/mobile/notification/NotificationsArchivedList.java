/*
 * Shows the archived notifications in a fragment that reuses the shared notification list layout.
 * onCreateView adjusts that layout, opens a progress dialog and starts a server request with this
 * fragment as the callback. onResponse or onError closes the dialog, and a successful answer with
 * data is bound to the list view.
 */
package com.telbevan.humarashop.mobile.notification;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.humarashop.martjack.responsepojo.NotificationsModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationsArchivedList extends BaseFragment implements HumarashopHttpResponse{

	private ListView notificationListView;
	/**
	 * Backing list for the adapter, cleared before each refill so results from earlier responses
	 * never pile up.
	 */
	private ArrayList<NotificationsModel.Data> mList = new ArrayList<NotificationsModel.Data>();
	private ProgressDialog mProgressDialog;
	

	private void dismissDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Dismisses any dialog still showing first, so repeated calls leave only one on screen; the
	 * last two arguments make it indeterminate and cancelable.
	 */
	private void showProgressDialog() {
		dismissDialog();
		
			mProgressDialog = ProgressDialog.show(getActivity(), "",
					getString(R.string.please_wait), true, true);
		
	}

	/**
	 * Pushes a fresh main notification list onto the back stack under the NOTIFY tag instead of
	 * popping this fragment.
	 */
	public void onBackPressed() {
		getFragmentManager()
		.beginTransaction()
		.setCustomAnimations(R.animator.enter_from_right,
				R.animator.exit_to_left)
				.replace(R.id.container, new NotificationListV2(), "NOTIFY")
				.addToBackStack("NOTIFY").commit();
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.notification_list, null);
		FloatingActionButton fab = (FloatingActionButton) layoutView.findViewById(R.id.fab);
		FloatingActionButton fabArchive = (FloatingActionButton) layoutView.findViewById(R.id.fabArchive);
		notificationListView = (ListView) layoutView.findViewById(R.id.notificationList);
		LinearLayout showAllArchiveLayout = (LinearLayout)layoutView.findViewById(R.id.showAllArchiveBtn);
		TextView archiveTitle = (TextView)layoutView.findViewById(R.id.archivedNotificationsTextView);
		// The layout is shared with the main list, so the archive title is revealed and the
		// main-list controls are hidden.
		archiveTitle.setVisibility(View.VISIBLE);
		fab.setVisibility(View.GONE);
		fabArchive.setVisibility(View.GONE);
		showAllArchiveLayout.setVisibility(View.GONE);
		try {
			showProgressDialog();
			HumaraShopMJServerApi.getArchivedGCMNotifications(this, 0, NotificationsModel.class);
		} catch (Exception e) {

		}




		return layoutView;
	}
	@Override
	public void onError(String errorMsgHeader, String errorMessage, int errorType) {
		dismissDialog();

	}
	@Override
	public void onResponse(Object successObject) {
		dismissDialog();
		// Only a NotificationsModel with messagecode "200" and a non-empty data array replaces the
		// list; any other answer leaves the previous list and adapter in place.
		if(successObject instanceof NotificationsModel){
			NotificationsModel notificationsModel = (NotificationsModel)successObject;
			if(notificationsModel.messagecode != null && notificationsModel.messagecode.equals("200") && (null != notificationsModel.data && notificationsModel.data.length > 0)){
				mList.clear();
				mList.addAll(Arrays.asList(notificationsModel.data));
				if(mList != null && mList.size() > 0){
					// A new adapter is built on each success, so the list view shows the refreshed
					// mList.
					NotificationListAdapterV2 listAdapter = new NotificationListAdapterV2(getActivity(), mList);
					notificationListView.setAdapter(listAdapter);
				}
			}
		}

	}


}
