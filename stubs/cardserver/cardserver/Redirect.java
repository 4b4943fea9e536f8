/*
 * The network's part of the stand-in card server: the app's URLs name hosts under .example, which
 * resolve nowhere, so this sends every http and https request for such a host to the stand-in
 * server on 127.0.0.1, at the port kept in the system property cardserver.port. Other hosts go to
 * the JDK's own handlers. The factory can be set once per JVM, and Robolectric loads a copy of
 * this class per sandbox, so the port and the installed flag live in system properties.
 */
package cardserver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class Redirect {
    public static final String PORT = "cardserver.port";

    public static synchronized void install(int port) throws MalformedURLException {
        System.setProperty(PORT, String.valueOf(port));
        if (System.getProperty("cardserver.redirect") != null) {
            return;
        }
        System.setProperty("cardserver.redirect", "installed");
        // Made before the factory is set, so they keep the JDK's handlers.
        final URL http = new URL("http://localhost/");
        final URL https = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!protocol.equals("http") && !protocol.equals("https")) {
                return null;
            }
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (url.getHost().endsWith(".example")) {
                        return new URL(http, "http://127.0.0.1:" + System.getProperty(PORT) + url.getFile()).openConnection();
                    }
                    return new URL(protocol.equals("http") ? http : https, url.toExternalForm()).openConnection();
                }
            };
        });
    }
}
