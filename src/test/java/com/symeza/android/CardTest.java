/*
 * Tests the card flow, from picking a card in a list to making it, then saving or sharing the
 * result, against AppTestSupport's card server. Helpers build CategoryItem cards from label and
 * maximum-length pairs. They also open CreateCardActivity on a list tag and position, and read
 * back the form's title and input fields. Most tests fill the static SharedData lists directly
 * before opening a screen, and AppTestSupport clears those lists afterwards. The viewer tests
 * first ask the server to make a card, then drive downloads, shares, cancels, the ad and back.
 */
package com.symeza.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.symeza.android.activity.CreateCardActivity;
import com.symeza.android.activity.MainActivity;
import com.symeza.android.activity.ViewAndDownloadImageActivity;
import com.symeza.android.download.ImageDownloader;
import com.symeza.android.download.ViewImageDownloader;
import com.symeza.android.model.CategoryItem;
import com.symeza.android.model.ImageModel;
import com.symeza.android.model.LabelItem;
import com.symeza.android.model.LabelList;
import com.symeza.android.view.SharedData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardTest extends AppTestSupport {

    /**
     * Arguments alternate label text and maximum length, so ("To", "10", "From", "6") gives two
     * labels with limits 10 and 6; an odd count throws ArrayIndexOutOfBoundsException on the last
     * label.
     */
    static CategoryItem card(String id, String catName, String... labelsAndMax) {
        List<LabelItem> labels = new ArrayList<>();
        for (int i = 0; i < labelsAndMax.length; i += 2) {
            LabelItem label = new LabelItem();
            label.setLabel(labelsAndMax[i]);
            label.setMaxChr(labelsAndMax[i + 1]);
            labels.add(label);
        }
        LabelList list = new LabelList();
        list.setLabels(labels);
        ImageModel images = new ImageModel();
        // Image URLs follow the img/card-<id>.png and img/thumb-<id>.png paths that the server
        // also serves for its own cards.
        images.setOriginal("https://cards.example/app/img/card-" + id + ".png");
        images.setThumb("https://cards.example/app/img/thumb-" + id + ".png");
        CategoryItem item = new CategoryItem();
        item.setId(id);
        item.setName("Card " + id);
        item.setCatName(catName);
        item.setTotalName(list);
        item.setImages(images);
        return item;
    }

    private static CreateCardActivity openForm(String tag, int position) {
        // The same two extras that a grid click and the viewer's back send, so the form picks its
        // list by tag and the card by index.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("selected_categories", tag).putExtra("position", position);
        return Robolectric.buildActivity(CreateCardActivity.class, intent).setup().get();
    }

    /**
     * The container also holds a label TextView before the fields, so only EditText children are
     * counted as fields.
     */
    private static List<EditText> fields(CreateCardActivity form) {
        LinearLayout container = form.findViewById(R.id.llCreateCardContainer);
        List<EditText> fields = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof EditText) {
                fields.add((EditText) container.getChildAt(i));
            }
        }
        return fields;
    }

    private static String title(CreateCardActivity form) {
        return ((TextView) form.findViewById(R.id.tvTitleCreateCard)).getText().toString();
    }

    private static Intent awaitStarted(android.app.Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the polled intent, which
        // getNextStartedActivity removes and cannot return twice.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCardTappedInTheLatestTabIsMadeAndOpensTheViewer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the full Latest list of eight, so position 2 below exists.
        await(() -> SharedData.recentItems.size() == 8);
        // Reaches the grid through the pager adapter's first fragment rather than through the
        // activity's own view lookup.
        GridView grid = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter())
                .getItem(0).getView().findViewById(R.id.gvRecentList);
        // The click needs no view: position 2 is enough for the listener to open that card with
        // the "recent" tag.
        grid.performItemClick(null, 2, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("recent", opened.getStringExtra("selected_categories"));
        CreateCardActivity form = Robolectric.buildActivity(CreateCardActivity.class, opened).setup().get();

        CategoryItem card = SharedData.recentItems.get(2);
        assertEquals(card.getCatName(), title(form));
        // The expected colour is the original image's top-left pixel; awaitColour compares it with
        // the view's centre.
        int colour = colourOf(card.getImages().getOriginal());
        awaitColour(form.findViewById(R.id.my_image_view), colour);
        List<EditText> fields = fields(form);
        // One field per label of the card.
        assertEquals(card.getTotalName().getLabelCount(), fields.size());
        TextView label = (TextView) ((LinearLayout) form.findViewById(R.id.llCreateCardContainer)).getChildAt(0);
        assertTrue(label.getText().toString().startsWith(card.getTotalName().getLabels().get(0).getLabel()));
        InputFilter.LengthFilter filter = (InputFilter.LengthFilter) fields.get(0).getFilters()[0];
        // The field's first filter must carry the label's maxChr, parsed from its string form.
        assertEquals(Integer.parseInt(card.getTotalName().getLabels().get(0).getMaxChr()), filter.getMax());

        fields.get(0).setText("Ann");
        form.findViewById(R.id.btnCreateCardSubmit).performClick();
        Intent viewer = awaitStarted(form);
        assertEquals(ViewAndDownloadImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("position", -1));
        assertEquals("recent", viewer.getStringExtra("selected_categories"));
        // Scans the server's card data by id to learn whether the made card asks for an ad; if no
        // id matches, design stays null and the assertion below throws.
        JSONObject design = null;
        JSONObject all = new JSONObject(new String(Files.readAllBytes(cardserver.CardServer.DATA), "UTF-8"));
        for (int i = 0; i < all.getJSONArray("cards").length(); i++) {
            if (all.getJSONArray("cards").getJSONObject(i).getString("id").equals(card.getId())) {
                design = all.getJSONArray("cards").getJSONObject(i);
            }
        }
        assertEquals(design.getString("displayads").equals("1"), viewer.getBooleanExtra("displayAdd", false));
        assertTrue(viewer.getStringExtra("imagePath").contains("/app/made/" + card.getId() + "-"));
        // The form finishes itself once the viewer starts, which is why the viewer's back starts a
        // new form.
        assertTrue(form.isFinishing());

        View made = Robolectric.buildActivity(ViewAndDownloadImageActivity.class, viewer).setup().get()
                .findViewById(R.id.my_image_view);
        awaitColour(made, colour);
        // The whole card shows: it is wider than the view, which keeps bands above and below it.
        assertNotEquals(colour, pixel(made, made.getWidth() / 2, made.getPaddingTop() + 1));
    }

    @Test
    public void eachListTagOpensTheCardOfItsOwnList() {
        // Lists and tags are paired by index, and card i+1 is named after its tag, so a title
        // shows which list the form read.
        List<List<CategoryItem>> lists = Arrays.asList(SharedData.recentItems, SharedData.popularItems,
                SharedData.randomItems, SharedData.selectedCategoryItems, SharedData.searchItems);
        String[] tags = {"recent", "popular", "random", "menu_select_categories", "search"};
        for (int i = 0; i < tags.length; i++) {
            lists.get(i).add(card(String.valueOf(i + 1), "List " + tags[i], "To", "10"));
        }
        for (String tag : tags) {
            assertEquals("List " + tag, title(openForm(tag, 0)));
        }
    }

    @Test
    public void nextPreviousAndFlingsMoveBetweenCards() {
        // The three cards carry one, two and three labels, so the field count also shows which
        // card is on screen.
        SharedData.selectedCategoryItems.add(card("1", "First", "To", "5"));
        SharedData.selectedCategoryItems.add(card("2", "Second", "To", "5", "From", "6"));
        SharedData.selectedCategoryItems.add(card("3", "Third", "A", "7", "B", "7", "C", "7"));
        CreateCardActivity form = openForm("menu_select_categories", 0);
        View previous = form.findViewById(R.id.btnCreateCardPrevius);
        View next = form.findViewById(R.id.btnCreateCardNext);
        // At position 0 there is no previous card, so its button is hidden.
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        assertEquals("Second", title(form));
        assertEquals(2, fields(form).size());
        assertEquals(View.VISIBLE, previous.getVisibility());

        // A leftward fling from x 300 to x 20 moves forward like Next; at the last card Next is
        // hidden.
        fling(form, 300, 20);
        assertEquals("Third", title(form));
        assertEquals(3, fields(form).size());
        assertEquals(View.GONE, next.getVisibility());

        // A rightward fling moves back one card, the same as Previous.
        fling(form, 20, 300);
        assertEquals("Second", title(form));
        previous.performClick();
        assertEquals("First", title(form));
        assertEquals(1, fields(form).size());
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    /**
     * Sends down, move and up 10 ms apart along y = 100; from 300 to 20 the move lands at x 160.
     */
    private static void fling(CreateCardActivity form, float fromX, float toX) {
        View inner = form.findViewById(R.id.innerScroller);
        long t = SystemClock.uptimeMillis();
        inner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        inner.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        inner.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void blankNamesAreRefusedAndAnotherAnswerOrAFailedRequestShowsTheError() throws Exception {
        // Id 999 draws a server answer that is not a made card; with two labels, blanking just one
        // is enough to pass.
        SharedData.popularItems.add(card("999", "Unknown", "To", "10", "From", "10"));
        CreateCardActivity form = openForm("popular", 0);
        // With every field blank the form refuses before sending anything.
        form.findViewById(R.id.btnCreateCardSubmit).performClick();
        assertEquals("All blank is not allowed", ShadowToast.getTextOfLatestToast());

        // Only the second field is filled, which passes the check since only all-blank input is
        // refused.
        fields(form).get(1).setText("Bob");
        form.findViewById(R.id.btnCreateCardSubmit).performClick();
        await(() -> "Some thing is wrong try again".equals(ShadowToast.getTextOfLatestToast()));
        // No screen starts and the form stays open when the answer is not a made card.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());

        // A failed request closes the progress dialog and says so.
        ShadowToast.reset();
        // With the network cut, the dialog shows while the request runs and must close once it
        // fails.
        cutNetwork();
        form.findViewById(R.id.btnCreateCardSubmit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Some thing is wrong try again", ShadowToast.getTextOfLatestToast());
    }

    private ViewAndDownloadImageActivity openViewer(boolean displayAdd) throws Exception {
        // Asks the server to make card 3 with three names, giving the URL of a made image.
        String file = new JSONObject(fetch("createcard.php?cid=3&names[]=Ann&names[]=Bob&names[]=Eve")).getString("file");
        // On a host of the app's, so that cutNetwork reaches the download too.
        file = file.replaceFirst("^http://[^/]+/", "https://cards.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("imagePath", file).putExtra("displayAdd", displayAdd)
                .putExtra("selected_categories", "recent").putExtra("position", 4);
        return Robolectric.buildActivity(ViewAndDownloadImageActivity.class, intent).setup().get();
    }

    /**
     * Rebuilds where the downloaders save: external storage when mounted, else the app's files
     * dir, under PhotoCards. A URL ending in /made/3-x.png maps to Photo_Cards_3-x.png.
     */
    private static File savedFile(ViewAndDownloadImageActivity viewer) {
        String url = viewer.getIntent().getStringExtra("imagePath");
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : viewer.getFilesDir();
        return new File(new File(root, "PhotoCards"), "Photo_Cards_" + url.substring(url.lastIndexOf('/') + 1));
    }

    @Test
    public void downloadSavesTheMadeCardIntoPhotoCardsOnce() throws Exception {
        ViewAndDownloadImageActivity viewer = openViewer(true);
        View download = viewer.findViewById(R.id.btnDownload);
        View share = viewer.findViewById(R.id.btnShare);
        // A failed attempt says so and leaves no file that the next one would take as saved.
        cutNetwork();
        download.performClick();
        await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must leave no file behind.
        assertFalse(savedFile(viewer).exists());
        restoreNetwork();

        download.performClick();
        // Both buttons stay disabled while a download runs, so a second task cannot start
        // alongside it.
        assertFalse(download.isEnabled());
        assertFalse(share.isEnabled());
        await(() -> "Download Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(download.isEnabled() && share.isEnabled());

        File saved = savedFile(viewer);
        byte[] made = Files.readAllBytes(saved.toPath());
        // The saved bytes match the made card, not the plain card 3 image it was made from.
        assertArrayEquals(download(viewer.getIntent().getStringExtra("imagePath")), made);
        assertFalse(Arrays.equals(download("https://cards.example/app/img/card-3.png"), made));

        // After the file is overwritten with three bytes, a second download still reports success
        // but keeps the existing file untouched.
        Files.write(saved.toPath(), new byte[]{1, 2, 3});
        ShadowToast.reset();
        download.performClick();
        await(() -> "Download Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void shareDownloadsTheCardAndSharesTheFile() throws Exception {
        ViewAndDownloadImageActivity viewer = openViewer(false);
        cutNetwork();
        viewer.findViewById(R.id.btnShare).performClick();
        // A failed share fails the same way as a failed download: a toast and no file.
        await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(savedFile(viewer).exists());
        restoreNetwork();

        viewer.findViewById(R.id.btnShare).performClick();
        Intent chooser = awaitStarted(viewer);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(savedFile(viewer)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(savedFile(viewer).length() > 0);
        // A finished share leaves the bar at 100 with "100%" shown, and the bar hidden.
        assertEquals(100, ((ProgressBar) viewer.findViewById(R.id.pbDownload)).getProgress());
        assertEquals("100%", ((TextView) viewer.findViewById(R.id.tvDownloadPercent)).getText().toString());
        assertEquals(View.GONE, viewer.findViewById(R.id.pbDownload).getVisibility());
    }

    @Test
    public void aCancelledDownloadOrShareClosesItsDialogAndFreesTheButtons() throws Exception {
        ViewAndDownloadImageActivity viewer = openViewer(false);
        Button download = viewer.findViewById(R.id.btnDownload);
        Button share = viewer.findViewById(R.id.btnShare);
        ProgressBar bar = viewer.findViewById(R.id.pbDownload);
        TextView percent = viewer.findViewById(R.id.tvDownloadPercent);
        // Both task types get the same URL and are cancelled right after execute; each must
        // re-enable both buttons, close its dialog and show the cancel toast.
        for (AsyncTask<String, Integer, String> task : Arrays.asList(new ImageDownloader(viewer, bar, percent, download, share),
                new ViewImageDownloader(viewer, bar, percent, viewer, download, share))) {
            ShadowToast.reset();
            task.execute(viewer.getIntent().getStringExtra("imagePath"));
            task.cancel(true);
            await(() -> download.isEnabled() && share.isEnabled());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Cancelled by user", ShadowToast.getTextOfLatestToast());
        }
        // A cancelled share must never reach the chooser.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void theAdLoadsOnlyWhenAskedAndBackReturnsToTheSameCard() throws Exception {
        // With displayAdd false the banner never starts loading.
        assertFalse(((AdView) openViewer(false).findViewById(R.id.adView)).isLoading());
        ViewAndDownloadImageActivity viewer = openViewer(true);
        assertTrue(((AdView) viewer.findViewById(R.id.adView)).isLoading());

        // Back must start the form with the viewer's own tag and position 4, and finish the
        // viewer.
        viewer.onBackPressed();
        Intent form = shadowOf(viewer).getNextStartedActivity();
        assertEquals(CreateCardActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("recent", form.getStringExtra("selected_categories"));
        assertEquals(4, form.getIntExtra("position", -1));
        assertTrue(viewer.isFinishing());
    }
}
