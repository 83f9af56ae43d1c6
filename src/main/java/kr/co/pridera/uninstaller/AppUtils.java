/*
 * Holds sort-type codes, a timeout value and a shared mutable time, all as static fields. It also
 * builds the list of user-installed apps. A nested Companion object repeats each static getter and
 * setter, so callers can go through either the class or Companion. getInstalledApps asks the
 * package manager for every package and skips system apps, apps without a launch intent, and this
 * app itself. It wraps the rest in unchecked AppModel entries whose size is the length of the APK
 * file. It needs UILApplication to have been created, since the context comes from there.
 */
package kr.co.pridera.uninstaller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kr.co.pridera.uninstaller.log.LogUtils;

public final class AppUtils {
    public static final Companion Companion;
    private static final long TIMEOUT_MS;
    private static final int TYPE_ALL;
    public static final int TYPE_TITLE;
    public static final int TYPE_TITLE_DESC;
    public static final int TYPE_SIZE;
    public static final int TYPE_DATE_DESC;
    public static final int TYPE_DATE;
    public static final int TYPE_SIZE_DESC;
    private static final String EXTRA_INTENT;
    /**
     * Not final and not set in the static block; it stays 0 until setTime is called.
     */
    private static long time;
    
    static {
        // Timeout in milliseconds, that is, two seconds.
        TIMEOUT_MS = 2000L;
        // TYPE_ALL has the same value, 0, as TYPE_TITLE.
        TYPE_ALL = 0;
        TYPE_TITLE = 0;
        // The sort codes run 0 to 5 in pairs for title, size and date; in each pair the even code
        // is ascending and the odd code descending.
        TYPE_TITLE_DESC = 1;
        TYPE_SIZE = 2;
        TYPE_SIZE_DESC = 3;
        TYPE_DATE = 4;
        TYPE_DATE_DESC = 5;
        EXTRA_INTENT = "intent";
        Companion = new Companion();
    }

    public static final int getTypeAll() {
        return TYPE_ALL;
    }

    public static final long getTime() {
        return time;
    }

    public static final long getTimeout() {
        return TIMEOUT_MS;
    }

    public static final String getExtraIntent() {
        return EXTRA_INTENT;
    }

    public static final int getTypeDate() {
        return TYPE_DATE;
    }

    public static final int getTypeDateDesc() {
        return TYPE_DATE_DESC;
    }

    public static final int getTypeTitle() {
        return TYPE_TITLE;
    }

    public static final int getTypeTitleDesc() {
        return TYPE_TITLE_DESC;
    }

    public static final int getTypeSize() {
        return TYPE_SIZE;
    }

    public static final int getTypeSizeDesc() {
        return TYPE_SIZE_DESC;
    }

    public static final void setTime(long newTime) {
        time = newTime;
    }

    /**
     * The private constructor means the static Companion field is its only instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public final int getTypeAll() {
            return AppUtils.getTypeAll();
        }

        public final long getFileSize(String sourceDir) {
            Intrinsics.checkParameterIsNotNull(sourceDir, "sourceDir");
            long size = 0L;
            // Try-with-resources closes the stream even when reading the size fails.
            try (FileInputStream fileInputStream = new FileInputStream(sourceDir)) {
                // The channel size is the file length in bytes.
                size = fileInputStream.getChannel().size();
            } catch (IOException e) {
                // On any IOException, including a missing file, the error is logged and the method
                // returns 0.
                LogUtils.error("ContentValues", e);
            }
            return size;
        }

        public final long getTime() {
            return AppUtils.getTime();
        }

        public final long getTimeout() {
            return AppUtils.getTimeout();
        }

        public final String getExtraIntent() {
            return AppUtils.getExtraIntent();
        }

        public final int getTypeDate() {
            return AppUtils.getTypeDate();
        }

        public final int getTypeDateDesc() {
            return AppUtils.getTypeDateDesc();
        }

        public final int getTypeTitle() {
            return AppUtils.getTypeTitle();
        }

        public final int getTypeTitleDesc() {
            return AppUtils.getTypeTitleDesc();
        }

        public final int getTypeSize() {
            return AppUtils.getTypeSize();
        }

        public final int getTypeSizeDesc() {
            return AppUtils.getTypeSizeDesc();
        }

        public final ArrayList<AppModel> getInstalledApps() {
            ArrayList<AppModel> installedApps = new ArrayList<>();
            Context context = UILApplication.getAppContext();
            PackageManager packageManager = context.getPackageManager();
            
            // A flags value of 0 asks for the basic package data only.
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (PackageInfo p : packages) {
                ApplicationInfo appinfo = p.applicationInfo;
                // Bitmask test: a package whose FLAG_SYSTEM bit is set is skipped.
                if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // Only launchable apps other than this one are listed
                    if (packageManager.getLaunchIntentForPackage(p.packageName) != null) {
                        String appPackageName = appinfo.packageName;
                        if (!Intrinsics.areEqual(appPackageName, UILApplication.getAppContext().getPackageName())) {
                            String title = appinfo.loadLabel(packageManager).toString();
                            // firstInstallTime is in milliseconds since the epoch, which is what
                            // the date sort types order by.
                            long createdTime = p.firstInstallTime;
                            long filesize;
                            String name = p.packageName;
                            String sourceDir = appinfo.sourceDir;
                            // If the APK file cannot be read, the app is still listed, with size
                            // 0.
                            filesize = getFileSize(sourceDir);

                            installedApps.add(
                                    new AppModel(
                                            title,
                                            name,
                                            createdTime,
                                            filesize,
                                            false));
                        }
                    }
                }
            }
            return installedApps;
        }

        public final void setTime(long newTime) {
            AppUtils.setTime(newTime);
        }
    }
}
