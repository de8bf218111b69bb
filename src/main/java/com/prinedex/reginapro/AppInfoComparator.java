/*
 * Orders launcher app entries by title, ignoring case; both arguments must be LauncherAppInfo or
 * the cast fails.
 */
package com.prinedex.reginapro;

import java.util.Comparator;

class AppInfoComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareLabels((LauncherAppInfo) o1, (LauncherAppInfo) o2);
    }

    public final int compareLabels(LauncherAppInfo f1, LauncherAppInfo f2) {
        return f1.title.toString().compareToIgnoreCase(f2.title.toString());
    }
}
