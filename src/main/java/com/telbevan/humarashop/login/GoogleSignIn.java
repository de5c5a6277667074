package com.telbevan.humarashop.login;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Class used to get the google sign in object
 */

public class GoogleSignIn {

    public FragmentActivity activity;
    Context context;
    /**
     * requestServerAuthCode needs this to be the OAuth client ID of the server that redeems the
     * auth code.
     */
    String webClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    /**
     * public constructor
     * @param context context to use
     */
    public GoogleSignIn(Context context) {
        // Uses the application context so the API client built from it does not hold the caller's
        // context.
        this.context = context.getApplicationContext();
    }

    /**
     *
     * @param activity activity to use
     * @param connectionFailedListener listener for connection failed
     * @return the Google API client
     */
    public GoogleApiClient getGoogleApiClient(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.activity = activity;
        return new GoogleApiClient.Builder(context)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, getGoogleSignInOptions())
                .build();
    }

    /**
     * method used to get GoogleSignInOptions
     * @return the sign-in options
     */
    public GoogleSignInOptions getGoogleSignInOptions(){

        // Asks for email and a server auth code in addition to the default sign-in scopes.
        GoogleSignInOptions gsio = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(webClientId)
                .requestEmail()
                .build();

        return gsio;
    }
}
