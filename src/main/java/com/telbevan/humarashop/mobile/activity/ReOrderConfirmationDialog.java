/*
 * Asks the user whether items from a past order should be appended to the current cart or replace
 * it, then sends them to the server and adds them to the local cart. Appending goes straight to
 * addAllToCart. Replacing clears the local cart and runs a chain of callbacks: delete the server
 * cart, create a new one, reload the user profile and cart credentials, then addAllToCart. One
 * progress dialog is shown across the chain and hidden on errors. The Context must implement
 * ProductDetailsScreen.CartCount, and on success the MyorderCommunicator is notified.
 */
package com.telbevan.humarashop.mobile.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.hybris.OrderDetailModelHybris;
import com.telbevan.humarashop.hybris.UserProfileModel;
import com.telbevan.humarashop.martjack.responsepojo.AddAllToCartModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.CreateCartModel;
import com.telbevan.humarashop.mobile.responsepojo.DeleteAllResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class ReOrderConfirmationDialog extends Dialog {


    private Context mContext;
    LinearLayout blackBgLayout;
    TextView appendCartText, createNewText, msgHeaderText, msgBodyText;
    /**
     * Order lines to reorder; both the request payload and the local-cart update loop read from
     * them.
     */
    OrderDetailModelHybris.Entries entries[];
    UserSession userSession = new UserSession();
    /**
     * Set by casting the constructor's Context, so a Context that is not a CartCount throws
     * ClassCastException on construction.
     */
    private final ProductDetailsScreen.CartCount cartCount;
    private MyorderCommunicator communicator;


    public ReOrderConfirmationDialog(Context context, OrderDetailModelHybris.Entries[] entries, MyorderCommunicator communicator) {
        super(context);
        mContext = context;
        // Must be requested before any content view is set, which happens later in showDialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.entries = entries;
        cartCount = (ProductDetailsScreen.CartCount) context;
        this.communicator = communicator;

    }

    private void addAllToCart() {
        showProgressDialog();
        AddAllToCartModel addAllToCartModel1 = new AddAllToCartModel();

        ArrayList<AddAllToCartModel.Entries> addtoCartProductArrayList = new ArrayList<>();

        // only products that are not yet in the local cart are sent
        for (int i = 0; i < entries.length; i++) {
            int quantity = cartQunatity(entries[i].product.code);
            if (quantity == 0) {
                AddAllToCartModel.Entries entries1 = addAllToCartModel1.new Entries();
                entries1.product = addAllToCartModel1.new Products();
                entries1.product.code = entries[i].product.code;
                entries1.quantity = entries[i].quantity;
                // A quantity of "0" is sent as "1", so each new product is added at least once.
                if (entries1.quantity.equals("0"))
                    entries1.quantity = "1";
                addtoCartProductArrayList.add(entries1);
            }
        }
        // If every entry is already in the local cart the array is empty, but the request is still
        // made.
        addAllToCartModel1.entries = addtoCartProductArrayList.toArray(new AddAllToCartModel.Entries[addtoCartProductArrayList.size()]);

        try {
            HumaraShopMJServerApi.addAllToCartApi(new HumarashopHttpResponse() {
                @Override
                public void onError(String errormsg, String url, int errorcode) {
                    hideProgressDialog();
                    // Toasts only a real message: an empty or blank message, or the literal text
                    // "null", is skipped.
                    if (errormsg != null && errormsg.trim().length() > 0 && !errormsg.equals("null"))
                        Toast.makeText(mContext, errormsg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Object response) {

                    HumaraShopResponseModel cartsavmodel =
                            (HumaraShopResponseModel) response;
                    // Each entry not yet in the local cart is added to it, and the count is raised
                    // by 1 per added entry.
                    if (response != null && cartsavmodel.httpStatusCode == 200) {
                        for (OrderDetailModelHybris.Entries entries1 : entries) {
                            // Rechecked per entry against the current local cart, so products
                            // already present keep their quantity and are not counted again.
                            if (cartQunatity(entries1.product.code) != 0)
                                continue;
                            userSession.addProductToLocalCart(mContext, ModelCast.getMJCartProductModelHybris(entries1));
                            cartCount.cartCountToActivity(1);
                        }
                        hideProgressDialog();
                        ReOrderConfirmationDialog.this.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.product_added_to_cart),
                                Toast.LENGTH_SHORT).show();
                        // Notifies the caller through expendList after the dialog is dismissed.
                        communicator.expendList();
                    } else {
                        hideProgressDialog();
                    }


                }
            }, addAllToCartModel1, 0, HumaraShopResponseModel.class);
        } catch (Exception ex) {
            // Only exceptions thrown while starting the request land here; they are printed, not
            // rethrown.
            ex.printStackTrace();
        }
    }

    /**
     * Looks up a product code in the local cart map from UserSession.getCart and returns its qty,
     * or 0 when absent. A 0 is what marks an entry as new for addAllToCart.
     */
    private int cartQunatity(String productId) {

        UserSession userSession = new UserSession();
        HashMap<String, CartProductsModel> shoppingCartProducts = userSession.getCart();

        if (shoppingCartProducts.containsKey(productId)) {
            CartProductsModel prodqty = shoppingCartProducts.get(productId);
            return prodqty.qty;
        }

        return 0;
    }

    private void createCartAgain() {
        try {
            // Step two of the replace-cart chain. A created cart with a non-empty code moves on to
            // loading the profile; otherwise the chain stops here.
            HumaraShopMJServerApi.createCartHybris(new HumarashopHttpResponse() {
                @Override
                public void onError(String errormsg, String url, int errorcode) {
                    // Any failure creating the cart ends the chain with the progress dialog
                    // hidden.
                    hideProgressDialog();
                }

                @Override
                public void onResponse(Object response) {

                    CreateCartModel createCartModel = (CreateCartModel) response;
                    if (createCartModel != null && !TextUtils.isEmpty(createCartModel.code)) {
                        getUserProfileModel();
                    }

                }
            }, 0, CreateCartModel.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void createNewCart() {
        showProgressDialog();
        try {
            HumaraShopMJServerApi.deleteAllToCartApi(new HumarashopHttpResponse() {
                @Override
                public void onError(String errormsg, String url, int errorcode) {

                    // A failed delete with no server cart id is treated as nothing to delete, so a
                    // new cart is created anyway; otherwise the error is shown.
                    if (UserSession.HYB_CARTID == null) {
                        hideProgressDialog();
                        createCartAgain();
                    } else {
                        hideProgressDialog();
                        Toast.makeText(mContext, getContext().getString(R.string.err_delete_all_from_cart), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onResponse(Object response) {
                    if (response instanceof DeleteAllResponseModel) {
                        DeleteAllResponseModel deleteAllResponseModel = (DeleteAllResponseModel) response;
                        // The old cart id is cleared before creating the new one; a response
                        // without a code ends the chain.
                        UserSession.HYB_CARTID = null;
                        if (!TextUtils.isEmpty(deleteAllResponseModel.code))
                            createCartAgain();
                        else
                            hideProgressDialog();
                    } else {
                        hideProgressDialog();
                    }

                }
            }, 0, DeleteAllResponseModel.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void getUserProfileModel() {
        try {
            HumaraShopMJServerApi.getUserAndStoresProfile(new HumarashopHttpResponse() {
                @Override
                public void onError(String errormsg, String url, int errorcode) {
                    hideProgressDialog();
                }

                @Override
                public void onResponse(Object response) {
                    UserProfileModel userprofile = (UserProfileModel) response;
                    // Stores the new cart and user credentials before addAllToCart runs, so the
                    // add request follows the profile refresh.
                    CommonService.setCartAndUserCredential(mContext, userprofile);
                    addAllToCart();
                }
            }, UserSession.StoreId, UserSession.HYB_UID, 0, UserProfileModel.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * At most one progress dialog exists: showProgressDialog dismisses any earlier one before
     * creating a non-cancelable replacement.
     */
    private ProgressDialog mProgressDialog;

    private void showProgressDialog() {

        hideProgressDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(false);

    }

    /**
     * Stretches the window to full screen with a transparent background so the layout's black_bg
     * view covers it. Tapping that backdrop dismisses the dialog.
     */
    public void setDialogParams(ReOrderConfirmationDialog dialog) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showDialog(String header, String body, String append) {
        // Does nothing unless all three texts are given; only header and body are shown.
        if (header == null || body == null || append == null)
            return;
        setContentView(R.layout.reorder_confirmation_dialog_layout);
        blackBgLayout = (LinearLayout) findViewById(R.id.black_bg);

        appendCartText = (TextView) findViewById(R.id.tv_append_cart);
        createNewText = (TextView) findViewById(R.id.tv_create_new);
        msgHeaderText = (TextView) findViewById(R.id.tv_msg_header);
        msgHeaderText.setText(header);
        msgBodyText = (TextView) findViewById(R.id.tv_msg_body);
        msgBodyText.setText(body);

        createNewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local cart is cleared at once, before the server-side delete starts.
                userSession.cleanCart();
                createNewCart();

            }
        });

        appendCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAllToCart();
            }
        });

        blackBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReOrderConfirmationDialog.this.dismiss();
            }
        });

        setDialogParams(this);
        show();
    }

    /**
     * Implemented by the caller to be told when reordered items have been added.
     */
    public interface MyorderCommunicator {
        public void expendList();
    }

}
