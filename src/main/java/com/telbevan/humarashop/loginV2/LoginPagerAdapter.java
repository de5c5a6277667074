/*
 * Feeds a view pager with the login tabs: position 0 builds a SignUp fragment and position 1 a
 * SignIn fragment. Both receive the cart-checkout flag, the sign-in flag and the unregistered
 * mobile number given at construction.
 */
package com.telbevan.humarashop.loginV2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.telbevan.humarashop.loginV2.fragments.SignIn;
import com.telbevan.humarashop.loginV2.fragments.SignUp;

/**
 * The class is adapter for the sign up and sign in tabs
 */

public class LoginPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Number of pages reported to the pager, taken from the caller as is.
     */
    private int mTabCount;
    private boolean isFromCartCheckout;
    private boolean isFromSignin;
    private String unresgMobile;

    public LoginPagerAdapter(FragmentManager fm, int numOfTabs, boolean isFromCart, boolean isFromSignin, String unregMobile) {
        super(fm);
        this.mTabCount = numOfTabs;
        this.isFromCartCheckout = isFromCart;
        this.isFromSignin = isFromSignin;
        this.unresgMobile = unregMobile;
    }

    @Override
    public Fragment getItem(int position) {

        // A new Bundle is built on every call, so each fragment gets its own arguments object
        // rather than sharing one.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromCart", isFromCartCheckout);
        bundle.putBoolean("isFromSignin", isFromSignin);
        bundle.putString("unregMobile",unresgMobile);

        switch (position) {
            case 0:
                SignUp signUp = new SignUp();
                signUp.setArguments(bundle);
                return signUp;
            case 1:
                SignIn signIn = new SignIn();
                signIn.setArguments(bundle);
                return signIn;

            // Any position other than 0 or 1 yields null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mTabCount;
    }
}
