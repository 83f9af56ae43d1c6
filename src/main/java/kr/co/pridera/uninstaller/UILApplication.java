/*
 * Application subclass that stores itself in a static field during onCreate, so other code can
 * reach the application context without being passed one.
 */
package kr.co.pridera.uninstaller;

import android.app.Application;
import android.content.Context;

public class UILApplication extends Application {
    private static Application instance;

    public static Context getAppContext() {
        // Valid only after onCreate has run; before that, instance is still null.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
