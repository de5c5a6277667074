package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 8: product details, from the start against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsJobTest {

    /** Silkora Smooth Shampoo: pick the 340 ml variant (Rs. 246), add it and tap + once: the server cart holds SKU0602 twice. */
    @Test
    public void switchingVariantAndAddingTwoPutsThatVariantTwiceInTheServerCart() {
        Activity main = ProductListAndSearchJobTest.startAtHome();
        ProductListAndSearchJobTest.tap(AppHost.viewWithText(main.getWindow().getDecorView(), "Personal Care"));
        ProductListAndSearchJobTest.awaitList(main);
        ProductListAndSearchJobTest.tap(AppHost.viewWithText(main.getWindow().getDecorView(), "Silkora Smooth Shampoo"));
        View pdp = awaitDetails(main);
        assertNotNull(AppHost.viewWithText(pdp, "Rs. 136"));

        Spinner variants = (Spinner) pdp.findViewById(R.id.productdetails_variants);
        variants.setSelection(1);
        AppHost.pump(300);
        assertNotNull(AppHost.viewWithText(pdp, "Rs. 246"));

        pdp.findViewById(R.id.productdetials_addtocart).performClick();
        AppHost.pump(1500);
        pdp.findViewById(R.id.btnPlus).performClick();
        assertTrue(AppHost.pumpUntil(() -> quantityInServerCarts("SKU0602") == 2, 8000));
        assertEquals(0, quantityInServerCarts("SKU0601"));
    }

    private static View awaitDetails(Activity main) {
        AppHost.pumpUntil(() -> {
            Fragment f = AppHost.fragmentIn(main, R.id.container);
            return f instanceof ProductDetailsScreen && f.getView() != null
                    && AppHost.viewWithText(f.getView(), "Silkora Smooth Shampoo") != null;
        }, 10000);
        AppHost.pump(500);
        return AppHost.fragmentIn(main, R.id.container).getView();
    }

    /** Units of the variant in the server's carts. */
    private static int quantityInServerCarts(String hsid) {
        State state = AppHost.server().state();
        synchronized (state) {
            int n = 0;
            for (State.Cart cart : state.carts.values()) {
                for (State.Entry e : cart.entries) {
                    if (hsid.equals(e.hsid)) {
                        n += e.quantity;
                    }
                }
            }
            return n;
        }
    }
}
