/*
 * Sends error logging through Android's Log class; a null message is logged as the text "null".
 */
package kr.co.pridera.uninstaller.log;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Writes the error and its stack trace to the log at level ERROR.
     */
    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
