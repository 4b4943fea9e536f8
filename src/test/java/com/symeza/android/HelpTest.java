/*
 * Drives the help screen's pager with its previous and next buttons. It checks that there are five
 * pages and that each button is hidden on the page at its own end and shown elsewhere. Finally it
 * checks that the back button finishes the activity.
 */
package com.symeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.symeza.android.activity.HelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpTest extends AppTestSupport {
    @Test
    public void fivePagesWithPreviousAndNextHiddenAtTheEnds() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.view_pager);
        View previous = help.findViewById(R.id.btnHelpPrevious);
        View next = help.findViewById(R.id.btnHelpNext);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        // Three more clicks from page 1 reach index 1 + 3 = 4, the last of the five pages, where
        // next must be GONE.
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());

        previous.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        // Pages 2 to 4 stay, each with its small image; the destroyed ones leave nothing behind.
        assertEquals(6, pager.getChildCount());

        help.findViewById(R.id.btnHelpBack).performClick();
        assertTrue(help.isFinishing());
    }
}
