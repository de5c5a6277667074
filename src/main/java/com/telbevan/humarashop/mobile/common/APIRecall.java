/*
 * Recovers from a lost cart in one of two ways. For an anonymous user it creates a fresh cart and
 * stores the new GUID. For a logged-in user it re-reads the profile, creates a cart when the
 * profile has none, and then resends the request that started the recovery. Both paths reach the
 * server through HumaraShopMJServerApi callbacks and write their results into the static
 * UserSession fields and UserSessionManager storage. Neither onError does anything, so a failed
 * step ends the recovery with no retry or notice.
 */
package com.telbevan.humarashop.mobile.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telbevan.humarashop.hybris.UserProfileModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.console.HttpAndroidVolleyMJ;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.requestapi.mj.HumaraShopRequestApi;
import com.telbevan.humarashop.mobile.responsepojo.CreateCartModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class APIRecall<T> {

    public void createNewCartForAnonymous() {
        final UserSessionManager session = new UserSessionManager(AppController.getInstance());
        Log.v("Cart Recreation Anonymous::", "start");
        // The session values and the in-memory cart are cleared before the request goes out, so
        // the old cart is gone even when creation then fails.
        session.clearSessionValuesV2(false);
        UserSession.resetHybrisCart(null);
        HumaraShopMJServerApi.createCartAnonymousHybris(new HumarashopHttpResponse() {
            @Override
            public void onResponse(Object response) {
                if (response instanceof CreateCartModel) {
                    CreateCartModel model = (CreateCartModel) response;
                    // Only a non-empty guid is kept. It goes into the static UserSession field and
                    // is saved with null for the other two arguments.
                    if (!TextUtils.isEmpty(model.guid)) {
                        UserSession.HYB_GUID = model.guid;
                        session.saveCartAndGUID(null, UserSession.HYB_GUID, null);
                    }
                }
            }

            @Override
            public void onError(String msg, String errorMsg, int reqCode) {
            }
        }, 0, CreateCartModel.class);
    }

    public void createNewGUIDForLoggedUser(final HttpAndroidVolleyMJ http1, final HumaraShopRequestApi<T> request1, final Class<T> responseClass1, final Gson gson1) {
        // Re-fetches the user profile (creating a cart if needed), then repeats the original request
        class ResponseHandler implements HumarashopHttpResponse {

            Context context = AppController.getInstance();

            String hybrisGuid = UserSession.HYB_GUID;

            void fetchUserProfile(HttpAndroidVolleyMJ http, HumaraShopRequestApi<T> request, Class<T> responseClass, Gson gson) {
                Log.v("Cart Recreation::", "start");
                try {
                    // The handler passes itself as the callback, so each later server reply in
                    // this chain comes back to onResponse below.
                    HumaraShopMJServerApi.getUserAndStoresProfile(this, UserSession.StoreId, UserSession.HYB_UID, 0, UserProfileModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Object response) {
                Log.v("Cart Recreation::", response.getClass().getSimpleName());
                // The reply type picks the step. A profile with a cart id leads to a resend, and a
                // profile without one leads to cart creation. A created cart triggers another
                // profile fetch, and a cart model leads straight to a resend.
                if (response instanceof UserProfileModel) {
                    UserProfileModel model = (UserProfileModel) response;
                    if (model.customerWsDTO != null) {
                        if (!TextUtils.isEmpty(model.customerWsDTO.cartId)) {
                            CommonService.setCartAndUserCredential(context, model);
                            // Parameters are refreshed only after the session holds the new cart,
                            // so the repeated request is rebuilt from the updated credentials.
                            request1.refreshRequestParameter();
                            http1.makeHttpConnection(request1, responseClass1, gson1);
                        } else {
                            try {
                                // The CreateCartModel reply returns to this same handler and is
                                // handled by the branch below.
                                HumaraShopMJServerApi.createCartHybris(this, 0, CreateCartModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (response instanceof CreateCartModel) {
                    CreateCartModel model = (CreateCartModel) response;
                    // A non-empty cart code means creation succeeded, so the profile is fetched
                    // again to pick up the new cart id. An empty code ends the chain.
                    if (!TextUtils.isEmpty(model.code)) {
                        try {
                            HumaraShopMJServerApi.getUserAndStoresProfile(this, UserSession.StoreId, UserSession.HYB_UID, 0, UserProfileModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (response instanceof HybrisCartModel) {
                    // The anonymous cart is reset before this cart becomes the session cart and
                    // the original request is resent.
                    CommonService.resetAnonymousCart(context);
                    UserSession.resetHybrisCart((HybrisCartModel) response);
                    request1.refreshRequestParameter();
                    http1.makeHttpConnection(request1, responseClass1, gson1);
                }

            }

            @Override
            public void onError(String msg, String errorMsg, int reqCode) {
            }

        }

        new ResponseHandler().fetchUserProfile(http1, request1, responseClass1, gson1);
    }

}
