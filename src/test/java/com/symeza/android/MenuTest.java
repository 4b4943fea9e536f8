/*
 * Checks the toolbar menu on the main, request-greeting and create-card screens by clicking each
 * of its eight items and inspecting the intent it starts. It also checks the titles and text of
 * the about-us and settings screens. click() selects an item through onOptionsItemSelected and
 * returns the next intent Robolectric recorded as started. If an item started none, later checks
 * would read the wrong intent.
 */
package com.symeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symeza.android.activity.AboutUsActivity;
import com.symeza.android.activity.CreateCardActivity;
import com.symeza.android.activity.HelpActivity;
import com.symeza.android.activity.MainActivity;
import com.symeza.android.activity.RequestGreetingActivity;
import com.symeza.android.activity.SearchActivity;
import com.symeza.android.activity.SettinsActivity;
import com.symeza.android.view.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends AppTestSupport {
    private static final String STORE = "details?id=com.symeza.android";

    private static Intent click(AppCompatActivity screen, int item) {
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        screen.onOptionsItemSelected(menu.findItem(item));
        // getNextStartedActivity() takes the oldest recorded start off Robolectric's queue, or
        // gives null if there is none.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Only used for items that name a screen class; an intent with no component would throw
        // here.
        return intent.getComponent().getClassName();
    }

    /** Checks every item of one screen's menu; the screens differ only in their links' texts. */
    private static void checkMenu(AppCompatActivity screen) {
        // The main looper is idled first so the toolbar's menu has been built before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertEquals(8, menu.size());
        assertEquals("Like us on Facebook", menu.getItem(0).getTitle().toString());

        Intent facebook = click(screen, R.id.action_like_us_on_fb);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertTrue(facebook.getDataString().startsWith("https://www.facebook.com/pages/"));
        assertEquals(HelpActivity.class.getName(), target(click(screen, R.id.action_help)));
        assertEquals(AboutUsActivity.class.getName(), target(click(screen, R.id.action_about_as)));
        Intent chooser = click(screen, R.id.action_share);
        // Share is wrapped in a chooser, and the actual share intent travels in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        assertEquals("market://" + STORE, click(screen, R.id.action_rate_us).getDataString());
        assertEquals(SettinsActivity.class.getName(), target(click(screen, R.id.action_settings)));
        assertEquals(RequestGreetingActivity.class.getName(), target(click(screen, R.id.action_request_greting)));
        assertEquals(SearchActivity.class.getName(), target(click(screen, R.id.action_search)));
    }

    @Test
    public void everyMenuItemOpensItsScreenOrIntent() {
        checkMenu(Robolectric.buildActivity(MainActivity.class).setup().get());
        checkMenu(Robolectric.buildActivity(RequestGreetingActivity.class).setup().get());
        // The create-card screen reads the shared list named by selected_categories at the given
        // position, so one card is put at position 0 of the recent list first.
        SharedData.recentItems.add(CardTest.card("1", "Birthday"));
        Intent form = new Intent().putExtra("selected_categories", "recent").putExtra("position", 0);
        checkMenu(Robolectric.buildActivity(CreateCardActivity.class, form).setup().get());
    }

    @Test
    public void aboutUsAndSettingsShowTheirScreens() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("About us", ((AppCompatActivity) about).getSupportActionBar().getTitle().toString());
        ViewGroup screen = (ViewGroup) about.findViewById(R.id.toolbar).getParent();
        // The about text is expected in the child at index 1 of the layout that holds the toolbar.
        assertEquals(about.getString(R.string.about_us_text), ((TextView) screen.getChildAt(1)).getText().toString());
        AppCompatActivity settings = Robolectric.buildActivity(SettinsActivity.class).setup().get();
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
    }
}
