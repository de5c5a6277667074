/*
 * Builds a help and support screen as an expandable list of ten sections whose text is fetched on
 * demand. onCreateView fills an insertion-ordered map with a waiting message for each section,
 * copies its keys into an array, and starts a two-step token request. The fragment itself receives
 * both token replies in onResponse, and only after the second one does it store the CMS token in
 * UserSession and attach the adapter. Expanding a group then maps its position to a section key
 * and calls callChildAPI. The callback for that section writes the fetched text, or an error text,
 * into the shared map and refreshes the adapter.
 */
package com.telbevan.humarashop.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.CMSToken;
import com.telbevan.humarashop.hybris.NewUserToken;
import com.telbevan.humarashop.mobile.ShippingnPolicies.ShippingPoliciesListAdapter;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.GenericTextResponse;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Help and support screen showing company information sections
 *
 */
public class CompanyInfo extends BaseFragment implements HumarashopHttpResponse {
    /**
     * Created only when the CMS token arrives, so it stays null until then and updateList does
     * nothing before that point.
     */
    ShippingPoliciesListAdapter adapter;
    ExpandableListView expandableList;
    /**
     * Maps a section title string resource id to the text shown under it. Insertion order fixes
     * the group order, and the callbacks overwrite values under existing keys, which keeps that
     * order in a LinkedHashMap.
     */
    LinkedHashMap<Integer, String> sectionTexts;
    UserSessionManager sessionManager;
    View rootView;
    ProgressBar progressBar;

    TextView noDataView;
    /**
     * Maps a group position to its section key; createKeySet fills it from sectionTexts.
     */
    private Integer[] keys;
    /**
     * Group position expanded most recently, or -1 before any group has been expanded.
     */
    private int lastExpandedPosition = -1;

    /**
     * Picks the server paragraph name for the section key and a callback that stores the result,
     * then sends the request. The privacy policy key opens a web page instead and returns, and an
     * unknown key returns with no request. Each callback writes under the key it was built for, so
     * a late reply still updates the right section even if its group has since collapsed.
     */
    private void callChildAPI(final Integer key) {
        HumarashopHttpResponse response = null;
        String paragraph = "";
        switch (key) {
            case R.string.hns_about_us:
                paragraph = "aboutusTextParagraph";
                response = new HumarashopHttpResponse() {
                    @Override
                    public void onError(String message, String messageDetail, int status) {
                        if (sectionTexts != null) {
                            // On failure the section shows the server error text followed by two
                            // break tags in place of the waiting message.
                            sectionTexts.put(key, AppController.getInstance().getString(R.string.server_error) + "<br/><br/>");
                            updateList(sectionTexts);
                        }
                    }

                    @Override
                    public void onResponse(Object object) {
                        // The reply is cast to GenericTextResponse because that class is passed to
                        // getTextData below; its en field becomes the section text.
                        GenericTextResponse tokenData = (GenericTextResponse) object;
                        GenericTextResponse.Content content = tokenData.content;
                        sectionTexts.put(key, content.en);
                        updateList(sectionTexts);
                    }
                };
                break;
            case R.string.hns_payments:

                response = new HumarashopHttpResponse() {
                    @Override
                    public void onError(String message, String messageDetail, int status) {
                        if (sectionTexts != null) {
                            sectionTexts.put(key, AppController.getInstance().getString(R.string.server_error) + "<br/><br/>");
                            updateList(sectionTexts);
                        }
                    }

                    @Override
                    public void onResponse(Object object) {
                        GenericTextResponse tokenData = (GenericTextResponse) object;
                        GenericTextResponse.Content content = tokenData.content;
                        sectionTexts.put(key, content.en);
                        updateList(sectionTexts);
                    }
                };
                paragraph = "PaymentsTextParagraph";
                break;
            case R.string.hns_free_delivery:

                response = new HumarashopHttpResponse() {

                    @Override
                    public void onError(String message, String messageDetail, int status) {
                        if (sectionTexts != null) {
                            sectionTexts.put(key, AppController.getInstance().getString(R.string.server_error) + "<br/><br/>");
                            updateList(sectionTexts);
                        }
                    }

                    @Override
                    public void onResponse(Object object) {
                        GenericTextResponse tokenData = (GenericTextResponse) object;
                        GenericTextResponse.Content content = tokenData.content;
                        sectionTexts.put(key, content.en);
                        updateList(sectionTexts);
                    }
                };
                paragraph = "FreeDeliveryTextParagraph";
                break;
            case R.string.hns_cash_on_Delivery:
                response = new HumarashopHttpResponse() {

                    @Override
                    public void onError(String message, String messageDetail, int status) {
                        if (sectionTexts != null) {
                            sectionTexts.put(key, AppController.getInstance().getString(R.string.server_error) + "<br/><br/>");
                            updateList(sectionTexts);
                        }
                    }

                    @Override
                    public void onResponse(Object object) {
                        GenericTextResponse tokenData = (GenericTextResponse) object;
                        GenericTextResponse.Content content = tokenData.content;
                        sectionTexts.put(key, content.en);
                        updateList(sectionTexts);
                    }
                };
                paragraph = "CashOnDeliveryTextParagraph";
                break;
            case R.string.hns_delivery_slots:
                response = new HumarashopHttpResponse() {
                    @Override
                    public void onError(String message, String messageDetail, int status) {
                        if (sectionTexts != null) {
                            sectionTexts.put(key, AppController.getInstance().getString(R.string.server_error) + "<br/><br/>");
                            updateList(sectionTexts);
                        }
                    }

                    @Override
                    public void onResponse(Object object) {
                        GenericTextResponse tokenData = (GenericTextResponse) object;
                        GenericTextResponse.Content content = tokenData.content;
                        sectionTexts.put(key, content.en);
                        updateList(sectionTexts);
                    }
                };
                paragraph = "DeliverySlotTextParagraph";
                break;
            case R.string.hns_areas_covered:
                response = new HumarashopHttpResponse() {
                    @Override
                    public void onError(String message, String messageDetail, int status) {
                        if (sectionTexts != null) {
                            sectionTexts.put(key, AppController.getInstance().getString(R.string.server_error) + "<br/><br/>");
                            updateList(sectionTexts);
                        }
                    }

                    @Override
                    public void onResponse(Object object) {
                        GenericTextResponse tokenData = (GenericTextResponse) object;
                        GenericTextResponse.Content content = tokenData.content;
                        sectionTexts.put(key, content.en);
                        updateList(sectionTexts);
                    }
                };
                paragraph = "AreaCoveredTextParagraph";
                break;
            case R.string.hns_contact_us:
                response = new HumarashopHttpResponse() {
                    @Override
                    public void onError(String message, String messageDetail, int status) {
                        if (sectionTexts != null) {
                            sectionTexts.put(key, AppController.getInstance().getString(R.string.server_error) + "<br/><br/>");
                            updateList(sectionTexts);
                        }
                    }

                    @Override
                    public void onResponse(Object object) {
                        GenericTextResponse tokenData = (GenericTextResponse) object;
                        GenericTextResponse.Content content = tokenData.content;
                        sectionTexts.put(key, content.en);
                        updateList(sectionTexts);
                    }
                };
                paragraph = "Contact Us";
                break;
            case R.string.hns_faqs:
                response = new HumarashopHttpResponse() {
                    @Override
                    public void onError(String message, String messageDetail, int status) {
                        if (sectionTexts != null) {
                            sectionTexts.put(key, AppController.getInstance().getString(R.string.server_error) + "<br/><br/>");
                            updateList(sectionTexts);
                        }
                    }

                    @Override
                    public void onResponse(Object object) {
                        GenericTextResponse tokenData = (GenericTextResponse) object;
                        GenericTextResponse.Content content = tokenData.content;
                        sectionTexts.put(key, content.en);
                        updateList(sectionTexts);
                    }
                };
                paragraph = "FAQTextParagraph";
                break;
            case R.string.hns_privacy_policy:
                try {
                    // Privacy policy text is not fetched: an ACTION_VIEW intent hands the address
                    // to an app that can show it, and any exception from startActivity ends in a
                    // short toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.privacy-policy.example/en_gb/policy.aspx"));
                    startActivity(intent);

                } catch (Exception error) {
                    CommonToastMsg.showSmallToast(getActivity(), "No browsers found !!!");
                    error.printStackTrace();
                }
                // Returns before the request at the end, since response and paragraph were never
                // set for this section.
                return;

            case R.string.hns_tnc:
                response = new HumarashopHttpResponse() {
                    @Override
                    public void onError(String message, String messageDetail, int status) {
                        if (sectionTexts != null) {
                            sectionTexts.put(key, AppController.getInstance().getString(R.string.server_error) + "<br/><br/>");
                            updateList(sectionTexts);
                        }
                    }

                    @Override
                    public void onResponse(Object object) {
                        GenericTextResponse tokenData = (GenericTextResponse) object;
                        GenericTextResponse.Content content = tokenData.content;
                        sectionTexts.put(key, content.en);
                        updateList(sectionTexts);
                    }
                };
                paragraph = "TermsAndConditionsTextParagraph";
                break;
            default:
                return;
        }
        // Sent once per expansion, so expanding the same group again fetches the paragraph again.
        HumaraShopMJServerApi.getTextData(response, paragraph, 0, GenericTextResponse.class);
    }

    /**
     * Copies the section keys into an array indexed by group position
     */
    private void createKeySet() {
        // Example: with the ten sections put in onCreateView, keys[0] is hns_about_us, keys[8] is
        // hns_privacy_policy and keys[9] is hns_tnc. This order is why group position 8 is handled
        // as the privacy policy in the expand listener.
        keys = new Integer[sectionTexts.size()];
        int n = 0;
        for (Iterator<Integer> iter = sectionTexts.keySet().iterator(); iter.hasNext(); ) {
            keys[n] = iter.next();
            n++;
        }
    }

    /**
     * Second step of the token chain. The fragment is the callback, so the reply arrives in
     * onResponse as a CMSToken; an exception while sending is caught with no further handling.
     */
    private void getCMSToken(String at, String type) {
        try {
            HumaraShopMJServerApi.getCMSToken(this, at, type, 0, CMSToken.class);
        } catch (Exception exc) {
        }
    }

    /**
     * Requests a new user token, which is then used to get the cms token
     */
    private void getToken() {
        try {
            // The fragment is the callback here too, so a failure reaches the fragment's onError,
            // which hides the list.
            HumaraShopMJServerApi.getNewUserTokenHybris(this, NewUserToken.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates Expandable list
     *
     * @param data Information
     */
    private void updateList(LinkedHashMap<Integer, String> data) {
        // Nothing is refreshed before the adapter exists, and a null map leaves the current one in
        // place.
        if (adapter != null) {
            if (data == null) {
                return;
            }
            // Every caller passes sectionTexts itself, so this assignment keeps the same map and
            // the adapter is only told to redraw.
            sectionTexts = data;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Holds the list, a progress bar and a no-data view; onResponse and onError later switch
        // between these three.
        rootView = inflater.inflate(R.layout.shippingdetails_expandablelist,
                container, false);
        HumaraMainActivity.makeSearchBarVisibilityGone();
        HshopGoogleAnalytics.trackScreenView(getString(R.string.help_supports), getActivity());
        // Paired with endPageSpeedCapture in onResponse, which runs once the list is attached.
        startPageSpeedCapture("Help & Support");
        expandableList = (ExpandableListView) rootView
                .findViewById(R.id.ShippingExpandableList);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_help_support);
        noDataView = (TextView) rootView.findViewById(R.id.no_help_support);

        // Looked up in the host activity rather than in this layout, so it may be absent and is
        // null-checked.
        TextView textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        sessionManager = new UserSessionManager(getActivity());
        if (textView != null) {
            textView.setText(getString(R.string.help_supports));
        }

        sectionTexts = new LinkedHashMap<Integer, String>();

        // Each section starts with the same waiting message until its text is fetched on
        // expansion.
        String loadingMsg = getString(R.string.please_wait_msg);
        sectionTexts.put(R.string.hns_about_us, loadingMsg);
        sectionTexts.put(R.string.hns_payments, loadingMsg);
        sectionTexts.put(R.string.hns_free_delivery, loadingMsg);
        sectionTexts.put(R.string.hns_cash_on_Delivery, loadingMsg);
        sectionTexts.put(R.string.hns_delivery_slots, loadingMsg);
        sectionTexts.put(R.string.hns_areas_covered, loadingMsg);
        sectionTexts.put(R.string.hns_contact_us, loadingMsg);
        sectionTexts.put(R.string.hns_faqs, loadingMsg);
        sectionTexts.put(R.string.hns_privacy_policy, loadingMsg);
        sectionTexts.put(R.string.hns_tnc, loadingMsg);

        // Must follow the puts above, because keys is sized and ordered from the map as it is at
        // this moment.
        createKeySet();
        // Starts the token chain: a new user token first, then the CMS token, and onResponse
        // handles both replies.
        getToken();
        CommonService.setFooterDefaultLinkBackGround(getActivity());

        // Keeps at most one ordinary group open and loads the section text each time a group
        // expands.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // the privacy policy group opens a browser instead of expanding
                if (groupPosition == 8 && (lastExpandedPosition == -1 || lastExpandedPosition != -1)) {
                    // Group 8 is the privacy policy, which callChildAPI opens as a web page, so
                    // that group is closed again along with the previously open one.
                    expandableList.collapseGroup(groupPosition);
                    expandableList.collapseGroup(lastExpandedPosition);

                } else {
                    // For any other group, the previously open group is closed so that only the
                    // new one stays expanded.
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        expandableList.collapseGroup(lastExpandedPosition);
                    }
                }
                lastExpandedPosition = groupPosition;
                // Scrolls the list so the expanded group is in view.
                expandableList.setSelection(groupPosition);
                // keys turns the position back into the section resource id; this starts the fetch
                // that replaces the waiting message.
                callChildAPI(keys[groupPosition]);
            }
        });
        return rootView;
    }

    @Override
    public void onError(String message, String messageDetail, int status) {
        // Reached when either token request fails, since the fragment is the callback for both:
        // the progress bar and list are hidden and the no-data message is shown.
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        expandableList.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Object object) {
        // First token reply. Both the access token and its type must be present to ask for the CMS
        // token; otherwise the chain stops here and the progress bar stays visible.
        if (object instanceof NewUserToken) {
            NewUserToken tokenData = (NewUserToken) object;
            if (tokenData.access_token != null && tokenData.token_type != null) {
                getCMSToken(tokenData.access_token, tokenData.token_type);
            }
        }

        if (object instanceof CMSToken) {
            CMSToken data = (CMSToken) object;
            // Kept in static UserSession fields rather than in this fragment.
            UserSession.HYB_CMS_TOKEN = data.access_token;
            UserSession.HYB_CMS_TOKEN_TYPE = data.token_type;
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            // The adapter is built only now, so no group can be expanded, and no section text
            // requested, before the CMS token is stored.
            adapter = new ShippingPoliciesListAdapter(sectionTexts, getActivity());
            expandableList.setAdapter(adapter);
            endPageSpeedCapture();
        }
    }
}
