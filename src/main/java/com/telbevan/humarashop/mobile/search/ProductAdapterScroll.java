/*
 * Shows search results as a grid of product cards with in-place cart controls, and pages in more
 * results as the user scrolls. The constructor attaches a scroll listener that calls
 * OnLoadMoreListener.onLoadMore once near the end; the `loading` flag then blocks further calls
 * until the caller invokes setLoaded. A null entry in `products` becomes a progress row, and any
 * other entry becomes a product card whose spinner switches between its variants. The add, plus
 * and minus buttons write the new quantity into the shared product models, push it to the cart
 * through UserSession, send analytics events, and notify the host through CartCount.
 */
package com.telbevan.humarashop.mobile.search;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopAppsFlyerAnalytics;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.SearchProductModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecyclerView adapter that mixes product cards with progress rows. The Context passed in is cast
 * to ProductDetailsScreen.CartCount and Activity, and on image tap to HumaraMainActivity, so it
 * must be all three.
 */
@Deprecated
public class ProductAdapterScroll extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	Context context;
	ArrayList<SearchProductModel> products;
	
	/**
	 * Cart contents keyed by a concatenated product key; read once in the constructor and not
	 * re-read anywhere in this adapter.
	 */
	HashMap<String,CartProductsModel> cartItems;
	/**
	 * Two separate UserSession instances: this one is only used to read the cart, while
	 * cartSession below receives every add and remove.
	 */
	UserSession userSession = new UserSession();
	UserSession cartSession = new UserSession();
	/**
	 * Host callback told after each cart change; obtained by casting the constructor's Context,
	 * which throws ClassCastException if the host does not implement it.
	 */
	private ProductDetailsScreen.CartCount cartCount1;
	String hierarchy1;
    String hierarchy2;
    String hierarchy3;
    boolean isOffer;
	int colorBlue,colorRed;
	/**
	 * How many items before the end trigger a load. With 20 items and the last visible at index
	 * 19, 20 <= 19 + 1 fires; at index 18, 20 <= 19 does not.
	 */
	private final int visibleThreshold = 1;
	private int lastVisibleItem, totalItemCount;
	/**
	 * True from the moment onLoadMore is requested until setLoaded is called; while true no
	 * further load requests are made.
	 */
	private boolean loading;
	private ProductAdapterScroll.OnLoadMoreListener onLoadMoreListener;
	/**
	 * View type for null entries in products, rendered with the progress_item layout; VIEW_ITEM is
	 * every non-null entry.
	 */
	public static final int VIEW_PROG = 0;
	public static final int VIEW_ITEM = 1;
	/**
	 * The recyclerView must already have its layout manager set, because the scroll listener is
	 * only attached when that manager is a GridLayoutManager at construction time.
	 */
	public ProductAdapterScroll(Context context, ArrayList<SearchProductModel> products,String hierarchy1, String hierarchy2, String hierarchy3, boolean isOffer,RecyclerView recyclerView) {
		
		this.context = context;
		this.products = products;
		cartItems = userSession.getCart();
		cartCount1 = (ProductDetailsScreen.CartCount) context;
		this.hierarchy1=hierarchy1;
        this.hierarchy2=hierarchy2;
        this.hierarchy3=hierarchy3;
        this.isOffer=isOffer;
		colorBlue = Color.parseColor("#2e3192");// Blue
		colorRed = Color.parseColor("#ff0000"); // Red
		// With any other layout manager no scroll listener is installed, so neither the end footer
		// nor load-more ever fires.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

			final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// Every scroll first hides the end-of-results footer and clears the list's
					// bottom padding, so the footer shows only while the condition below still
					// holds.
					super.onScrolled(recyclerView, dx, dy);


					((Activity)context).findViewById(R.id.products_end).setVisibility(View.GONE);
					((Activity)context).findViewById(R.id.prod_recycler_view).setPadding(0,0,0,0);

					// The footer appears only when the last item is fully visible and
					// RecyclerViewActivity.isResultEmpty says no more results exist.
					if ((layoutManager.findLastCompletelyVisibleItemPosition() == products.size() - 1)) {
						if (RecyclerViewActivity.isResultEmpty) {
							((Activity) context).findViewById(R.id.products_end).setVisibility(View.VISIBLE);
							// Converts 40dp to pixels for the bottom padding that keeps the footer
							// from covering the last row; at density 2.0 this is 80px.
							int px = (int) (40 * context.getResources().getDisplayMetrics().density);
							((Activity) context).findViewById(R.id.prod_recycler_view).setPadding(0, 0, 0, px);
						}
					}

					// Counts come from the layout manager, so a trailing null progress entry
					// counts as an item when measuring nearness to the end.
					totalItemCount = layoutManager.getItemCount();
					lastVisibleItem = layoutManager.findLastVisibleItemPosition();
					if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
						// End has been reached
						if (onLoadMoreListener != null) {
							onLoadMoreListener.onLoadMore(lastVisibleItem);
						}
						// Set even when no listener is registered, so loading stays blocked until
						// setLoaded is called.
						loading = true;
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// A null list is reported as empty rather than failing.
		return products != null ? products.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// A null element marks a progress row; the list itself must be non-null here, unlike in
		// getItemCount.
		return products.get(position) != null ? VIEW_ITEM : VIEW_PROG;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		// Product cards are fully bound below; any other holder is a progress row, which hides the
		// end footer and spins indeterminately.
		if (holder instanceof ProductViewHolder) {
			final ProductViewHolder productHolder = ((ProductViewHolder) holder);

			if (products == null) return;
			if (products.size() == 0) return;
			// An entry with no variant array binds nothing, so the recycled card keeps whatever
			// the previous binding showed.
			if (products.get(position).products!=null) {


				int size = products.get(position).products.length;
				final String[] mrp = new String[size];
				final String[] weight_volume = new String[size];
				final String[] qty = new String[size];

				// Collects per-variant labels for the spinner; a weight_volume that is null, "0"
				// or blank is shown as AppConfig.DEFALULT_VARIENT instead.
				for (int i = 0; i < size; i++) {
					mrp[i] = products.get(position).products[i].mrp;
					String weightVolume = products.get(position).products[i].weight_volume;
					if (weightVolume == null || weightVolume.equals("0") || weightVolume.trim().length() == 0) {
						weightVolume = AppConfig.DEFALULT_VARIENT;
					}
					weight_volume[i] = weightVolume;
					qty[i] = products.get(position).products[i].qty;
				}

				// The express badge depends only on the first variant's tag, compared
				// case-insensitively with AppConfig.TAG_EXPRESS.
				if (products.get(position).products[0] != null && products.get(position).products[0].tag != null && products.get(position).products[0].tag.equalsIgnoreCase(AppConfig.TAG_EXPRESS)) {
					productHolder.deliveryType.setVisibility(View.VISIBLE);
					productHolder.deliveryType.setImageResource(R.drawable.express);
				} else {
					productHolder.deliveryType.setVisibility(View.GONE);
				}

				if (products.get(position).products != null
						&& products.get(position).products[0].thumb_image_url != null)
					productHolder.productImage.setImageUrl(products.get(position).products[0].thumb_image_url, AppController
							.getInstance().getImageLoader(), true);
				// Before any spinner selection the card shows the first variant; the display name
				// is composed by CommonService from description and brand.
				String prodName = CommonService.getProductName(products.get(position).products[0].description,
						products.get(position).products[0].brand);
				productHolder.productName.setText(prodName);
				String wtParent = products.get(position).products[0].weight_volume;
				if (wtParent == null || wtParent.equals("0") || wtParent.trim().length() == 0) {
					wtParent = AppConfig.DEFALULT_VARIENT;
				}
				productHolder.quantityText.setText(wtParent);

				// Cart lookup key is the variant's id, product_variant_id and hsid joined
				// together. A hit only occurs if the cart map was keyed the same way.
				String key = products.get(position).products[0].id + products.get(position).products[0].product_variant_id + products.get(position).products[0].hsid;
				if (cartItems.get(key) != null)  // check for cart product key
				{
					productHolder.quantityLayout.setVisibility(View.VISIBLE);
					productHolder.addButton.setVisibility(View.GONE);
					productHolder.quantityEdit.setText("" + cartItems.get(key).qty);

					// Marks the first variant as in the cart so later binds and spinner selections
					// show the quantity controls without another lookup.
					products.get(position).products[0].isClicked = true;
				} else {
					productHolder.quantityLayout.setVisibility(View.GONE);
					productHolder.addButton.setVisibility(View.VISIBLE);
				}


				productHolder.priceText.setText(context.getResources().getString(R.string.rs) + " "
						+ products.get(position).products[0].webprice);
				// Prices are compared as text: any difference between mrp and webprice shows the
				// saving computed by CommonService, and equal strings hide it while keeping its
				// space.
				if (!products.get(position).products[0].mrp.equals(products.get(position).products[0].webprice)) {
					productHolder.discountText.setVisibility(View.VISIBLE);
					String saveText = CommonService.calculateDiscount(products.get(position).products[0].mrp.trim(), products.get(position).products[0].webprice.trim());
					productHolder.discountText.setText(context.getResources().getString(R.string.rs) + " " + saveText + " Off");
				} else {
					productHolder.discountText.setVisibility(View.INVISIBLE);
				}

				// More than one variant replaces the fixed weight label with a spinner over the
				// labels built above.
				if (weight_volume.length > 1) {
					productHolder.weightLayout.setVisibility(View.VISIBLE);
					productHolder.quantityText.setVisibility(View.GONE);
					productHolder.quantitySpinner.setVisibility(View.VISIBLE);

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
							R.layout.custom_spinner_black, weight_volume) {
						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							View view = super.getDropDownView(position, convertView, parent);
							view.setMinimumHeight(40);
							TextView tv = (TextView) view;
							tv.setTextSize(15);
							tv.setTextColor(Color.BLACK);
							view.setPadding(10, 5, 5, 0);
							tv.setGravity(Gravity.CENTER_VERTICAL);
							tv.setTypeface(CommonService.getCustomFonts(getContext(), "gotham_rounded_light"));
							return view;
						}
					};

					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					productHolder.quantitySpinner.setAdapter(dataAdapter);
					// spnnerPos holds the last chosen variant for this entry, with -1 meaning
					// none, so a recycled card reopens on the same variant.
					if (products.get(position).spnnerPos != -1) {
						productHolder.quantitySpinner.setSelection(products.get(position).spnnerPos);
					} else {
						productHolder.quantitySpinner.setSelection(0);
					}
				} else {

					// The raw first-variant weight is checked here, not the defaulted label. An
					// offer listing whose single variant weighs "0" keeps the weight area
					// invisible but still taking up space.
					if ((null != products.get(position).products[0].weight_volume)
							&& products.get(position).products[0].weight_volume
							.trim().equals("0") && isOffer) {

						productHolder.weightLayout.setVisibility(View.INVISIBLE);

					} else {


						productHolder.weightLayout.setVisibility(View.VISIBLE);
						productHolder.quantityText.setVisibility(View.VISIBLE);
					}


					productHolder.quantitySpinner.setVisibility(View.GONE);
				}


				// Rebinds name, image, badge, price, discount and quantity for the chosen variant,
				// and records the choice in spnnerPos.
				productHolder.quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int spinnerPos, long arg3) {
						products.get(position).spnnerPos = spinnerPos;
						// isClicked on the chosen variant decides between the quantity controls
						// and the add button; its stored qty text fills the edit box.
						if (products.get(position).products[spinnerPos].isClicked) {
							productHolder.addButton.setVisibility(View.GONE);
							productHolder.quantityLayout.setVisibility(View.VISIBLE);
							productHolder.quantityEdit.setText(products.get(position).products[spinnerPos].qty);
						} else {
							productHolder.addButton.setVisibility(View.VISIBLE);
							productHolder.quantityLayout.setVisibility(View.GONE);
						}

						String prodName_1 = CommonService.getProductName(products
										.get(position).products[spinnerPos].description,
								products.get(position).products[spinnerPos].brand);
						productHolder.productName.setText(prodName_1);

						if (products.get(position).products != null
								&& products.get(position).products[spinnerPos].thumb_image_url != null)
							productHolder.productImage.setImageUrl(products.get(position).products[spinnerPos].thumb_image_url, AppController
									.getInstance().getImageLoader(), true);

						if (products.get(position).products[spinnerPos] != null && products.get(position).products[spinnerPos].tag != null && products.get(position).products[spinnerPos].tag.equalsIgnoreCase(AppConfig.TAG_EXPRESS)) {
							productHolder.deliveryType.setVisibility(View.VISIBLE);
							productHolder.deliveryType.setImageResource(R.drawable.express);
						} else {
							productHolder.deliveryType.setVisibility(View.GONE);
						}

						if (productHolder.quantityLayout.getVisibility() == View.VISIBLE) {
							productHolder.quantityEdit.setText(products
									.get(position).products[spinnerPos].qty);
						}

						productHolder.priceText.setText(context.getResources().getString(R.string.rs) + " "
								+ products.get(position).products[spinnerPos].webprice);
						String saveText_1;
						if (!products.get(position).products[spinnerPos].mrp.equals(products.get(position).products[spinnerPos].webprice)) {
							productHolder.discountText.setVisibility(View.VISIBLE);
							saveText_1 = CommonService.calculateDiscount(products.get(position).products[spinnerPos].mrp.trim(), products.get(position).products[spinnerPos].webprice.trim());
							productHolder.discountText.setText(context.getResources().getString(R.string.rs) + " " + saveText_1 + " Off");
						} else {
							productHolder.discountText.setVisibility(View.INVISIBLE);
						}


						// A cart match for the chosen variant overrides the displayed quantity
						// with the cart's value; no match leaves the isClicked result in place.
						String key_1 = products.get(position).products[spinnerPos].id + products.get(position).products[spinnerPos].product_variant_id + products.get(position).products[spinnerPos].hsid;
						if (cartItems.get(key_1) != null)  // check for cart product key
						{
							productHolder.quantityLayout.setVisibility(View.VISIBLE);
							productHolder.addButton.setVisibility(View.GONE);
							productHolder.quantityEdit.setText("" + cartItems.get(key_1).qty);
						}
						// Replaces the add-button listener for this card. Whichever of this
						// listener and the one set later in bind was assigned last handles the
						// tap.
						productHolder.addButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v1) {
								// CommonService validates the requested quantity of 1 first; a
								// false result aborts before any view or cart change.
								boolean status = CommonService.checkQuantityValidation(context, 1);
								if (!status) {
									return;
								}
								productHolder.quantityLayout.setVisibility(View.VISIBLE);
								productHolder.addButton.setVisibility(View.GONE);
								products.get(position).products[spinnerPos].isClicked = true;
								productHolder.quantityEdit.setText("1"); // Initial set value
								// The quantity "1" is written to the spinner's current variant
								// when the spinner is showing, else to the first variant.
								if (productHolder.quantitySpinner.getVisibility() == View.VISIBLE) {
									products.get(position).products[productHolder.quantitySpinner.getSelectedItemPosition()].qty = "1";
								} else {
									products.get(position).products[0].qty = "1";
								}
								// The cart entry is built by ModelCast from the whole product
								// entry and the selected variant index.
								CartProductsModel cart = ModelCast.getIndividualCartModel(products.get(position), spinnerPos);

								cartSession.addProductToCart(context, cart, true);

								// Analytics failures are caught and printed so a tracking error
								// cannot undo or block the cart update above.
								try {
									HshopGoogleAnalytics.sendTrackEvent(
											products.get(position).products[spinnerPos].hsid, products.get(position).products[spinnerPos].description, products.get(position).products[spinnerPos].brandid, products.get(position).products[spinnerPos].product_variant_id, "add", "click",
											"ProductAdapterScroll", HshopGoogleAnalytics.categoryCustom,
											HshopGoogleAnalytics.actionAddToCart,
											HshopGoogleAnalytics.labelAddToCart, products.get(position).products[spinnerPos].brand, products.get(position).products[spinnerPos].hierarchy1,
											products.get(position).products[spinnerPos].hierarchy2, products.get(position).products[spinnerPos].hierarchy3, products.get(position).products[spinnerPos].webprice, products.get(position).products[spinnerPos].qty,
											position, context);

									HshopAppsFlyerAnalytics.sendTrackEventProductDetails(products.get(position).products[spinnerPos].description, products.get(position).products[spinnerPos].hierarchy1,
											products.get(position).products[spinnerPos].webprice, products.get(position).products[spinnerPos].qty, "af_add_to_cart", context, true);

								} catch (Exception e) {
									e.printStackTrace();
								}
								// Tells the host activity the cart changed so it can refresh its
								// cart count.
								cartCount1.cartCountToActivity(1);
							}
						});
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}


				});

				// Visibility follows the first variant's isClicked flag, overriding the cart-key
				// choice made earlier in this bind.
				if (products.get(position).products[0].isClicked) {
					productHolder.quantityLayout.setVisibility(View.VISIBLE);
					productHolder.addButton.setVisibility(View.GONE);
				} else {
					productHolder.quantityLayout.setVisibility(View.GONE);
					productHolder.addButton.setVisibility(View.VISIBLE);
				}


				// This key uses the entry's product_id rather than the first variant's id; a match
				// shows the controls with the cart quantity.
				String key2 = products.get(position).product_id + products.get(position).products[0].product_variant_id + products.get(position).products[0].hsid;
				if (cartItems.get(key2) != null)  // check for cart product key
				{
					productHolder.quantityLayout.setVisibility(View.VISIBLE);
					productHolder.addButton.setVisibility(View.GONE);
					productHolder.quantityEdit.setText("" + cartItems.get(key2).qty);
				}
				//Create an onClickListener to work with our buttons
				productHolder.addQtyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// An empty box counts as 0. Validation is asked for the quantity after the
						// increment, so "3" checks 4.
						String currentQty = productHolder.quantityEdit.getText().toString().trim();
						boolean status = CommonService.checkQuantityValidation(
								context,
								(currentQty.length() == 0 ? 0 : Integer.parseInt(currentQty)) + 1);
						if (!status) {
							return;
						}


						// Normalises an empty box to "0" so the parse below cannot fail on empty
						// text.
						if (productHolder.quantityEdit.getText().toString().trim().length() == 0) {
							productHolder.quantityEdit.setText("0");
						}

						int quantity = Integer.parseInt(productHolder.quantityEdit.getText().toString());
						quantity++;
						productHolder.quantityEdit.setText("" + quantity);
						// cartPos stays 0 unless the spinner is visible, so single-variant cards
						// always update the first variant.
						int cartPos = 0;
						if (productHolder.quantitySpinner.getVisibility() == View.VISIBLE) {
							products.get(position).products[productHolder.quantitySpinner.getSelectedItemPosition()].qty = "" + quantity;
							cartPos = productHolder.quantitySpinner.getSelectedItemPosition();
						} else {
							products.get(position).products[0].qty = "" + quantity;
						}


						// The whole entry is sent to the cart again with the new quantity; add,
						// increment and decrement all go through addProductToCart.
						CartProductsModel cart = ModelCast.getIndividualCartModel(products.get(position), cartPos);
						cartSession.addProductToCart(context, cart, true);
						try {
							HshopGoogleAnalytics.sendTrackEvent(
									products.get(position).products[cartPos].hsid, products.get(position).products[cartPos].description, products.get(position).products[cartPos].brandid, products.get(position).products[cartPos].product_variant_id, "add", "click",
									"ProductAdapterScroll", HshopGoogleAnalytics.categoryCustom,
									HshopGoogleAnalytics.actionAddToCart,
									HshopGoogleAnalytics.labelAddToCart, products.get(position).products[cartPos].brand, products.get(position).products[cartPos].hierarchy1,
									products.get(position).products[cartPos].hierarchy2, products.get(position).products[cartPos].hierarchy3, products.get(position).products[cartPos].webprice, products.get(position).products[cartPos].qty,
									position, context);

							HshopAppsFlyerAnalytics.sendTrackEventProductDetails(products.get(position).products[cartPos].description, products.get(position).products[cartPos].hierarchy1,
									products.get(position).products[cartPos].webprice, products.get(position).products[cartPos].qty, "af_add_to_cart", context, true);

						} catch (Exception e) {
							e.printStackTrace();
						}
						cartCount1.cartCountToActivity(1);
					}
				});

				productHolder.removeQtyButton.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {

						// An empty box is treated as 1, which sends the tap into the removal
						// branch below.
						if (productHolder.quantityEdit.getText().toString().length() == 0) {
							productHolder.quantityEdit.setText("1");
						}
						int quantity = Integer.parseInt(productHolder.quantityEdit.getText().toString());
						int cartPos = 0;
						CartProductsModel cart;
						// Quantities above 1 are decremented and re-saved. Exactly 1 removes the
						// variant from the cart and returns the card to its add button.
						if (quantity != 1) {
							quantity--;
							productHolder.quantityEdit.setText("" + quantity);
							if (productHolder.quantitySpinner.getVisibility() == View.VISIBLE) {
								products.get(position).products[productHolder.quantitySpinner.getSelectedItemPosition()].qty = "" + quantity;
								cartPos = productHolder.quantitySpinner.getSelectedItemPosition();
							} else {
								products.get(position).products[0].qty = "" + quantity;
							}

							cart = ModelCast.getIndividualCartModel(products.get(position), cartPos);

							// The decremented quantity is stored by calling addProductToCart again
							// with the updated model, not by a separate update call.
							cartSession.addProductToCart(context, cart, true);

							try {
								HshopGoogleAnalytics.sendTrackEvent(
										products.get(position).products[cartPos].hsid, products.get(position).products[cartPos].description, products.get(position).products[cartPos].brandid, products.get(position).products[cartPos].product_variant_id, "remove", "click",
										"ProductAdapterScroll", HshopGoogleAnalytics.categoryCustom,
										HshopGoogleAnalytics.actionRemoveFromCart,
										HshopGoogleAnalytics.labelRemoveFromCart, products.get(position).products[cartPos].brand, products.get(position).products[cartPos].hierarchy1,
										products.get(position).products[cartPos].hierarchy2, products.get(position).products[cartPos].hierarchy3, products.get(position).products[cartPos].webprice, products.get(position).products[cartPos].qty,
										position, context);

								HshopAppsFlyerAnalytics.sendTrackEventProductDetails(products.get(position).products[cartPos].description, products.get(position).products[cartPos].hierarchy1,
										products.get(position).products[cartPos].webprice, products.get(position).products[cartPos].qty, "af_add_to_cart", context, false);

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Removal resets the selected variant's qty to "0" and clears
							// isClicked, so later binds and selections show the add button for it.
							if (productHolder.quantitySpinner.getVisibility() == View.VISIBLE) {
								products.get(position).products[productHolder.quantitySpinner
										.getSelectedItemPosition()].qty = "0";
								cartPos = productHolder.quantitySpinner.getSelectedItemPosition();
								products.get(position).products[productHolder.quantitySpinner.getSelectedItemPosition()].isClicked = false;

							} else {
								products.get(position).products[0].qty = "0";
								products.get(position).products[0].isClicked = false;
							}

							cart = ModelCast.getIndividualCartModel(products.get(position), cartPos);

							// The cart model is built after qty is set to "0", so the removed
							// entry carries a zero quantity.
							cartSession.removeProductFromCart(context, cart);

							try {
								HshopGoogleAnalytics.sendTrackEvent(
										products.get(position).products[cartPos].hsid, products.get(position).products[cartPos].description, products.get(position).products[cartPos].brandid, products.get(position).products[cartPos].product_variant_id, "remove", "click",
										"ProductAdapterScroll", HshopGoogleAnalytics.categoryCustom,
										HshopGoogleAnalytics.actionRemoveFromCart,
										HshopGoogleAnalytics.labelRemoveFromCart, products.get(position).products[cartPos].brand, products.get(position).products[cartPos].hierarchy1,
										products.get(position).products[cartPos].hierarchy2, products.get(position).products[cartPos].hierarchy3, products.get(position).products[cartPos].webprice, products.get(position).products[cartPos].qty,
										position, context);
							} catch (Exception e) {
								e.printStackTrace();
							}
							cartCount1.cartCountToActivity(1);
							productHolder.quantityLayout
									.setVisibility(View.GONE);
							productHolder.addButton
									.setVisibility(View.VISIBLE);
						}
					}

				});


				// This listener writes qty "1" to the spinner's current variant when visible. The
				// isClicked flag, cart model and analytics all use the first variant (index 0).
				productHolder.addButton.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v1) {

						boolean status = CommonService.checkQuantityValidation(context, 1);
						if (!status) {
							return;
						}

						productHolder.quantityLayout.setVisibility(View.VISIBLE);
						productHolder.addButton.setVisibility(View.GONE);
						products.get(position).products[0].isClicked = true;
						productHolder.quantityEdit.setText("1"); // Initial set value
						if (productHolder.quantitySpinner.getVisibility() == View.VISIBLE) {
							products.get(position).products[productHolder.quantitySpinner.
									getSelectedItemPosition()].qty = "1";
						} else {
							products.get(position).products[0].qty = "1";
						}
						CartProductsModel cart = ModelCast.getIndividualCartModel(products.get(position), 0);

						cartSession.addProductToCart(context, cart, true);

						try {
							HshopGoogleAnalytics.sendTrackEvent(
									products.get(position).products[0].hsid, products.get(position).products[0].description, products.get(position).products[0].brandid, products.get(position).products[0].product_variant_id, "add", "click",
									"ProductAdapterScroll", HshopGoogleAnalytics.categoryCustom,
									HshopGoogleAnalytics.actionAddToCart,
									HshopGoogleAnalytics.labelAddToCart, products.get(position).products[0].brand, products.get(position).products[0].hierarchy1,
									products.get(position).products[0].hierarchy2, products.get(position).products[0].hierarchy3, products.get(position).products[0].webprice, products.get(position).products[0].qty,
									position, context);

							HshopAppsFlyerAnalytics.sendTrackEventProductDetails(products.get(position).products[0].description, products.get(position).products[0].hierarchy1,
									products.get(position).products[0].webprice, products.get(position).products[0].qty, "af_add_to_cart", context, true);

						} catch (Exception e) {
							e.printStackTrace();
						}
						cartCount1.cartCountToActivity(1);

					}
				});


				productHolder.productImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The detail screen receives the adapter's hierarchy values and offer flag
						// plus the whole product entry, which goes through Bundle.putSerializable.
						Bundle bundle = new Bundle();
						bundle.putString("Hirerachy1", hierarchy1);
						bundle.putString("Hirerachy2", hierarchy2);
						bundle.putString("Hirerachy3", hierarchy3);
						bundle.putBoolean("isOffer", isOffer);

						bundle.putSerializable("product", products.get(position));

						ProductDetailsScreen pro_details = new ProductDetailsScreen();
						pro_details.setArguments(bundle);
						// The detail fragment is added over R.id.container and pushed on the back
						// stack under the tag "PRODUCTDETAILS", so Back returns to this list.
						FragmentTransaction fragmentTransaction = ((HumaraMainActivity) context).getFragmentManager().beginTransaction();
						fragmentTransaction.add(R.id.container, pro_details, "PRODUCTDETAILS").addToBackStack("PRODUCTDETAILS").commit();
					}
				});
			}

		} else {

			((Activity)context).findViewById(R.id.products_end).setVisibility(View.GONE);
			((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
		}
	}



	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than VIEW_ITEM inflates the progress row layout.
		if (viewType == VIEW_ITEM) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.activity_recycler_search_item, parent, false);

			return new ProductViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.progress_item, parent, false);

			return new ProgressViewHolder(view);
		}


	}

	/**
	 * Caches every card view looked up from activity_recycler_search_item so binding does not
	 * repeat findViewById.
	 */
	public class ProductViewHolder extends RecyclerView.ViewHolder {
		NetworkImageView productImage;
		LinearLayout cardView;
		ImageView deliveryType;
		TextView productName, quantityText, discountText, priceText;
		LinearLayout addButton, quantityLayout, weightLayout;
		ImageView addQtyButton, removeQtyButton;
		EditText quantityEdit;
		Spinner quantitySpinner;
		public ProductViewHolder(View itemView    ) {
			super(itemView);
			productImage = (NetworkImageView) itemView.findViewById(R.id.img_prod_image);

			cardView = (LinearLayout) itemView.findViewById(R.id.cardview1);

			deliveryType = (ImageView) itemView.findViewById(R.id.prd_delivery_type);

			productName = (TextView) itemView.findViewById(R.id.txt_prod_name);

			quantityText = (TextView) itemView.findViewById(R.id.txt_prod_qty);

			discountText = (TextView) itemView.findViewById(R.id.txt_prod_mrp_diff);

			priceText = (TextView) itemView.findViewById(R.id.txt_prod_offer_mrp);

			quantitySpinner = (Spinner) itemView.findViewById(R.id.spn_prod_qty);

			addButton = (LinearLayout) itemView.findViewById(R.id.btn_add);

			quantityLayout = (LinearLayout) itemView.findViewById(R.id.lyt_prod_qty);

			weightLayout = (LinearLayout) itemView.findViewById(R.id.lyt_wt_vol);

			addQtyButton = (ImageView) itemView.findViewById(R.id.btn_add_qty);

			removeQtyButton = (ImageView) itemView.findViewById(R.id.btn_remove_qty);

			quantityEdit = (EditText) itemView.findViewById(R.id.edt_qty);
		}

	}

	/**
	 * Holder for the loading row shown where a null entry sits in products.
	 */
	public class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public ProgressViewHolder(View v) {
			super(v);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		}
	}

	/**
	 * Must be called by the owner after a requested page has been handled; until then scrolling
	 * never requests another load.
	 */
	public void setLoaded() {
		loading = false;
	}

	/**
	 * A null listener is allowed; the end-of-list check then only sets the loading flag.
	 */
	public void setOnLoadMoreListener(ProductAdapterScroll.OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * Receives the index of the last visible item at the moment the end threshold was crossed.
	 */
	public interface OnLoadMoreListener {
		void onLoadMore(int position);
	}

}
