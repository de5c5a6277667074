/*
 * Builds a two-tab sign-up/sign-in screen from a TabLayout with custom text tabs and a ViewPager.
 * Its LoginPagerAdapter gets the tab count plus three values read from the fragment arguments.
 * Swipes move the tab indicator through TabLayoutOnPageChangeListener, and tab taps move the pager
 * through onTabSelected, keeping the two in step. An isFromProfile argument opens the sign-in
 * page.
 */
package com.telbevan.humarashop.loginV2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.support.design.widget.TabLayout.TabLayoutOnPageChangeListener;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamMedium;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.cart.BasketFragment;

public class LoginFragmentV2 extends Fragment implements OnTabSelectedListener{

    LoginPagerAdapter pagerAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    View rootView;
    private boolean  isFromCartCheckout;
    private boolean isFromSignin = false;
    private String unresgMobile = "";

    /**
     * Fragment has no such callback, so this runs only when called directly; it swaps the
     * container to a new BasketFragment tagged CART without adding to the back stack.
     */
    public void onBackPressed() {
        Fragment fragment = new BasketFragment();
        FragmentManager fMngr = getFragmentManager();
        FragmentTransaction fTran = fMngr.beginTransaction();
        fTran.replace(R.id.container, fragment , "CART").commit();
    }

    private void addTabs(TabLayout tabs) {

        TextViewGothamMedium tabtxt1 = new TextViewGothamMedium(getActivity());
        tabtxt1.setText(R.string.signup);
        tabtxt1.setGravity(Gravity.CENTER);

        TextViewGothamMedium tabtxt2 = new TextViewGothamMedium(getActivity());
        tabtxt2.setText(R.string.sign_in);
        tabtxt2.setGravity(Gravity.CENTER);

        // Tab order matters: position 0 is sign up and 1 is sign in, the index onCreateView
        // selects for isFromProfile.
        tabs.addTab(tabs.newTab().setCustomView(tabtxt1));
        tabs.addTab(tabs.newTab().setCustomView(tabtxt2));
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

    }

    private void intializeView() {

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        addTabs(tabLayout);

        // Missing keys give false for both booleans and null for unresgMobile, replacing its empty
        // default; without arguments the defaults stay.
        if (getArguments() != null) {
            isFromCartCheckout = getArguments().getBoolean("isFromCart");
            isFromSignin = getArguments().getBoolean("isfromSignin");
            unresgMobile = getArguments().getString("unresgMobile");
        }

        FragmentManager manager = getFragmentManager();
        // The adapter receives the tab count, two here, taken after addTabs has run.
        pagerAdapter = new LoginPagerAdapter(manager, tabLayout.getTabCount(), isFromCartCheckout, isFromSignin, unresgMobile);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(tabLayout));

        // With this as listener, onTabSelected drives the pager; reselect and unselect do nothing.
        tabLayout.setOnTabSelectedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_login_main, container, false);
        // The layout must be inflated first because intializeView looks up its views on rootView.
        intializeView();

        boolean isFromProfile = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromProfile = bundle.getBoolean("isFromProfile", false);
        }

        if(isFromProfile){
            // This runs after the adapter is set, so page 1 exists, and the page change listener
            // moves the tab indicator with it.
            viewPager.setCurrentItem(1);
        }

        return rootView;
    }

    @Override
    public void onTabReselected(Tab tab) {

    }

    @Override
    public void onTabSelected(Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(Tab tab) {

    }
}
