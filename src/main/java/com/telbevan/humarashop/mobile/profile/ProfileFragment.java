/*
 * Shows the signed-in user's profile header and saved addresses, loaded by two chained server
 * calls whose results both arrive in onResponse. onCreateView binds the views and requests the
 * profile. The profile response fills the header, copies name, mobile and email into UserSession
 * static fields, then requests the shipping addresses. The address response inflates one
 * single-item RecyclerView per address into a vertical container. Edit profile and add address
 * open replacement fragments with back-stack entries, and screen views, page-load timing and time
 * on screen are tracked along the way.
 */
package com.telbevan.humarashop.mobile.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telbevan.humarashop.customview.CircularImageView;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.UserProfileModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisUserProfileInfoModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.shippinginfo.AddAddressFragment;
import com.telbevan.humarashop.shippinginfo.DeliveryModesResponse;
import com.telbevan.humarashop.shippinginfo.DeliveryModesResponse.UserAddressWsDTOList.Addresses;

import java.util.Collections;

public class ProfileFragment extends BaseFragment implements View.OnClickListener,
		HumarashopHttpResponse {

	View rootView, shippingAddressView;
	TextView userNameView, emailView;
	ImageView profileImageView, editProfileButton;
	Button addAddressButton;

	LinearLayout addressContainer;
	LayoutInflater layoutInflater;
	GridLayoutManager layoutManager;
	/**
	 * Set by the profile response; editUserProfile turns it into JSON for the edit screen.
	 */
	HybrisUserProfileInfoModel userProfile;
	CircularImageView userPhotoView;
	ProgressBar userDetailProgress, addressProgress;
	/**
	 * Screen name for the page-speed and time-spent captures started in onCreateView and onStart.
	 */
	private String screenName;

	@Override
	public void onClick(View view) {
		// Dispatches by view id; this one listener serves both the edit-profile icon and the
		// add-address button.
		switch (view.getId()) {

		case R.id.user_edit_profile:
			editUserProfile();
			break;

		case R.id.user_add_address:
			AddAddressButton();
			break;

		default:
			break;
		}

	}

	private void AddAddressButton() {
		// Opens an empty add-address form; unlike the adapter's edit path, no address arguments
		// are set.
		AddAddressFragment addAddress = new AddAddressFragment();
		getFragmentManager().beginTransaction()
				.replace(R.id.container, addAddress, "ADD ADDRESS")
				.addToBackStack("ADD ADDRESS").commit();

	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.profile_layout, container, false);

		HumaraMainActivity.makeSearchBarVisibilityGone();
		
		screenName = getResources().getString(R.string.screen_profile);
		// google analytics
		HshopGoogleAnalytics.trackScreenView(getString(R.string.screen_profile),
				getActivity());
		startPageSpeedCapture(screenName);
		
		userNameView = (TextView) rootView.findViewById(R.id.user_name);
		emailView = (TextView) rootView.findViewById(R.id.user_email);
		userPhotoView = (CircularImageView) rootView
				.findViewById(R.id.userPhoto1);
		profileImageView = (ImageView) rootView
				.findViewById(R.id.user_profile_image);
		editProfileButton = (ImageView) rootView
				.findViewById(R.id.user_edit_profile);
		addAddressButton = (Button) rootView.findViewById(R.id.user_add_address);
		shippingAddressView = rootView
				.findViewById(R.id.address_shipping);
		addressContainer = (LinearLayout) rootView
				.findViewById(R.id.user_address_lyt);
		userDetailProgress = (ProgressBar) rootView
				.findViewById(R.id.user_detail_progess);
		addressProgress = (ProgressBar) rootView
				.findViewById(R.id.user_address_progess);
		// The profile spinner shows until the profile response or an error hides it.
		userDetailProgress.setVisibility(View.VISIBLE);
		this.layoutInflater = inflater;

		// A Google sign-in with a photo URL shows the remote picture in the circular view;
		// otherwise the default user drawable is shown.
		if (UserSession.isGoogleSignin && UserSession.googlePic != null) {
			profileImageView.setVisibility(View.GONE);
			userPhotoView.setVisibility(View.VISIBLE);
			userPhotoView.setImageUrl(UserSession.googlePic, AppController
					.getInstance().getImageLoader(), true);
		} else {
			profileImageView.setVisibility(View.VISIBLE);
			userPhotoView.setVisibility(View.GONE);
			profileImageView.setImageResource(R.drawable.user);
		}

		editProfileButton.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so disabling has to come after it;
		// inflateProfileData re-enables the icon once userProfile is set.
		editProfileButton.setClickable(false);
		addAddressButton.setOnClickListener(this);

		// Starts the chain: the profile response issues the address request.
		callUserInfoApi();
		CommonService.changeHeader(getActivity(), getResources().getString(R.string.header_my_profile));
		CommonService.setFooterDefaultLinkBackGround(getActivity());
		return rootView;
	}

	private void callUserInfoApi() {
		try {
			// A failure thrown while issuing the request is only printed; nothing on screen
			// changes.
			HumaraShopMJServerApi
					.getHybrisUserProfileInfo(
							this, 
							false, 0,
							HybrisUserProfileInfoModel.class);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object responseObject) {
		// Three response types share this callback and are told apart by class; UserProfileModel
		// results are ignored.
		if (responseObject instanceof UserProfileModel) {
			// nothing to do for this response type
		} else if (responseObject instanceof DeliveryModesResponse) {
			DeliveryModesResponse data = (DeliveryModesResponse) responseObject;
			// Addresses have arrived, so the address spinner is swapped for the add button.
			addressProgress.setVisibility(View.GONE);
			addAddressButton.setVisibility(View.VISIBLE);
			Addresses[] addresses = data.userAddressWsDTOList.addresses;
			if (addresses != null) {
				// Null entries are skipped; each remaining address gets its own inflated
				// RecyclerView with a one-element list, so two addresses produce two stacked lists
				// in addressContainer.
				for (Addresses address : addresses) {
					if (address == null)
						continue;
					View view = layoutInflater.inflate(
							R.layout.search_grid_item, null);
					RecyclerView addressView = (RecyclerView) view;
					// Span count 1 and orientation 1 (vertical) make a single column; nested
					// scrolling is then disabled so the outer layout does the scrolling.
					layoutManager = new GridLayoutManager(getActivity(), 1, 1,
							false);
					addressView.setLayoutManager(layoutManager);
					ProfileAddressAdapterRecycler adapter = new ProfileAddressAdapterRecycler(
							Collections.singletonList(address), getActivity(),
							getFragmentManager());
					addressView.setAdapter(adapter);
					addressView.setNestedScrollingEnabled(false);
					addressContainer.addView(addressView);
				}
			}
			// Page-load timing ends only after the addresses render, not after the profile alone.
			endPageSpeedCapture();
		} else if (responseObject instanceof HybrisUserProfileInfoModel) {
			userProfile = (HybrisUserProfileInfoModel) responseObject;
			// With the profile loaded, its spinner is hidden and the address spinner shows while
			// the second request runs.
			addressProgress.setVisibility(View.VISIBLE);
			userDetailProgress.setVisibility(View.GONE);
			// A null first name keeps the previous session name, while mobile and email are
			// overwritten even with null.
			if (userProfile.firstName != null) {
				UserSession.userName = userProfile.firstName;
				UserSession.HYB_NAME = userProfile.firstName;
			}
			UserSession.HYB_PROFILE_MOBILE_NO = userProfile.mobileNumber;
			UserSession.HYB_PROFILE_EMAIL_ADD = userProfile.emailId;
			inflateProfileData(userProfile);
			try {
				// Second call in the chain; its result is requested as DeliveryModesResponse and
				// handled in the branch above.
				HumaraShopMJServerApi
						.getHybrisShippingAddress(
								this, 0,
								DeliveryModesResponse.class);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}

	}

	@Override
	public void onError(String errorMessage, String errorDetail, int statusCode) {
		// Any failure hides both spinners; the toast is skipped when the fragment has no activity.
		userDetailProgress.setVisibility(View.GONE);
		addressProgress.setVisibility(View.GONE);
		if (getActivity() != null) {
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	private void inflateProfileData(HybrisUserProfileInfoModel userProfile) {
		String name = userProfile.firstName + " " + userProfile.lastName;
		userNameView.setText(name);
		emailView.setText(userProfile.emailId);
		// Enabling here, after userProfile is assigned, means editUserProfile only runs with a
		// loaded profile.
		editProfileButton.setClickable(true);

	}

	private void editUserProfile() {
		UpdateProfileFragment profileFragment = new UpdateProfileFragment();
		Bundle bundle = new Bundle();
		Gson gson = new Gson();
		// The profile is passed as JSON under "userDetails"; the edit icon only becomes clickable
		// after the profile response, so it is loaded by this point.
		bundle.putString("userDetails", gson.toJson(userProfile));
		profileFragment.setArguments(bundle);
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.container, profileFragment, "UPDATE_PROFILE")
				.addToBackStack("UPDATE_PROFILE").commit();

	}
	
	@Override
	public void onStart() {
		super.onStart();

		// start page interaction capture
		startSpentTimePageCapture(screenName);

	}
	
	@Override
 	public void onStop() {
		super.onStop();
		
		// end page interaction capture
		endSpentTimePageCapture();
	}
}
