package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevan.humarashop.home.CategoryThree;
import com.telbevan.humarashop.home.CategoryTwo;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 4 and 5: the home page of the chosen store, and the category tree. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndCategoriesJobTest {

    /** Banners, shop-by-category, the three carousels and the three promotional banners of the chosen store. */
    @Test
    public void homePageShowsTheStoresBannersCategoriesAndCarousels() {
        HumaraMainActivity home = StorePickerJobTest.pickStore("Andh", "Humara Store Andheri");
        assertTrue(AppHost.pumpUntil(() -> homeRows(home) != null && homeRows(home).getAdapter().getItemCount() == 8, 20000));
        List<List<String>> rows = rowTexts(homeRows(home));

        ViewPager banners = find(homeRows(home).findViewHolderForAdapterPosition(0).itemView, ViewPager.class);
        // Andheri is a GT store: the two untyped home banners and the GT one, not the MT one.
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(Arrays.asList("Shop by Category", "Personal Care", "Foods and Beverages", "Home Care"), rows.get(1));
        assertEquals(Arrays.asList("Recommended", "Offers", "Bestsellers"),
                Arrays.asList(rows.get(2).get(0), rows.get(3).get(0), rows.get(4).get(0)));
        assertEquals(Arrays.asList("Offers", "View all", "Tangy Tom Tomato Ketchup", "500 g", "Rs. 99", "Rs. 120", "Rs. 21 off", "ADD"),
                rows.get(3).subList(0, 8));
        assertTrue(rows.get(2).contains("Aqua Bloom Beauty Soap"));
        assertTrue(rows.get(4).contains("Mintfresh Toothpaste"));
    }

    /** Drawer: a category, its sub-category, a leaf: the product list of exactly that leaf. */
    @Test
    public void aCategoryTwoLevelsDownOpensExactlyItsProducts() {
        HumaraMainActivity home = StorePickerJobTest.pickStore("Andh", "Humara Store Andheri");
        assertTrue(AppHost.pumpUntil(() -> AppHost.viewWithText(drawer(home).getView(), "Personal Care") != null, 20000));
        List<String> drawerTexts = texts(drawer(home).getView());
        assertTrue(drawerTexts.containsAll(Arrays.asList("Welcome, Guest", "Humara Store Andheri", "Personal Care", "Foods and Beverages", "Home Care")));

        arrowOf(drawer(home).getView(), "Personal Care").performClick();
        AppHost.pump(300);
        assertTrue(drawer(home) instanceof CategoryTwo);
        assertEquals(Arrays.asList("Personal Care", "Bath and Body", "Hair Care", "Oral Care"), texts(drawer(home).getView()));

        arrowOf(drawer(home).getView(), "Bath and Body").performClick();
        AppHost.pump(300);
        assertTrue(drawer(home) instanceof CategoryThree);
        assertEquals(Arrays.asList("Bath and Body", "Soaps", "Body Wash"), texts(drawer(home).getView()));

        AppHost.viewWithText(drawer(home).getView(), "Soaps").performClick();
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(home, R.id.container) instanceof SearchProductFragment
                && AppHost.fragmentIn(home, R.id.container).getView() != null
                && AppHost.viewWithText(AppHost.fragmentIn(home, R.id.container).getView(), "Aqua Bloom Beauty Soap") != null, 20000));
        RecyclerView products = find(AppHost.fragmentIn(home, R.id.container).getView(), RecyclerView.class);
        List<List<String>> items = rowTexts(products);
        List<String> all = new ArrayList<>();
        for (List<String> item : items) all.addAll(item);
        assertTrue(all.containsAll(Arrays.asList("Aqua Bloom Beauty Soap", "Aqua Bloom Lemon Soap", "Silkora Sandal Soap")));
        assertFalse(all.contains("Aqua Bloom Body Wash"));
    }

    static Fragment drawer(Activity home) {
        return AppHost.fragmentIn(home, R.id.navigation_drawer);
    }

    static RecyclerView homeRows(Activity home) {
        Fragment top = AppHost.fragmentIn(home, R.id.container);
        View view = top == null ? null : top.getView();
        return view == null ? null : (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    /** The texts of each item of a list, scrolling it the way the user does. */
    static List<List<String>> rowTexts(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.pump(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            rows.add(holder == null ? new ArrayList<>() : texts(holder.itemView));
        }
        list.scrollToPosition(0);
        AppHost.pump(50);
        return rows;
    }

    /** The arrow of the category row that shows the name. */
    static View arrowOf(View root, String name) {
        View view = AppHost.viewWithText(root, name);
        assertNotNull(name, view);
        while (view.findViewById(R.id.listexpand) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.listexpand);
    }

    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
