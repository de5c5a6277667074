package com.telbevan.humarashop.jobs;

import android.app.Activity;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;
import shopserver.Seed;
import android.net.Uri;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.homepage.SearchActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.SplashActivity;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product list with filter and sort, and search, from the start against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class ProductListAndSearchJobTest {

    /** Personal Care, filtered to prices 45..160 and sorted low to high: seed products with a variant in range, by lowest price. */
    @Test
    public void categoryListFilteredByPriceAndSortedByPriceShowsJustTheMatchingProductsInOrder() {
        Activity main = startAtHome();
        tap(AppHost.viewWithText(main.getWindow().getDecorView(), "Personal Care"));
        awaitList(main);
        assertEquals(10, productNames(main).size());

        tap(AppHost.viewWithText(main.getWindow().getDecorView(), "Filter"));
        ShadowActivity.IntentForResult filterRequest = shadowOf(main).getNextStartedActivityForResult();
        Activity filter = AppHost.follow(filterRequest.intent);
        AppHost.pump(300);
        tap(AppHost.viewWithText(filter.getWindow().getDecorView(), "Price Range"));
        AppHost.pump(300);
        @SuppressWarnings("unchecked")
        RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) filter.findViewById(R.id.seekBar_price_range);
        drag(bar, bar.getSelectedMinValue(), 45);
        drag(bar, bar.getSelectedMaxValue(), 160);
        filter.findViewById(R.id.btn_filter_apply).performClick();
        deliver(main, filterRequest, filter);
        awaitList(main);

        sortLowToHigh(main);

        assertEquals(Arrays.asList("Silkora Sandal Soap", "Aqua Bloom Beauty Soap", "Mintfresh Toothpaste", "Herbique Coconut Hair Oil",
                "Mintfresh Herbal Toothpaste", "Silkora Smooth Shampoo", "Silkora Shower Gel Mint"), productNames(main));
    }

    /** Search: two letters neither suggest nor search; a word suggests, then the search shows the products holding it with their count. */
    @Test
    public void searchForAWordShowsTheProductsHoldingItAndTwoLettersDoNothing() {
        Activity main = startAtHome();
        main.findViewById(R.id.prod_img_search).performClick();
        Activity search = AppHost.followNext(10000);
        assertTrue(search instanceof SearchActivity);
        EditText box = (EditText) search.findViewById(R.id.prod_search);
        final RecyclerView suggestions = (RecyclerView) search.findViewById(R.id.search_list);

        box.setText("so");
        AppHost.pump(1200);
        assertTrue(suggestions.getVisibility() != View.VISIBLE || suggestions.getAdapter() == null);
        search.findViewById(R.id.prod_img_search).performClick();
        assertFalse(search.isFinishing());
        assertNull(drainStarted());

        box.setText("soap");
        assertTrue(AppHost.pumpUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() > 0, 8000));
        search.findViewById(R.id.prod_img_search).performClick();
        Activity results = AppHost.followNext(10000);
        assertTrue(results instanceof HumaraMainActivity);
        assertTrue(AppHost.pumpUntil(() -> AppHost.viewWithText(results.getWindow().getDecorView(),
                "Showing results for \"soap\" Found 3 Product(s)") != null, 10000));
        awaitList(results);
        List<String> names = productNames(results);
        assertEquals(Arrays.asList("Aqua Bloom Beauty Soap", "Aqua Bloom Lemon Soap", "Silkora Sandal Soap"), sorted(names));
    }

    /** Soaps, reached through the drawer: the "Bath and Body" crumb lists that level, the "Personal Care" crumb the whole category. */
    @Test
    public void breadcrumbReloadsTheHigherLevel() {
        HumaraMainActivity main = (HumaraMainActivity) startAtHome();
        assertTrue(AppHost.pumpUntil(() -> AppHost.viewWithText(HomeAndCategoriesJobTest.drawer(main).getView(), "Personal Care") != null, 10000));
        HomeAndCategoriesJobTest.arrowOf(HomeAndCategoriesJobTest.drawer(main).getView(), "Personal Care").performClick();
        AppHost.pump(300);
        HomeAndCategoriesJobTest.arrowOf(HomeAndCategoriesJobTest.drawer(main).getView(), "Bath and Body").performClick();
        AppHost.pump(300);
        AppHost.viewWithText(HomeAndCategoriesJobTest.drawer(main).getView(), "Soaps").performClick();
        AppHost.pump(500);
        awaitList(main);
        assertEquals(Arrays.asList("Aqua Bloom Beauty Soap", "Aqua Bloom Lemon Soap", "Silkora Sandal Soap"), sorted(productNames(main)));

        View crumbs = main.getHierarchyLayoutRefernce();
        AppHost.viewWithText(crumbs, "Bath and Body").performClick();
        awaitList(main);
        assertEquals(Arrays.asList("Aqua Bloom Beauty Soap", "Aqua Bloom Body Wash", "Aqua Bloom Lemon Soap", "Silkora Sandal Soap",
                "Silkora Shower Gel Mint"), sorted(productNames(main)));
        assertFalse(shown(crumbs, "Soaps"));

        AppHost.viewWithText(crumbs, "Personal Care").performClick();
        awaitList(main);
        assertEquals(10, productNames(main).size());
        assertFalse(shown(crumbs, "Bath and Body"));
    }

    /** "care" finds 16 products, 10 a page: scrolling to the end of the first page brings the other 6 from the server. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        Activity main = searchFromHome("care");
        awaitList(main);
        assertTrue(AppHost.pumpUntil(() -> productNames(main).size() == 10, 10000));

        RecyclerView list = AppHost.find(AppHost.fragmentIn(main, R.id.container).getView(), RecyclerView.class);
        list.scrollBy(0, 20000);
        assertTrue(AppHost.pumpUntil(() -> productNames(main).size() == 16, 10000));
        List<String> names = productNames(main);
        assertEquals(16, new java.util.HashSet<>(names).size());
        assertTrue(names.contains("Shinefloor Citrus Floor Cleaner"));

        // a sort after the second page starts again from the first page, in the new order
        sortLowToHigh(main);
        assertEquals(10, productNames(main).size());
    }

    /** "so%ap" suggests and finds what "soap" does; a search with one result ("coconut") opens that product. */
    @Test
    public void percentIsStrippedAndALoneResultOpensTheProduct() {
        Activity main = startAtHome();
        main.findViewById(R.id.prod_img_search).performClick();
        Activity search = AppHost.followNext(10000);
        ((EditText) search.findViewById(R.id.prod_search)).setText("so%ap");
        final RecyclerView suggestions = (RecyclerView) search.findViewById(R.id.search_list);
        assertTrue(AppHost.pumpUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 5, 8000));
        search.findViewById(R.id.prod_img_search).performClick();
        Activity results = AppHost.followNext(10000);
        awaitList(results);
        assertTrue(AppHost.pumpUntil(() -> sorted(productNames(results)).equals(
                Arrays.asList("Aqua Bloom Beauty Soap", "Aqua Bloom Lemon Soap", "Silkora Sandal Soap")), 10000));

        ((EditText) results.findViewById(R.id.prod_search)).setText("coconut");
        results.findViewById(R.id.prod_img_search).performClick();
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(results, R.id.container) instanceof ProductDetailsScreen
                && AppHost.fragmentIn(results, R.id.container).getView() != null
                && AppHost.viewWithText(AppHost.fragmentIn(results, R.id.container).getView(), "Herbique Coconut Hair Oil") != null, 10000));
    }

    /** A tag link (the request of TAG banners and tag pushes) lists the products that carry the tag. */
    @Test
    public void tagLinkListsTheProductsCarryingTheTag() {
        startAtHome();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/tag/Bestseller"));
        link.setClass(RuntimeEnvironment.getApplication(), HumaraMainActivity.class);
        HumaraMainActivity opened = AppHost.launch(HumaraMainActivity.class, link);
        List<String> bestsellers = new ArrayList<>();
        for (Seed.Product p : AppHost.server().seed().products) {
            if (p.tags.contains("Bestseller")) bestsellers.add(p.title);
        }
        assertEquals(8, bestsellers.size()); // the home page's Bestsellers carousel
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(opened, R.id.container) instanceof SearchProductFragment, 8000));
        awaitList(opened);
        assertEquals(sorted(bestsellers), sorted(productNames(opened)));
    }

    // ------------------------------------------------------------------ helpers

    /** The app from its start with store 102 chosen, on the home page. */
    static Activity startAtHome() {
        AppHost.server();
        AppHost.freshSession();
        chooseStore();
        AppHost.launch(SplashActivity.class, new Intent());
        Activity main = AppHost.followNext(8000);
        assertTrue(main instanceof HumaraMainActivity);
        // The home page goes on adding rows (and hiding the list bars) until its last carousel
        // arrives, even after another screen replaced it: a user taps once it has settled.
        final int[] rows = {-1, 0};
        AppHost.pumpUntil(() -> {
            Fragment home = AppHost.fragmentIn(main, R.id.container);
            RecyclerView list = home == null || home.getView() == null ? null : (RecyclerView) home.getView().findViewById(R.id.recycler_view);
            int n = list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            rows[1] = n == rows[0] ? rows[1] + 1 : 0;
            rows[0] = n;
            return n > 3 && rows[1] > 40;
        }, 15000);
        drainStarted();
        return main;
    }

    /** From the home page, the search screen's search for the text: the results screen. */
    static Activity searchFromHome(String text) {
        Activity main = startAtHome();
        main.findViewById(R.id.prod_img_search).performClick();
        Activity search = AppHost.followNext(10000);
        ((EditText) search.findViewById(R.id.prod_search)).setText(text);
        search.findViewById(R.id.prod_img_search).performClick();
        return AppHost.followNext(10000);
    }

    /** Empties the queue of started activities; returns the last app screen (not the system's permission dialog) in it, or null. */
    static Intent drainStarted() {
        Intent last = null;
        for (Intent i = AppHost.nextStartedActivity(); i != null; i = AppHost.nextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().startsWith("com.telbevan")) {
                last = i;
            }
        }
        return last;
    }

    /** Saves store 102 (not the config's default store, which makes every add-to-cart ask for a store) the way the store picker's list tap does (AutoLocationFinderActivityV2.onLocationItemClicked). */
    static void chooseStore() {
        CartAndCouponsJobTest.pickStore();
        UserSessionManager m = new UserSessionManager(RuntimeEnvironment.getApplication());
        m.saveCityAreaDetails("1", "12");
        m.loadSessionValues();
    }

    /** Hands a finished activity's result back to the screen that asked for it. */
    /** The list's Sort screen: price low to high, applied. */
    private static void sortLowToHigh(Activity main) {
        tap(AppHost.viewWithText(main.getWindow().getDecorView(), "Sort"));
        ShadowActivity.IntentForResult sortRequest = shadowOf(main).getNextStartedActivityForResult();
        Activity sort = AppHost.follow(sortRequest.intent);
        AppHost.pump(300);
        AppHost.viewWithText(sort.getWindow().getDecorView(), sort.getString(R.string.tag_sort_low_high)).performClick();
        sort.findViewById(R.id.apply_btn).performClick();
        deliver(main, sortRequest, sort);
        awaitList(main);
    }

    static void deliver(Activity main, ShadowActivity.IntentForResult request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Waits until the list screen's progress bar is gone (its answers arrived). */
    static void awaitList(Activity main) {
        AppHost.pump(200);
        AppHost.pumpUntil(() -> {
            Fragment f = AppHost.fragmentIn(main, R.id.container);
            View bar = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.progressbar);
            return bar != null && bar.getVisibility() != View.VISIBLE;
        }, 10000);
        AppHost.pump(300);
    }

    /** Drags a thumb of the range bar from one value to another, as a finger would. */
    static void drag(RangeSeekBar<Integer> bar, int from, int to) {
        float x0 = screenX(bar, from), x1 = screenX(bar, to), y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y, 0));
        AppHost.pump(100);
    }

    /** Where on the bar a value is drawn (the bar's own mapping). */
    private static float screenX(RangeSeekBar<Integer> bar, int value) {
        try {
            Method toNormalized = RangeSeekBar.class.getDeclaredMethod("valueToNormalized", Number.class);
            Method toScreen = RangeSeekBar.class.getDeclaredMethod("normalizedToScreen", double.class);
            toNormalized.setAccessible(true);
            toScreen.setAccessible(true);
            return (Float) toScreen.invoke(bar, (Double) toNormalized.invoke(bar, value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The product names the list screen holds, every row of its list bound in turn (the banner row left out). */
    static List<String> productNames(Activity main) {
        Fragment f = AppHost.fragmentIn(main, R.id.container);
        RecyclerView list = AppHost.find(f.getView(), RecyclerView.class);
        List<String> names = new ArrayList<>();
        if (list == null) {
            return names;
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = (TextView) holder.itemView.findViewById(R.id.search_prod_name);
            if (name != null && name.getVisibility() == View.VISIBLE) {
                names.add(name.getText().toString().trim());
            }
        }
        return names;
    }

    private static boolean shown(View root, String text) {
        View v = AppHost.viewWithText(root, text);
        return v != null && v.isShown();
    }

    private static List<String> sorted(List<String> l) {
        List<String> s = new ArrayList<>(l);
        s.sort(null);
        return s;
    }

    /** Taps the view or the nearest enclosing view that listens for taps, else the nearest listening view in its row. */
    static void tap(View v) {
        for (View up = v; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up.hasOnClickListeners()) {
                up.performClick();
                return;
            }
        }
        for (View row = v; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            View target = listening(row);
            if (target != null) {
                target.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap near " + v);
    }

    private static View listening(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = listening(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
