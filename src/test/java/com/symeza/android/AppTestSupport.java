package com.symeza.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.symeza.android.activity.MainActivity;
import com.symeza.android.analytics.AnalyticsTrackers;
import com.symeza.android.view.SharedData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import cardserver.CardServer;
import cardserver.Redirect;

/**
 * Runs each test against the stand-in card server, and clears the app's static state between tests:
 * the shared lists, MainActivity.context and the analytics trackers, which the next test's
 * MyApplication.onCreate initializes again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected CardServer server;
    private HttpServer brokenServer;

    @Before
    public void startServer() throws Exception {
        server = CardServer.start();
    }

    @After
    public void clearStaticState() throws Exception {
        // Lets the requests still under way land before their lists are cleared.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (brokenServer != null) {
            brokenServer.stop(0);
        }
        restoreNetwork();
        SharedData.categories.clear();
        SharedData.recentItems.clear();
        SharedData.popularItems.clear();
        SharedData.randomItems.clear();
        SharedData.selectedCategoryItems.clear();
        SharedData.searchItems.clear();
        MainActivity.context = null;
        Field trackers = AnalyticsTrackers.class.getDeclaredField("instance");
        trackers.setAccessible(true);
        trackers.set(null, null);
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * In the native graphics mode: lets the main looper's clock run, on which Fresco fades its
     * images in, until the view shows this colour at its centre.
     */
    public static void awaitColour(View view, int colour) throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pixel(view, view.getWidth() / 2, view.getHeight() / 2) == colour;
        });
    }

    public static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** The colour that the card server gave the image at this URL (at its top left corner). */
    public static int colourOf(String url) throws IOException {
        byte[] png = download(url);
        return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
    }

    /** Sends the requests for the .example hosts to a closed port until the test ends. */
    protected static void cutNetwork() {
        System.setProperty(Redirect.PORT, "1");
    }

    protected void restoreNetwork() {
        System.setProperty(Redirect.PORT, String.valueOf(server.port()));
    }

    /** Answers every request for the .example hosts with this body until the test ends. */
    protected void serveOnly(String body) throws IOException {
        if (brokenServer != null) {
            brokenServer.stop(0);
        }
        brokenServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        brokenServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        brokenServer.start();
        System.setProperty(Redirect.PORT, String.valueOf(brokenServer.getAddress().getPort()));
    }

    /** What the card server answers to this page (with its own parameters after '?', if any). */
    protected static String fetch(String page) throws IOException {
        String url = "https://cards.example/app/" + page + (page.contains("?") ? "&" : "?")
                + "user=" + SharedData.idValue + "&key=" + SharedData.keyValue;
        return new String(download(url), StandardCharsets.UTF_8);
    }

    protected static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
