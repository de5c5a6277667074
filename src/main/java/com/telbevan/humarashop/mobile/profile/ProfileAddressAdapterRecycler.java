/*
 * Binds a list of saved delivery addresses to rows, each showing name, a formatted address, phone
 * and email, with edit and delete icons. Edit turns the row's address into JSON and opens an
 * AddAddressFragment in the shared container with a back-stack entry. Delete shows a modal
 * progress dialog and calls the server. On a 200 status it shows a toast and replaces the
 * container with a fresh ProfileFragment, which reloads the list. The progress dialog field is
 * shared between the delete request and its callbacks.
 */
package com.telbevan.humarashop.mobile.profile;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.DeleteAddressResponseModel;
import com.telbevan.humarashop.shippinginfo.AddAddressFragment;
import com.telbevan.humarashop.shippinginfo.DeliveryModesResponse.UserAddressWsDTOList.Addresses;

import java.util.List;

public class ProfileAddressAdapterRecycler extends
		RecyclerView.Adapter<ProfileAddressAdapterRecycler.ProfileViewHolder> {

	/**
	 * Row positions handed to the click handlers index straight into this list.
	 */
	private List<Addresses> list;
	/**
	 * Only one dialog is kept; showProgressDialog dismisses any earlier one before replacing it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Used for the dialog, toasts and string lookup in the delete callback; when it is null that
	 * callback returns at once.
	 */
	Context context;
	/**
	 * The edit navigation and the post-delete reload both run their transactions through this
	 * manager, targeting R.id.container.
	 */
	FragmentManager fragmentManager;

	public ProfileAddressAdapterRecycler(List<Addresses> list, Context context,
			FragmentManager fragmentManager) {
		super();

		this.list = list;
		this.context = context;
		this.fragmentManager = fragmentManager;

	}

	/**
	 * Caches the row's four text views and two icon buttons, looked up once when the row layout is
	 * inflated.
	 */
	public class ProfileViewHolder extends RecyclerView.ViewHolder {
		TextView userNameView, addressView, phoneView, emailView;
		ImageView editAddressButton, deleteAddressButton;

		@SuppressWarnings("deprecation")
		public ProfileViewHolder(View view) {
			super(view);
			userNameView = (TextView) view.findViewById(R.id.user_name);
			addressView = (TextView) view.findViewById(R.id.user_address);
			emailView = (TextView) view.findViewById(R.id.user_email);
			phoneView = (TextView) view.findViewById(R.id.user_contact_no);
			editAddressButton = (ImageView) view
					.findViewById(R.id.edit_address);
			deleteAddressButton = (ImageView) view
					.findViewById(R.id.delete_address);

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(final ProfileViewHolder holder,
			final int position) {
		// Each row builds its address from nullable parts, with empty strings used for missing
		// pieces.
		Addresses data = list.get(position);
		String firstName = data.firstName;
		String lastName = data.lastName;
		String userName = firstName + " " + lastName;
		String line1 = data.line1;
		String line2 = data.line2;
		// Locality is the serviceable area name, a comma, then the town; area "Baner" and town
		// "Pune" give "Baner,Pune".
		String locality = "";
		String town, postalCode;
		if (data.serviceableArea != null)
			locality = data.serviceableArea.areaName;
		if (locality == null)
			locality = "";
		else
			locality += ",";
		town = data.town;
		if (town != null)
			locality += town;

		postalCode = data.postalCode;
		if (line1 == null)
			line1 = "";
		if (line2 == null)
			line2 = "";
		// The separating comma goes only between two non-empty lines: "12 Main St" and "Flat 4"
		// give "12 Main St\t,Flat 4", while an empty line1 leaves "Flat 4" bare.
		if (line2.length() > 0 && line1.length() > 0)
			line2 = "," + line2;
		// Two lines result, street first, then locality, a dash and the postal code; a null postal
		// code leaves a trailing dash.
		String formattedAddressView = line1 + "\t" + line2 + "\n" + locality
				+ "-" + (postalCode == null ? "" : postalCode);

		String phone = data.phone;
		String eMail = "Email : " + data.email;

		holder.userNameView.setText(userName);
		holder.addressView.setText(formattedAddressView);
		holder.phoneView.setText(phone);
		holder.emailView.setText(eMail);

		// Both listeners capture the bound position, and each handler re-reads the list at that
		// index when tapped.
		holder.editAddressButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickEditAddress(position);

			}
		});

		holder.deleteAddressButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickDeleteAddress(position);
			}
		});

	}

	private void onClickEditAddress(int position) {
		Addresses data = list.get(position);

		AddAddressFragment addAddressFragment = new AddAddressFragment();
		Bundle bundle = new Bundle();
		Gson gson = new Gson();
		// The whole address object travels as a JSON string under the key "Address".
		bundle.putString("Address", gson.toJson(list.get(position)));
		addAddressFragment.setArguments(bundle);
		
		// The back-stack entry lets Back return to the profile screen.
		fragmentManager.beginTransaction()
				.replace(R.id.container, addAddressFragment, "ADD ADDRESS")
				.addToBackStack("ADD ADDRESS").commit();

	}
	
	private void onClickDeleteAddress(int position){
		Addresses data = list.get(position);
		String addressId = data.id;
		// The dialog stays up until one of the two callbacks hides it.
		showProgressDialog();
		HumarashopHttpResponse helper=new HumarashopHttpResponse() {
			
			@Override
			public void onResponse(Object responseObject) {
				// Returns before touching the dialog or the UI when no context is held.
				if (context == null) {
					return;
				}
				hideProgressDialog();
				if(responseObject instanceof DeleteAddressResponseModel){
					DeleteAddressResponseModel data=(DeleteAddressResponseModel) responseObject;
					// Only status 200 counts as success; any other status just dismisses the
					// dialog with no message.
					if(data.httpStatusCode==200){
						Toast.makeText(context, context.getString(R.string.address_deleted), Toast.LENGTH_SHORT).show();
						// A new ProfileFragment refetches the profile and addresses, so the
						// deleted row disappears; no back-stack entry is added here.
						fragmentManager.beginTransaction()
						.replace(R.id.container, new ProfileFragment(), "PROFILE").commit();
					}
				}
				
			}
			
			@Override
			public void onError(String errorMessage, String errorDetail, int statusCode) {
				hideProgressDialog();
				
			}
		};
		HumaraShopMJServerApi.deleteAddressHybris(helper, addressId, 0, DeleteAddressResponseModel.class);
		
	}

	@Override
	public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		// Inflated with attachToRoot false because RecyclerView attaches rows itself.
		View view = LayoutInflater.from(context).inflate(
				R.layout.user_address_row, parent, false);
		return new ProfileViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	private void showProgressDialog() {
		// Dismissing first keeps repeated deletes from stacking dialogs.
		hideProgressDialog();
		mProgressDialog = null;
		// Created non-cancelable with an indeterminate spinner, then made cancelable so Back can
		// dismiss it.
		mProgressDialog = ProgressDialog.show(context, "",
				context.getString(R.string.please_wait), true, false);
		mProgressDialog.setCancelable(true);
	}

	private void hideProgressDialog() {
		// Does nothing when no dialog exists or it is already gone, so both callbacks can call it
		// unconditionally.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
