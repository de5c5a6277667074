/*
 * Shows the company information fragment as the content of its container when the activity is
 * created.
 */
package com.telbevan.humarashop.mobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * This class display the Company informations!!
 *
 */

public class CompanyInfoActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);
        // Replaces whatever fragment the container holds with a new CompanyInfo instance.
        getFragmentManager().beginTransaction().replace(R.id.company_info_container, new CompanyInfo()).commit();
    }
}
