/*
 * Stand-in for a hidden framework interface that Fresco's image pipeline uses and that the
 * Robolectric host's android-all 15 lacks. On the test class path only; a device has its own.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
