/*
 * Stand-in for an outside SDK that no registry serves and whose real name the code does not give.
 * Every screen calls it in onCreate with an environment name and a key; this stand-in keeps them
 * and does nothing else.
 */
package com.a.a;

import android.content.Context;

public final class s {
    static String environment;
    static String key;

    public static void a(String environment) {
        s.environment = environment;
    }

    public static void a(Context context, String key) {
        s.key = key;
    }
}
