/*
 * Reads and writes integers in the private "prefs" file through the application context, so
 * callers need no Context of their own.
 */
package kr.co.pridera.uninstaller.pref;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.pridera.uninstaller.UILApplication;

/**
 * Values live in the app's SharedPreferences, so they outlive a restart.
 */
public final class Prefs {

    private Prefs() {
    }

    private static SharedPreferences preferences() {
        return UILApplication.getAppContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences().edit().putInt(key, value).apply();
    }
}
