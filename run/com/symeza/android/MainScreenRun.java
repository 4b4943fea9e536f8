/*
 * Starts MainActivity in Robolectric and waits until the shared category list and the Latest list
 * have arrived. It then pages through each tab, waits for that tab's grid to hold cards, and
 * records the count. Back on the first tab, it waits until every visible Latest card shows its
 * thumbnail's colour. It then lists the drawer's category titles and prints the report. Finally it
 * draws the window into a PNG. Waiting, colour checks and the server come from AppTestSupport.
 */
package com.symeza.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.symeza.android.activity.MainActivity;
import com.symeza.android.view.SharedData;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: runs the app in its host (Robolectric) against the stand-in card server, the way its
 * users meet it, prints what the main screen shows and, once the Latest grid's cards have drawn
 * their images, saves a picture of it as target/main-screen.png.
 * Not part of the test run: mvn -q test -Dtest=MainScreenRun
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenRun extends AppTestSupport {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both lists fill through requests delivered on the main looper, so await keeps idling it
        // until neither is empty.
        await(() -> !SharedData.categories.isEmpty() && !SharedData.recentItems.isEmpty());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Grid ids are indexed by tab position, so the loop below relies on the tab layout having
        // no more than three tabs.
        int[] grids = {R.id.gvRecentList, R.id.gvPopularList, R.id.gvRandomList};
        StringBuilder out = new StringBuilder("Main screen\n");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            pager.setCurrentItem(i);
            int grid = grids[i];
            // A page's fragment view can appear only after setCurrentItem has been processed, so
            // findViewById may return null at first; the wait covers both that and an empty
            // adapter.
            await(() -> pager.findViewById(grid) != null && ((GridView) pager.findViewById(grid)).getCount() > 0);
            out.append("  tab ").append(tabs.getTabAt(i).getText()).append(": ")
                    .append(((GridView) pager.findViewById(grid)).getCount()).append(" cards\n");
        }
        // Jumping back without smooth scrolling, then idling the looper, lets the first page lay
        // out its children before they are read.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        GridView latest = pager.findViewById(R.id.gvRecentList);
        for (int i = 0; i < latest.getChildCount(); i++) {
            // Child i of the grid shows adapter position first visible plus i; with the first
            // visible at 0, child 3 is recentItems.get(3).
            String thumb = SharedData.recentItems.get(latest.getFirstVisiblePosition() + i).getImages().getThumb();
            // Waiting for each card's colour makes the saved picture show the loaded images rather
            // than placeholders.
            awaitColour(latest.getChildAt(i), colourOf(thumb));
        }
        ListView drawer = activity.findViewById(R.id.lvDrawerMenu);
        out.append("  drawer categories:");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Building each row afresh with a null convertView lists every category, including
            // rows the drawer has not laid out.
            View row = drawer.getAdapter().getView(i, null, drawer);
            out.append(' ').append(((TextView) row.findViewById(R.id.tvCustomeCategoriesTitle)).getText()).append(';');
        }
        System.out.println(out);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the picture covers the whole window, toolbar
        // included.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream file = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("  picture: target/main-screen.png");
    }
}
