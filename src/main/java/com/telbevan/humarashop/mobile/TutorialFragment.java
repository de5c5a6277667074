/*
 * One page of the onboarding tutorial, built by TutorialFragmentAdapter from resource IDs for its
 * images and texts. The adapter passes the IDs through the constructor. onSaveInstanceState writes
 * them to the bundle and onCreate reads them back, so a page the system recreates through the
 * empty constructor still shows the right content. The page button reads "get started" on position
 * 3 and "skip" elsewhere. It records an AppsFlyer tutorial-completion event, then leaves the
 * tutorial for HumaraMainActivity or AutoLocationFinderActivityV2.
 */
package com.telbevan.humarashop.mobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.login.AutoLocationFinderActivityV2;
import com.telbevan.humarashop.mobile.analytics.HshopAppsFlyerAnalytics;
import com.telbevan.humarashop.mobile.constant.HumaraShopConstants;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Lint's ValidFragment check is suppressed because of the six-argument constructor the adapter
 * uses.
 */
@SuppressLint("ValidFragment")
public final class TutorialFragment extends Fragment {
	private static final String CENTER_IMAGE_KEY = "centerimage";
	private static final String BG_IMAGE_KEY = "bgimage";
	private static final String CENTER_TEXT_KEY = "centertext";
	private static final String DESC_TEXT_KEY = "desctext";
	private static final String SLIDER_IMAGE_KEY = "sliderimage";
	private static final String POSITION_KEY = "position";
	private int centerImageId;
	private int bgImageId;
	private int imageSource;
	private int position;
	private int centerText;
	private int desc;

	public TutorialFragment(int imgSource, int pos, int centerImage,
			int bgImage, int centerText, int desc) {
		this.imageSource = imgSource;
		this.position = pos;
		this.bgImageId = bgImage;
		this.centerImageId = centerImage;
		this.centerText = centerText;
		this.desc = desc;
	}

	/**
	 * Used when the framework recreates the fragment; every field stays 0 until onCreate restores
	 * it.
	 */
	public TutorialFragment() {

	}

	private void doDefaultStoreSelection() {

		Intent intent;
		// Home is chosen only when both a city code and a store ID are non-null and non-empty;
		// otherwise the user must pick a location first.
		if (UserSession.citiCode != null && !UserSession.citiCode.isEmpty() && UserSession.StoreId != null && !UserSession.StoreId.isEmpty()) {
			intent = new Intent(getActivity(), HumaraMainActivity.class);
		} else {
			intent = new Intent(getActivity(),
					AutoLocationFinderActivityV2.class);
		}
		startActivity(intent);
		// Finishing the host closes the tutorial activity, so Back does not return to it.
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each value is restored only if its key is present, so a freshly created page keeps the
		// values given to its constructor.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(SLIDER_IMAGE_KEY)) {
			imageSource = savedInstanceState.getInt(SLIDER_IMAGE_KEY);
		}

		if (savedInstanceState != null
				&& savedInstanceState.containsKey(BG_IMAGE_KEY)) {
			bgImageId = savedInstanceState.getInt(BG_IMAGE_KEY);
		}

		if (savedInstanceState != null
				&& savedInstanceState.containsKey(CENTER_IMAGE_KEY)) {
			centerImageId = savedInstanceState.getInt(CENTER_IMAGE_KEY);
		}

		if (savedInstanceState != null
				&& savedInstanceState.containsKey(CENTER_TEXT_KEY)) {
			centerText = savedInstanceState.getInt(CENTER_TEXT_KEY);
		}

		if (savedInstanceState != null
				&& savedInstanceState.containsKey(DESC_TEXT_KEY)) {
			desc = savedInstanceState.getInt(DESC_TEXT_KEY);
		}

		if (savedInstanceState != null
				&& savedInstanceState.containsKey(POSITION_KEY)) {
			position = savedInstanceState.getInt(POSITION_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// find the image view in the layout
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.page, null);
		ImageView mimageView = (ImageView) rootView
				.findViewById(R.id.slider_image);
		ImageView centerImageView = (ImageView) rootView
				.findViewById(R.id.center_image);
		TextView centerTextVew = (TextView) rootView.findViewById(R.id.textId1);
		TextView descriptionTextVew = (TextView) rootView
				.findViewById(R.id.textId2);
		TextView textId3 = (TextView) rootView.findViewById(R.id.textId3);
		TextView textId4 = (TextView) rootView.findViewById(R.id.textId4);

		// set the texts and images of this page
		centerTextVew.setText(centerText);
		descriptionTextVew.setText(desc);

		mimageView.setImageResource(imageSource);
		centerImageView.setImageResource(centerImageId);
		textId3.setVisibility(View.GONE);
		// Position 3 is the fourth and last page under the adapter's default count of four, so
		// only that page reads "get started".
		if (position == 3) {
			textId4.setText(getResources().getString(R.string.tag_get_started));
		} else {
			textId4.setText(getResources().getString(R.string.tag_skip));
		}
		// Retaining the instance keeps the fields across configuration changes.
		setRetainInstance(true);
		textId4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both "skip" and "get started" go through this button, so the completion event
				// fires either way when AppsFlyer is enabled.
				if (HumaraShopConstants.isAppsFlyerEnable) {
					Map<String, Object> eventValue = new HashMap<String, Object>();
					eventValue.put("af_param_7", "Tutorial");
					HshopAppsFlyerAnalytics.appsFlyerSendTrackEvent(eventValue,
							"af_tutorial_completion", getActivity());
				}
				doDefaultStoreSelection();

			}
		});

		// textId3 is hidden above; its listener leaves the tutorial without sending the analytics
		// event.
		textId3.setOnClickListener(new View.OnClickListener()

		{
			@Override
			public void onClick(View v) {
				doDefaultStoreSelection();
			}
		});

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SLIDER_IMAGE_KEY, imageSource);
		outState.putInt(BG_IMAGE_KEY, bgImageId);
		outState.putInt(CENTER_IMAGE_KEY, centerImageId);
		outState.putInt(CENTER_TEXT_KEY, centerText);
		outState.putInt(DESC_TEXT_KEY, desc);
		outState.putInt(POSITION_KEY, position);
	}
}
