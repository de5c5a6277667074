/*
 * Hosts the sign-in/sign-up screen. It secures the window, places a LoginFragmentV2 in the
 * fragment container and forwards the isFromProfile extra so the fragment can open on the sign-in
 * tab. Back goes to HumaraMainActivity with from set to signin_signup instead of to the previous
 * screen.
 */
package com.telbevan.humarashop.loginV2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.mobile.R;

public class LoginActivityV2 extends FragmentActivity {

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, HumaraMainActivity.class);
		intent.putExtra("from", "signin_signup");
		// finish removes this screen, so back from the main screen does not return here;
		// NO_ANIMATION skips the transition.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);

		boolean flag = false;

		if(getIntent()!=null){
			flag = getIntent().getBooleanExtra("isFromProfile", false);
		}

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE, 
				WindowManager.LayoutParams.FLAG_SECURE);

		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromProfile", flag);

		LoginFragmentV2 loginFrag = new LoginFragmentV2();
		loginFrag.setArguments(bundle);


		// The framework FragmentManager is used because LoginFragmentV2 extends
		// android.app.Fragment, not the support Fragment.
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment, loginFrag, "LoginFragment").commit();
	}

}
