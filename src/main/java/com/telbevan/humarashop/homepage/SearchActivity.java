/*
 * Shows a product search screen where typed text triggers a delayed live search whose results fill
 * a list, and where a submitted query is passed on to HumaraMainActivity. Each edit goes through
 * afterTextChanged, which cancels the previous pending Runnable on a Handler and schedules a new
 * one. That Runnable calls callApiForSearch once the trimmed text is longer than two characters.
 * callApiForSearch drops any response whose query no longer matches the field's text. A page-speed
 * capture wraps each search, and a spent-time capture runs from onStart to onStop.
 */
package com.telbevan.humarashop.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevan.humarashop.CustomFontTextView.EditTextGothamLight;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.GlobalSearchAdapter;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopAppsFlyerAnalytics;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.constant.HumaraShopConstants;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.hybris.SearchModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends Activity implements ProductDetailsScreen.CartCount {

    EditTextGothamLight searchEditText;
    ImageView backButton, searchButton,clearButton;
    RecyclerView searchList;
    TextView noDataText;
    ProgressBar progressBar;
    /**
     * Set to true just before HumaraMainActivity is started with a query; it is static, so the
     * value outlives this activity, and nothing in this class sets it back to false.
     */
    public static boolean isFromSearchActivity=false;
    FrameLayout cartActionView;
    TextView cartCountView;
    LinearLayout quickSearchLayout;
    BaseFragment pageSpeedFragment;
    BaseFragment spentTimeFragment;
    MenuItem cartMenuItem;
    /**
     * True only when the incoming lastSearch extra is longer than two characters; it shortens the
     * first scheduled search from 750 ms to 200 ms and is cleared after the first text change.
     */
    boolean isInitialSearch;
    private String screenName;

    /**
     * Closes the screen with no transition animation, the same as the back button handler.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same screen name labels the screen view, the page-speed capture of each search and
        // the spent-time capture.
        screenName = this.getResources().getString(R.string.ga_basic_search_activity);
        HshopGoogleAnalytics.trackScreenView(screenName,this);
        setContentView(R.layout.search_list_home_page_layout);
        String searchString="";
        // getStringExtra returns null when the extra is absent, which the null check at the end of
        // onCreate handles.
        if (getIntent() != null)
            searchString = getIntent().getStringExtra("lastSearch");

        searchEditText = (EditTextGothamLight) findViewById(R.id.prod_search);
        searchButton = (ImageView) findViewById(R.id.prod_img_search);
        clearButton = (ImageView) findViewById(R.id.img_clear_text);
        // Hidden until the field holds non-blank text; onTextChanged toggles it after that.
        clearButton.setVisibility(View.GONE);
        backButton=(ImageView)findViewById(R.id.search_back_btn);
        noDataText = (TextView) findViewById(R.id.no_data_item);
        quickSearchLayout=(LinearLayout)findViewById(R.id.quick_search);
        searchList = (RecyclerView) findViewById(R.id.search_list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Hides and empties the list at once; the text change also reaches afterTextChanged, whose
        // delayed Runnable then keeps the list hidden because the text is empty.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchList.setVisibility(View.GONE);
                searchList.removeAllViews();
            }
        });

        quickSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        backButton.setVisibility(View.VISIBLE);
        searchEditText.addTextChangedListener(new TextWatcher() {


            // Holds the most recently scheduled search so the next edit can cancel it before it
            // runs.
            Runnable pendingRunnable = null;

            private Handler mHandler = new Handler();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit hides a stale "no results" message from the previous search.
                noDataText.setVisibility(View.GONE);
                if (s.toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        // The Editable is read when the Runnable runs, not when it was scheduled,
                        // so it sees the latest text.
                        String searchText = s.toString();
                        // With trimmed text "ab" the list is hidden; with "abc" a request for
                        // "abc" is sent.
                        if (searchText.trim().length() > 2) {
                            // Removing the old adapter clears earlier results while the new
                            // request is in flight.
                            searchList.setAdapter(null);
                            searchList.setVisibility(View.VISIBLE);
                            callApiForSearch(searchText.trim());
                        } else {
                            searchList.setVisibility(View.GONE);
                        }
                    }
                };
                //api call with latest search key word with timer
                if (pendingRunnable != null)
                    mHandler.removeCallbacks(pendingRunnable);

                // Typing "s", "h", "o" less than 750 ms apart cancels the first two Runnables, so
                // one request for "sho" fires 750 ms after the last keystroke.
                pendingRunnable = action;
                if (!isInitialSearch)
                    mHandler.postDelayed(action, 750);
                else
                    mHandler.postDelayed(action, 200);

                // Cleared after the first edit, so only the prefilled text gets the shorter delay.
                isInitialSearch = false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputStr = searchEditText.getText().toString();
                // Uses the same minimum of three trimmed characters as the live search; shorter
                // input only shows a toast.
                if (inputStr.trim().equals("") || inputStr.trim().length() < 3) {
                    CommonToastMsg.showSmallToast(SearchActivity.this, getString(R.string.search_min_char_warning));
                } else {
                    isFromSearchActivity=true;
                    Intent intent = new Intent(SearchActivity.this, HumaraMainActivity.class);
                    // The untrimmed input is passed on, unlike the live search, which trims it.
                    intent.putExtra("searchStr", inputStr);
                    intent.putExtra("FragmentName", "SearchProduct");
                    startActivity(intent);
                    finish();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with at least three trimmed characters is
                // consumed; anything else returns false and keeps the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String inputStr = searchEditText.getText().toString();
                    if (!inputStr.trim().equals("") && inputStr.trim().length() > 2) {

                        Intent intent = new Intent(SearchActivity.this, HumaraMainActivity.class);
                        intent.putExtra("searchStr", inputStr);
                        intent.putExtra("FragmentName", "SearchProduct");
                        isFromSearchActivity=true;
                        startActivity(intent);
                        finish();
                        return true;
                    }
                }
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,0);
            }
        });


        // setText fires the TextWatcher, so a prefilled query goes through the same
        // scheduled-search path, after 200 ms when it is longer than two characters.
        if(searchString!=null){
            if(searchString.length() > 2)
                isInitialSearch = true;
            searchEditText.setText(searchString);
        }

    }


    /**
     * Strips '%' from the query, opens a page-speed capture, sends the request, and then posts
     * search analytics; the response callback fills or hides the list and the no-data text.
     */
    private void callApiForSearch(String searchText) {
        try {

            // For example, "50% off" becomes "50 off" before it is sent and before it is compared
            // in the response.
            if (null!=searchText)
                searchText= searchText.replaceAll("%","");
            final String requestedText = searchText;

            progressBar.setVisibility(View.VISIBLE);
            // Each search replaces the capture object, so only the latest search's capture is
            // ended when a response arrives.
            pageSpeedFragment = null;
            pageSpeedFragment = new BaseFragment();
            pageSpeedFragment.startPageSpeedCapture(screenName);

            HumaraShopMJServerApi.searchGlobalProductPopup(new HumarashopHttpResponse() {
                @Override
                public void onError(String errorType, String errorMsg, int statusCode) {
                    progressBar.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(Object response) {
                    progressBar.setVisibility(View.GONE);
                    // Applies the same '%' removal and trimming to the field so the comparison
                    // matches; if a request was sent for "sho" but the field now says "shoes", the
                    // response is discarded after the progress bar is hidden.
                    if (!searchEditText.getText().toString().trim().replaceAll("%","").equals(requestedText))
                        return;
                    SearchModel model;
                    if (response instanceof SearchModel) {
                        model = (SearchModel) response;
                        ArrayList searchProducts = new ArrayList<>();
                        searchProducts.addAll(Arrays.asList(model.products));
                        // Three cases: products with a server message show both the list and the
                        // message; products alone show only the list; no products show only a
                        // message, which is the server's or the formatted fallback built from
                        // freeTextSearch.
                        if (model.noResultsMsg != null && searchProducts.size() > 0) {
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, OrientationHelper.VERTICAL, false);
                            searchList.setLayoutManager(layoutManager);
                            GlobalSearchAdapter adapter = new GlobalSearchAdapter(SearchActivity.this, searchProducts);
                            searchList.setAdapter(adapter);
                            searchList.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(model.noResultsMsg);
                        } else if (searchProducts.size() != 0) {
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, OrientationHelper.VERTICAL, false);
                            searchList.setLayoutManager(layoutManager);
                            GlobalSearchAdapter adapter = new GlobalSearchAdapter(SearchActivity.this, searchProducts);
                            searchList.setAdapter(adapter);
                            searchList.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        } else {
                            searchList.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                            if (model.noResultsMsg == null)
                                noDataText.setText(String.format(getString(R.string.no_results_found_error_msg), model.freeTextSearch));
                            else {
                                noDataText.setText(model.noResultsMsg);
                            }
                        }

                        // The capture is ended only for a SearchModel response; the error callback
                        // leaves it open.
                        if (pageSpeedFragment != null){
                            pageSpeedFragment.endPageSpeedCapture();
                        }

                    }
                }
            }, searchText, 0, SearchModel.class);

            // Any analytics exception is only logged, and the analytics calls after the failing
            // one are skipped; the request has already been sent by then.
            try {
                HshopGoogleAnalytics.sendTrackEventSearch(searchText, "click", "detail", getString(R.string.ga_basic_search_activity),HshopGoogleAnalytics.categoryOther,"Product Search","Basic Search- ",this);
                Bundle bundle = new Bundle();
                bundle.putString("action", HshopGoogleAnalytics.actionClick);
                bundle.putString("label",searchText);

                FirebaseAnalyticsApp.getInstance(this).postEvent("product_click", bundle);
                if(HumaraShopConstants.isAppsFlyerEnable){
                    Map<String,Object> map=new HashMap<>();
                    map.put("af_search_string",searchText);
                    HshopAppsFlyerAnalytics.appsFlyerSendTrackEvent(map,"af_search",this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The cart badge text view is looked up inside the menu item's action layout and stays null
     * when that layout is missing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate( R.menu.main, menu );
        cartMenuItem = menu.findItem(R.id.menu_cart);
        cartActionView = (FrameLayout)MenuItemCompat.getActionView(cartMenuItem);
        if (null != cartActionView) {
            cartCountView = (TextView) cartActionView.findViewById(R.id.count_value);
        }

        return true;
    }
    @Override
    public void cartCountToActivity(int cartCount) {
        UserSession userSession = new UserSession();
        if (null != cartCountView)
            cartCountView.setText(userSession.getCartSize() + "");

        if (null != cartCountView) {
            cartCountView.setVisibility((userSession.getCartSize() > 0)? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        pageSpeedFragment = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen leaves the foreground, matching the forced show in
        // onResume.
        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is forced open only if the search field accepts focus.
        if(searchEditText.requestFocus()){
            InputMethodManager inputMethodManager=
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new capture starts on each onStart and is ended in onStop, so each visible period is
        // measured separately.
        spentTimeFragment = new BaseFragment();
        spentTimeFragment.startSpentTimePageCapture(screenName);
    }

    @Override
    protected void onStop() {
        if (spentTimeFragment != null){
            spentTimeFragment.endSpentTimePageCapture();
        }
        super.onStop();
    }
}
