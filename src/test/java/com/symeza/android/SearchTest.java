/*
 * Opens the search screen and checks that a search by button or keyboard fills the grid from
 * SharedData.searchItems. With no match, a not-found message must show above four suggestions. A
 * tapped result must open the card form at its position, and empty text must only show a toast.
 */
package com.symeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.symeza.android.activity.CreateCardActivity;
import com.symeza.android.activity.SearchActivity;
import com.symeza.android.model.CategoryItem;
import com.symeza.android.view.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestSupport {
    private SearchActivity search;

    private SearchActivity open() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        return search;
    }

    private int visibility(int id) {
        return search.findViewById(id).getVisibility();
    }

    @Test
    public void searchButtonFillsTheGridAndATapOpensThatCard() throws Exception {
        open();
        // The banner ad must already be loading once the screen is set up.
        assertTrue(((AdView) search.findViewById(R.id.adView)).isLoading());
        ((EditText) search.findViewById(R.id.etSerchTextBox)).setText("birthday");
        search.findViewById(R.id.ivSerchButton).performClick();
        GridView grid = search.findViewById(R.id.gvSerchList);
        await(() -> grid.getVisibility() == View.VISIBLE && grid.getCount() == 2);
        for (CategoryItem item : SharedData.searchItems) {
            assertEquals("Birthday", item.getCatName());
        }
        assertEquals(View.GONE, visibility(R.id.llNotFoundMessage));

        // With a null view and position 1 this calls the grid's item listener for the second
        // result, which must pass search and 1 as the list name and position the create-card
        // screen reads.
        grid.performItemClick(null, 1, 0);
        Intent form = shadowOf(search).getNextStartedActivity();
        assertEquals(CreateCardActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("search", form.getStringExtra("selected_categories"));
        assertEquals(1, form.getIntExtra("position", -1));
    }

    @Test
    public void keyboardSearchWithNoMatchShowsTheSuggestions() throws Exception {
        open();
        EditText text = search.findViewById(R.id.etSerchTextBox);
        text.setText("zebra");
        // Acts as the keyboard's search key.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GridView grid = search.findViewById(R.id.gvSerchList);
        // With no match the grid stays visible, now holding the four suggestions beside the
        // not-found message.
        await(() -> visibility(R.id.llNotFoundMessage) == View.VISIBLE && grid.getCount() == 4);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, SharedData.searchItems.size());
    }

    @Test
    public void emptyTextAsksForTextAndSendsNothing() {
        open();
        search.findViewById(R.id.ivSerchButton).performClick();
        assertEquals("Search text fill first", ShadowToast.getTextOfLatestToast());
        // The progress image staying GONE shows that no search was started for empty text.
        assertEquals(View.GONE, visibility(R.id.ivProgressImage));
    }
}
