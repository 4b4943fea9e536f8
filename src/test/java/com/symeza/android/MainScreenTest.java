/*
 * Starts the main activity under Robolectric and checks the drawer of categories and the category
 * grid it opens. It also covers the latest, popular and random tabs, the back button, and how each
 * list shows an error layout and recovers through its retry image. Helpers find views on the
 * activity, inside the drawer or inside a tab fragment's view, and click drawer rows through the
 * list's own adapter. Loading runs in the background, so checks wait on a condition with await()
 * and read the shared lists in SharedData. The assertions expect loads made after cutNetwork() or
 * serveOnly() to fail and loads after restoreNetwork() to succeed.
 */
package com.symeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.symeza.android.activity.MainActivity;
import com.symeza.android.fragments.RandomFragment;
import com.symeza.android.model.CategoryItem;
import com.symeza.android.view.SharedData;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MainScreenTest extends AppTestSupport {
    /**
     * Set by start(); every view helper reads it, so start() must run before any of them.
     */
    private MainActivity activity;

    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** The drawer's own views: the tabs hold views under the same ids. */
    private View drawerView(int id) {
        return view(R.id.nav_view).findViewById(id);
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Selects the tab without animation and waits for its fragment's view. tabView() gives null
     * until that view exists, and findViewById on null would throw.
     */
    private GridView tabGrid(int tab, int gridId) throws Exception {
        ViewPager pager = (ViewPager) view(R.id.viewpager);
        pager.setCurrentItem(tab, false);
        await(() -> tabView(tab) != null);
        return (GridView) tabView(tab).findViewById(gridId);
    }

    private View tabView(int tab) {
        ViewPager pager = (ViewPager) view(R.id.viewpager);
        // getView() is only non-null if getItem() hands back the fragment the pager is showing;
        // the waits in tabGrid() depend on that.
        return ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab)).getView();
    }

    private static List<String> ids(List<CategoryItem> items) {
        List<String> ids = new ArrayList<>();
        for (CategoryItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Reads the id of each object in a JSON array, in order, so a raw answer can be compared with
     * the items the app kept; a top level that is not an array makes JSONArray throw.
     */
    private static List<String> ids(String json) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    private void clickDrawerRow(int row) {
        ListView list = (ListView) view(R.id.lvDrawerMenu);
        // getView(row, null, list) builds a fresh row view only to pass as the clicked view;
        // performItemClick then calls the list's item-click listener for that position, as a tap
        // would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }

    @Test
    public void drawerShowsTheCategoriesAndRetriesAFailedLoad() throws Exception {
        // Cut before start(), so the drawer's very first category load is the one that must end in
        // its error layout and toast.
        cutNetwork();
        start();
        await(() -> drawerView(R.id.llErrorMessage).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("No InterNet Please check"));

        // A list that breaks off shows the error too, and its retry does not keep the part read.
        serveOnly("[{\"id\":\"1\",\"name\":\"A\",\"icon\":{\"30x30\":\"a\",\"60x60\":\"a\",\"90x90\":\"a\"}},{\"id\":\"2\"}]");
        // This retry runs while serveOnly() is in effect, so the reload meets the broken-off list
        // and must show the error again.
        drawerView(R.id.ivInterNetErrorImage).performClick();
        await(() -> drawerView(R.id.llErrorMessage).getVisibility() == View.VISIBLE);
        restoreNetwork();
        drawerView(R.id.ivInterNetErrorImage).performClick();
        // Exactly four rows proves the partial list's one complete category was not kept alongside
        // the full list; row 1 must then read Anniversary.
        await(() -> ((ListView) view(R.id.lvDrawerMenu)).getAdapter().getCount() == 4);
        assertEquals(View.GONE, drawerView(R.id.llErrorMessage).getVisibility());
        ListView list = (ListView) view(R.id.lvDrawerMenu);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Anniversary", ((TextView) row.findViewById(R.id.tvCustomeCategoriesTitle)).getText().toString());
    }

    @Test
    public void categoryOpensInItsGridAndItsRetryReloadsTheSameCategory() throws Exception {
        start();
        // Waiting for all four categories ensures the drawer rows exist before the category load
        // is made to fail.
        await(() -> SharedData.categories.size() == 4);
        cutNetwork();
        clickDrawerRow(0);
        await(() -> visible(R.id.llErrorMessageSubCat));
        // While a category load has failed, the tabs and the grid are both hidden and only the
        // SubCat error layout shows.
        assertFalse(visible(R.id.tabs));
        assertFalse(visible(R.id.gvCategoriesList));

        restoreNetwork();
        view(R.id.ivInterNetErrorImageSubCat).performClick();
        // The retry must reload row 0, giving two Birthday cards, with the header title and the
        // first shared item naming the same category.
        await(() -> ((GridView) view(R.id.gvCategoriesList)).getCount() == 2);
        assertTrue(visible(R.id.gvCategoriesList));
        assertEquals("Birthday", ((TextView) view(R.id.tvMainCategoriesTitleSub)).getText().toString());
        assertEquals("Birthday", SharedData.selectedCategoryItems.get(0).getCatName());

        // Two rows tapped in turn: only the second fills the grid, whichever answer comes last.
        clickDrawerRow(1);
        clickDrawerRow(2);
        await(() -> SharedData.selectedCategoryItems.size() == 2 && "Congratulations".equals(SharedData.selectedCategoryItems.get(0).getCatName()));
        // The sleep and idle give a late answer for row 1 time to arrive and run on the main
        // looper, so the checks below catch it if it overwrote row 2's grid.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SharedData.selectedCategoryItems.size());
        assertEquals("Congratulations", SharedData.selectedCategoryItems.get(1).getCatName());
        assertEquals("Congratulations", ((TextView) view(R.id.tvMainCategoriesTitleSub)).getText().toString());

        // Clicking the header leaves the category view: the tabs and pager show again and the
        // category layout is hidden.
        view(R.id.llHeader).performClick();
        assertTrue(visible(R.id.tabs));
        assertTrue(visible(R.id.viewpager));
        assertFalse(visible(R.id.llInflateMenu));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void latestAndPopularTabsShowTheServersOrder() throws Exception {
        start();
        await(() -> SharedData.recentItems.size() == 8 && SharedData.popularItems.size() == 8);
        // Compared by id with a direct fetch of the same page, so any reordering by the app fails
        // here.
        assertEquals(ids(fetch("recent.php")), ids(SharedData.recentItems));
        assertEquals(ids(fetch("popular.php")), ids(SharedData.popularItems));
        GridView latest = tabGrid(0, R.id.gvRecentList);
        assertEquals(8, latest.getCount());
        await(() -> latest.getChildCount() > 0);
        awaitColour(latest.getChildAt(0), colourOf(SharedData.recentItems.get(0).getImages().getThumb()));
        assertEquals(8, tabGrid(1, R.id.gvPopularList).getCount());
    }

    @Test
    public void aFailedTabShowsItsErrorAndItsImageRetries() throws Exception {
        cutNetwork();
        start();
        // Tabs 0 and 1 are expected to have views right after start() without being selected,
        // unlike tab 2, which is first selected through tabGrid().
        View latest = tabView(0);
        View popular = tabView(1);
        await(() -> latest.findViewById(R.id.llErrorMessage).getVisibility() == View.VISIBLE
                && popular.findViewById(R.id.llErrorMessage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, latest.findViewById(R.id.gvRecentList).getVisibility());

        restoreNetwork();
        latest.findViewById(R.id.ivInterNetErrorImage).performClick();
        popular.findViewById(R.id.ivInterNetErrorImage).performClick();
        await(() -> SharedData.recentItems.size() == 8 && SharedData.popularItems.size() == 8);
        assertEquals(View.VISIBLE, latest.findViewById(R.id.gvRecentList).getVisibility());
        assertEquals(View.GONE, popular.findViewById(R.id.llErrorMessage).getVisibility());
    }

    @Test
    public void randomTabRetriesAndPullToRefreshReplacesItsCards() throws Exception {
        start();
        // The initial loads are allowed to finish first, so the load that meets the cut is the
        // random tab's, once tabGrid(2) selects it.
        await(() -> SharedData.recentItems.size() == 8);
        cutNetwork();
        GridView grid = tabGrid(2, R.id.gvRandomList);
        View random = tabView(2);
        await(() -> random.findViewById(R.id.llErrorMessage).getVisibility() == View.VISIBLE);

        restoreNetwork();
        random.findViewById(R.id.ivInterNetErrorImage).performClick();
        await(() -> grid.getCount() == 8);
        // A set of the eight ids still having eight members proves the random cards hold no
        // duplicate.
        assertEquals(8, new HashSet<>(ids(SharedData.randomItems)).size());

        // The first card object is kept to detect a refresh by identity: the refreshed list must
        // hold new objects, even if the shuffled ids happen to match.
        CategoryItem first = SharedData.randomItems.get(0);
        RandomFragment fragment = (RandomFragment) ((android.support.v4.app.FragmentPagerAdapter)
                ((ViewPager) view(R.id.viewpager)).getAdapter()).getItem(2);
        // onRefresh() is called directly, in place of the pull gesture.
        fragment.onRefresh();
        await(() -> SharedData.randomItems.size() == 8 && SharedData.randomItems.get(0) != first);
        assertEquals(8, grid.getCount());
        assertNotSame(first, SharedData.randomItems.get(0));

        // A refresh that fails keeps the cards it had, and the retry still loads.
        cutNetwork();
        fragment.onRefresh();
        await(() -> random.findViewById(R.id.llErrorMessage).getVisibility() == View.VISIBLE);
        restoreNetwork();
        random.findViewById(R.id.ivInterNetErrorImage).performClick();
        await(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(8, grid.getCount());
    }

    @Test
    public void backClosesTheDrawerThenTheCategoryThenAsksToQuit() throws Exception {
        start();
        await(() -> SharedData.categories.size() == 4);
        DrawerLayout drawer = (DrawerLayout) view(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer slides shut as it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        activity.getWindow().getDecorView().draw(canvas);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // No quit dialog yet: the first back press only closed the drawer.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        clickDrawerRow(1);
        // With a category open, back returns to the tabs instead of asking to quit.
        activity.onBackPressed();
        assertTrue(visible(R.id.tabs));
        assertFalse(visible(R.id.llInflateMenu));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to quit?", shadowOf(dialog).getMessage().toString());
        // Idling the main looper after the positive click lets the dialog's listener run and
        // finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aResponseThatBreaksOffShowsTheErrorLayout() throws Exception {
        // One complete card. Later it is served with its only totalname key changed from 1 to 2, a
        // list the category grid must also treat as an error.
        String card = "{\"id\":\"1\",\"name\":\"A\",\"catname\":\"B\",\"totalname\":{\"1\":{\"label\":\"To\",\"maxchr\":\"9\"}},"
                + "\"images\":{\"original\":\"o\",\"thumb\":\"t\"}}";
        // The second object has no images. All three tabs must show their errors, and none of the
        // three shared lists may keep the complete first card.
        serveOnly("[" + card + ",{\"id\":\"2\",\"name\":\"No images\",\"catname\":\"B\",\"totalname\":{}}]");
        start();
        View latest = tabView(0);
        View popular = tabView(1);
        GridView random = tabGrid(2, R.id.gvRandomList);
        for (View tab : new View[]{latest, popular, tabView(2)}) {
            await(() -> tab.findViewById(R.id.llErrorMessage).getVisibility() == View.VISIBLE);
        }
        assertEquals(View.GONE, random.getVisibility());
        assertTrue(SharedData.recentItems.isEmpty() && SharedData.popularItems.isEmpty() && SharedData.randomItems.isEmpty());

        restoreNetwork();
        latest.findViewById(R.id.ivInterNetErrorImage).performClick();
        // The drawer is retried too, since its categories loaded under the same broken answer; row
        // 0 must exist before it is clicked.
        drawerView(R.id.ivInterNetErrorImage).performClick();
        await(() -> SharedData.recentItems.size() == 8 && SharedData.categories.size() == 4);

        serveOnly("[" + card.replace("{\"1\":", "{\"2\":") + "]");
        clickDrawerRow(0);
        // The progress image hiding marks the category load as finished, whatever its result.
        await(() -> !visible(R.id.ivProgressImageForSubCategories));
        assertFalse(visible(R.id.gvCategoriesList));
        assertTrue(visible(R.id.llErrorMessageSubCat));
    }
}
