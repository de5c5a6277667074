/*
 * Shows related products in a RecyclerView as cards, each bound to one variant's image, name,
 * prices, stock state and cart quantity, with a spinner for products that have more than one
 * variant. onCreateViewHolder inflates and sizes a card, and onBindViewHolder hands off to
 * onItemBindViewHolder. That method fills the spinner, binds variant 0, then restores the
 * product's stored selectedSpinnerPos. dataBinder reads quantities from the cart map taken from
 * UserSession when the adapter is built, and its listeners write changes back through userSession,
 * tell the host through CartCount and send analytics events. The context must implement
 * ProductDetailsScreen.CartCount, and item taps also cast it to HumaraMainActivity.
 */
package com.telbevan.humarashop.homepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.GlobalSearchProductModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class RelatedProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<GlobalSearchProductModel.Products> products;
    /**
     * Taken once in the constructor; dataBinder looks up each variant's cart entry in it by
     * UserSession.getProductKey(hsid, baseProductCode).
     */
    HashMap<String, CartProductsModel> cart;
    private final ProductDetailsScreen.CartCount cartCount;
    LayoutInflater inflater;
    BaseFragment fragment;
    UserSession userSession = new UserSession();
    /**
     * Shared by all rows and reset to 0 at the start of every bind, so it only means something
     * during a single onItemBindViewHolder call.
     */
    int selectedVariantIndex = 0;
    String listName;

    public RelatedProductAdapter(Context context, ArrayList<GlobalSearchProductModel.Products> products, RecyclerView searchRecycleView, BaseFragment fragment, boolean isSimilar) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = fragment;
        cart = userSession.getCart();
        // The cast throws ClassCastException at construction if the hosting context does not
        // implement CartCount.
        cartCount = (ProductDetailsScreen.CartCount) context;
        // Passed as the list name in every analytics event: ga_similar when isSimilar is true,
        // otherwise ga_brand.
        listName = isSimilar ? this.context.getString(R.string.ga_similar) : this.context.getString(R.string.ga_brand);
    }

    /**
     * Binds variant spinnerPos of product position to the card and reattaches the item, add, plus
     * and minus listeners, replacing the ones from any earlier bind. spinnerPos must be within the
     * product's variants array.
     */
    private void dataBinder(final RelatedProductVH viewHolder, final int position, final int spinnerPos) {
        final GlobalSearchProductModel.Variants variant = products.get(position).variants[spinnerPos];

        // Kept on the holder so the item click handler, which reads the holder from the view tag,
        // opens whichever variant is bound at tap time.
        viewHolder.baseProductCode = products.get(position).variants[spinnerPos].baseProductCode;
        viewHolder.hsid = products.get(position).variants[spinnerPos].hsid;
         // Refreshes variant.qty from the cart entry on every bind, or resets it to 0 when the
         // product is not in the cart, so the counters below start from the cart's value.
         if (cart.containsKey(UserSession.getProductKey(variant.hsid, variant.baseProductCode))) {
            variant.qty = cart.get(UserSession.getProductKey(variant.hsid, variant.baseProductCode)).qty;
        } else {
            variant.qty = 0;
        }
        viewHolder.productImage.setImageUrl(variant.productImagePath, AppController.getInstance().getImageLoader(), true);
        viewHolder.productName.setText(variant.name);
        // weightText is visible only for single-variant products; onItemBindViewHolder sets this
        // before calling here.
        if (viewHolder.weightText.getVisibility() == View.VISIBLE) {
            viewHolder.weightText.setText(variant.variantValue);
        }
        String webPrice = CommonService.parseMrp(variant.webPrice + "");
        // A missing price object is treated as "0" before parsing.
        String mrpPrice = CommonService.parseMrp(variant.price != null ? variant.price.value + "" : "0");

        viewHolder.webPriceText.setText(context.getResources().getString(R.string.rs) + " " + webPrice);
        // If the variant is in the cart, the quantity editor replaces the add button. Otherwise
        // the add button shows only when stockLevelStatus is "inStock" (case-insensitive) or the
        // store is the default one, else the out-of-stock label shows.
        if (cart.get(UserSession.getProductKey(variant.hsid, variant.baseProductCode)) != null) {
            viewHolder.addToCartButton.setVisibility(View.GONE);
            viewHolder.editCartLayout.setVisibility(View.VISIBLE);
            viewHolder.outOfStockText.setVisibility(View.GONE);
            viewHolder.qtyText.setText(cart.get(UserSession.getProductKey(variant.hsid, variant.baseProductCode)).qty + "");

        } else {
            viewHolder.editCartLayout.setVisibility(View.GONE);

            if ((variant.stock != null && variant.stock.stockLevelStatus.equalsIgnoreCase("inStock")) || CommonService.isDefaultStore()) {
                viewHolder.addToCartButton.setVisibility(View.VISIBLE);
                viewHolder.outOfStockText.setVisibility(View.GONE);
            } else {
                viewHolder.addToCartButton.setVisibility(View.GONE);
                viewHolder.outOfStockText.setVisibility(View.VISIBLE);
            }
        }

        // The MRP and discount show only when the parsed MRP differs from the parsed web price.
        // For example, MRP 120 and web price 100 show a struck-through 120 and the
        // parseMrp-formatted result of calculateDiscount(mrp, web). INVISIBLE rather than GONE
        // keeps their space so cards line up.
        if (webPrice != null && mrpPrice != null && !mrpPrice.equals(webPrice)) {
            viewHolder.discountText.setVisibility(View.VISIBLE);
            viewHolder.mrpText.setVisibility(View.VISIBLE);
            viewHolder.mrpText.setText(context.getResources().getString(R.string.rs) + " " + mrpPrice);
            viewHolder.mrpText.setPaintFlags(viewHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String percentage = CommonService.calculateDiscount(mrpPrice, webPrice);
            viewHolder.discountText.setText(context.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(percentage + "") + " off");
        } else {
            viewHolder.discountText.setVisibility(View.INVISIBLE);
            viewHolder.mrpText.setVisibility(View.INVISIBLE);
        }

      // The holder is stored as the tag so the listener reads baseProductCode and hsid from it
      // rather than from values captured at bind time.
      viewHolder.itemLayout.setTag(viewHolder);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                RelatedProductVH vh = (RelatedProductVH) v.getTag();
                // Replaces R.id.container with the product's details screen and pushes it on the
                // back stack under "PRODUCTDETAILS".
                ProductDetailsScreen detailsScreen = ProductDetailsScreen.newInstance(vh.baseProductCode, vh.hsid);
                ((HumaraMainActivity) context).getFragmentManager().beginTransaction().replace(R.id.container, detailsScreen, "PRODUCTDETAILS").addToBackStack("PRODUCTDETAILS").commit();
            }
        });

        viewHolder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation of quantity 1 fails, nothing changes: no UI switch, no cart
                // write and no count update.
                if(!CommonService.checkQuantityValidation(context,1)){
                    return;
                }
                 viewHolder.addToCartButton.setVisibility(View.GONE);
                viewHolder.editCartLayout.setVisibility(View.VISIBLE);
                // The cart write and count update happen before analytics. The try block means an
                // analytics failure is only printed and does not undo the add.
                variant.qty = 1;
                viewHolder.qtyText.setText(variant.qty + "");
                userSession.addProductToCart(context, ModelCast.getCartProductModel(variant), true);
                cartCount.cartCountToActivity(1);
                try {
                    // Uses the first category path and first brand, or null when the array is
                    // missing or empty.
                    String category = (products.get(position).variants[spinnerPos].categoryPathAndName != null && products.get(position).variants[spinnerPos].categoryPathAndName.length > 0) ? products.get(position).variants[spinnerPos].categoryPathAndName[0] : null;
                    String brand = (products.get(position).variants[spinnerPos].brand != null && products.get(position).variants[spinnerPos].brand.length > 0) ? products.get(position).variants[spinnerPos].brand[0] : null;
                    String spentPrice = products.get(position).variants[spinnerPos].webPrice + "";
                    String spentQty = products.get(position).variants[spinnerPos].qty + "";
                    HshopGoogleAnalytics.sendTrackEvent(products.get(position).variants[spinnerPos].hsid, products.get(position).variants[spinnerPos].name, null, products.get(position).variants[spinnerPos].variantValue, "add", "click", listName, HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, brand, category, null, null, spentPrice, spentQty, position, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        viewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the would-be quantity before incrementing, so a rejected tap leaves
                // qty, label and cart unchanged.
                if(!CommonService.checkQuantityValidation(context,variant.qty+1)){
                    return;
                }
                variant.qty = variant.qty + 1;
                viewHolder.qtyText.setText(variant.qty + "");
                products.get(position).variants[spinnerPos].qty = variant.qty;
                userSession.addProductToCart(context, ModelCast.getCartProductModel(variant), true);
                try {
                    String category = (products.get(position).variants[spinnerPos].categoryPathAndName != null && products.get(position).variants[spinnerPos].categoryPathAndName.length > 0) ? products.get(position).variants[spinnerPos].categoryPathAndName[0] : null;
                    String brand = (products.get(position).variants[spinnerPos].brand != null && products.get(position).variants[spinnerPos].brand.length > 0) ? products.get(position).variants[spinnerPos].brand[0] : null;
                    String spentPrice = products.get(position).variants[spinnerPos].webPrice + "";
                    String spentQty = products.get(position).variants[spinnerPos].qty + "";
                    HshopGoogleAnalytics.sendTrackEvent(products.get(position).variants[spinnerPos].hsid, products.get(position).variants[spinnerPos].name, null, products.get(position).variants[spinnerPos].variantValue, "add", "click", listName, HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, brand, category, null, null, spentPrice, spentQty, position, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements without validation. For example, going from 2 to 1 takes the else
                // branch and rewrites the cart entry with qty 1. Going from 1 to 0 removes the
                // entry, brings back the add button and sends a "remove" event.
                variant.qty = variant.qty - 1;
                if (variant.qty == 0) {
                    viewHolder.addToCartButton.setVisibility(View.VISIBLE);
                    viewHolder.editCartLayout.setVisibility(View.GONE);
                    products.get(position).variants[spinnerPos].qty=0;
                    userSession.removeProductFromCart(context, ModelCast.getCartProductModel(products.get(position).variants[spinnerPos]));
                    cartCount.cartCountToActivity(1);
                    try {
                        String category = (products.get(position).variants[spinnerPos].categoryPathAndName != null && products.get(position).variants[spinnerPos].categoryPathAndName.length > 0) ? products.get(position).variants[spinnerPos].categoryPathAndName[0] : null;
                        String brand = (products.get(position).variants[spinnerPos].brand != null && products.get(position).variants[spinnerPos].brand.length > 0) ? products.get(position).variants[spinnerPos].brand[0] : null;
                        String spentPrice = products.get(position).variants[spinnerPos].webPrice + "";
                        String spentQty = products.get(position).variants[spinnerPos].qty + "";
                        HshopGoogleAnalytics.sendTrackEvent(products.get(position).variants[spinnerPos].hsid, products.get(position).variants[spinnerPos].name, null, products.get(position).variants[spinnerPos].variantValue, "remove", "click", listName, HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionRemoveFromCart, HshopGoogleAnalytics.labelRemoveFromCart, brand, category, null, null, spentPrice, spentQty, position, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // If position no longer indexes the list, the decrement stays only on the
                    // captured variant object and no cart write or label update happens.
                    if (position >= products.size()) {
                        return;
                    }
                    products.get(position).variants[spinnerPos].qty = variant.qty;
                    viewHolder.qtyText.setText(variant.qty + "");
                    userSession.addProductToCart(context, ModelCast.getCartProductModel(products.get(position).variants[spinnerPos]), true);
                    cartCount.cartCountToActivity(1);
                }
            }
        });
    }


    /**
     * Needs fragment.getView() to be non-null; it hides the soft keyboard attached to that view's
     * window before navigating away.
     */
    private void hideKeyBoard() {
        if (context != null && fragment != null) {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
        }
    }

    /**
     * Builds the spinner labels from each variant's variantValue in array order, so spinner
     * position i corresponds to variants[i].
     */
    private void onItemBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RelatedProductVH viewHolder = (RelatedProductVH) holder;
        String[] spinnerItems = new String[products.get(position).variants.length];
        for (int i = 0; i < products.get(position).variants.length; i++)
            spinnerItems[i] = products.get(position).variants[i].variantValue;

        // Styles each dropdown row: minimum height 40, text size 15, black text on #F5F5F5,
        // centered vertically, with the gotham_rounded_light font. The cast assumes the dropdown
        // view is a TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_black, spinnerItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                v.setMinimumHeight(40);
                TextView spinnerText = (TextView) v;
                spinnerText.setTextSize(15);
                spinnerText.setTextColor(Color.BLACK);
                v.setPadding(10, 5, 5, 0);
                v.setBackgroundColor(Color.parseColor("#F5F5F5"));
                spinnerText.setGravity(Gravity.CENTER_VERTICAL);
                spinnerText.setTypeface(CommonService.getCustomFonts(getContext(), "gotham_rounded_light"));
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        viewHolder.weightSpinner.setAdapter(adapter);
        // A product with several variants shows the spinner and hides the fixed weight text. A
        // single-variant product does the reverse, and dataBinder then fills weightText.
        selectedVariantIndex = 0;
        if (products.get(position).variants.length > 1) {
            viewHolder.weightSpinner.setVisibility(View.VISIBLE);
            viewHolder.weightSpinner.setSelection(0);
            viewHolder.weightText.setVisibility(View.GONE);
        } else {
            viewHolder.weightSpinner.setVisibility(View.GONE);
            viewHolder.weightText.setVisibility(View.VISIBLE);
        }
        // Binds variant 0 first so the card is filled even when no earlier choice is stored.
        dataBinder(viewHolder, position, selectedVariantIndex);
        try {
            // Applies a stored non-negative choice to the spinner. Any exception, for example from
            // an index the spinner cannot take, is printed and ignored, and the card keeps showing
            // variant 0.
            if (products.get(position).selectedSpinnerPos >= 0) {
                selectedVariantIndex = products.get(position).selectedSpinnerPos;
                if (viewHolder.weightSpinner != null)
                    viewHolder.weightSpinner.setSelection(selectedVariantIndex, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.weightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Stores the chosen position on the product model so a later bind of this row,
                // after recycling, restores the same variant, then rebinds the card with it.
                products.get(position).selectedSpinnerPos = pos;
                dataBinder(viewHolder, position, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Holds the card's views plus the baseProductCode and hsid of the variant currently bound,
     * which the item click handler reads.
     */
    public class RelatedProductVH extends RecyclerView.ViewHolder {
        String baseProductCode;
        String hsid;

        View searchSpace;
        View searchSpaceCategory;

        NetworkImageView productImage;
        TextView productName;
        TextView outOfStockText;
        TextView discountText;
        TextView webPriceText;
        TextView mrpText;
        TextView weightText;
        Spinner weightSpinner;
        LinearLayout addToCartButton;
        TextView qtyText;
        ImageView plusButton;
        ImageView minusButton;
        LinearLayout editCartLayout;
        LinearLayout itemLayout;

        public RelatedProductVH(View itemView) {
            super(itemView);
            searchSpace = itemView.findViewById(R.id.view_search_space);
            searchSpaceCategory = itemView.findViewById(R.id.view_search_spaceCategory);

            productImage = (NetworkImageView) itemView.findViewById(R.id.prod_img);
            productName = (TextView) itemView.findViewById(R.id.search_prod_name);
            outOfStockText = (TextView) itemView.findViewById(R.id.search_prod_out_of_stock);
            discountText = (TextView) itemView.findViewById(R.id.prod_discount);
            webPriceText = (TextView) itemView.findViewById(R.id.prod_webprice);
            mrpText = (TextView) itemView.findViewById(R.id.prod_mrp);
            weightText = (TextView) itemView.findViewById(R.id.prod_txt_wt);
            weightSpinner = (Spinner) itemView.findViewById(R.id.prod_spn_wt);
            addToCartButton = (LinearLayout) itemView.findViewById(R.id.button_add_to_cart_search);
            qtyText = (TextView) itemView.findViewById(R.id.qtyTextView);
            plusButton = (ImageView) itemView.findViewById(R.id.btnPlus);
            minusButton = (ImageView) itemView.findViewById(R.id.btnMinus);
            editCartLayout = (LinearLayout) itemView.findViewById(R.id.edit_cart_layout);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.searchitem);
            // Makes the card width half the screen minus a twelfth. For example, a 1080 px screen
            // gives 540 - 90 = 450 px. The cast holds only if searchitem's layout params come from
            // the RecyclerView parent passed to inflate.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemLayout.getLayoutParams();
            params.width = (width / 2) - (width / 12);
            itemLayout.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        onItemBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the root RecyclerView layout
        // params while leaving attachment to the RecyclerView.
        View itemView = inflater.inflate(R.layout.search_product_detail_item_vertical, parent, false);
        RecyclerView.ViewHolder viewHolder = new RelatedProductVH(itemView);
        return viewHolder;
    }
}
