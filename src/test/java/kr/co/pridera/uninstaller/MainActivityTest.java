/*
 * Drives the launcher screen under Robolectric against a faked package manager. Each test installs
 * made-up packages, starts the activity and reads what the list shows. The helpers do three jobs:
 * they register a package whose apk is a real file of a chosen length, they run the main looper so
 * pending layout finishes, and they read one text view from every laid-out row in screen order.
 * The tall screen lays out every row, so a child index doubles as an adapter position throughout.
 */
package kr.co.pridera.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

// A tall screen, so that every row is laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Installs a package whose apk has the given size; a negative size leaves no apk to read. */
    private void install(String packageName, String title, long size, long installed, int flags, boolean launcher)
            throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = title;
        // The apk path is set whether or not the file exists, so a negative size points the app at
        // a missing file.
        File apk = new File(folder.getRoot(), packageName + ".apk");
        if (size >= 0) {
            try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
                // setLength gives the file exactly this many bytes, so its length is the size the
                // screen should show.
                file.setLength(size);
            }
        }
        info.applicationInfo.sourceDir = apk.getPath();
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        // Only packages with a MAIN, LAUNCHER activity are meant to be listed; false leaves the
        // package installed but not launchable.
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packageManager.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(main, filter);
        }
    }

    private void install(String packageName, String title, long size, long installed) throws Exception {
        install(packageName, title, size, installed, 0, true);
    }

    private static MainActivity start() {
        // setup runs the activity through create, start and resume, and idle then lets the list
        // lay out its rows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Advancing the main looper by one second runs every task posted within that span,
        // RecyclerView layout passes included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recv_apps);
    }

    /** The texts of one view of every row, top to bottom. */
    private static List<String> rows(MainActivity activity, int id) {
        // Idle first, so that a filter or sort just applied has been laid out before the rows are
        // read.
        idle();
        RecyclerView list = list(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void clickRow(MainActivity activity, int position) {
        // The child index equals the adapter position only because every row fits on the tall
        // screen.
        list(activity).getChildAt(position).performClick();
        idle();
    }

    @Test
    public void listsLaunchableAppsWithSizeAndIcon() throws Exception {
        install("p.a", "Alpha", 1536, 1);
        install("p.b", "Beta", 3 * 1024 * 1024, 2);
        install("p.c", "Gamma", -1, 3);
        // p.d has no launcher activity and p.s is flagged as a system app, so neither is expected
        // in the list.
        install("p.d", "Hidden", 10, 4, 0, false);
        install("p.s", "System", 10, 5, ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_HAS_CODE, true);
        ColorDrawable alphaIcon = new ColorDrawable(Color.RED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("p.a", alphaIcon);

        MainActivity activity = start();

        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(activity, R.id.txtv_title));
        // 1536 bytes is 1.5 KB and 3 × 1024 × 1024 is 3 MB; Gamma has no apk file, so its size
        // shows as 0.
        assertEquals(Arrays.asList("1.5 KB", "3 MB", "0"), rows(activity, R.id.txtv_size));
        ImageView icon = list(activity).getChildAt(0).findViewById(R.id.imgv_icon);
        assertSame(alphaIcon, icon.getDrawable());
        // Reading the missing apk is expected to log at ERROR under the tag ContentValues.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("ContentValues").get(0).type);
    }

    @Test
    public void searchNarrowsInTheChosenOrder() throws Exception {
        install("p.a", "Alpha", 1, 1);
        install("p.b", "Alphabet", 2, 2);
        install("p.c", "Beta", 3, 3);
        MainActivity activity = start();
        ((Spinner) activity.findViewById(R.id.spin_sort)).setSelection(AppUtils.TYPE_TITLE_DESC);
        // Descending title order was just chosen, so the filtered result must keep it.
        idle();
        EditText search = activity.findViewById(R.id.edit_search);

        search.setText("AL");
        // "AL" matches Alpha and Alphabet regardless of case but not Beta, and Alphabet comes
        // first in descending title order.
        assertEquals(Arrays.asList("Alphabet", "Alpha"), rows(activity, R.id.txtv_title));
        search.setText("");
        assertEquals(Arrays.asList("Beta", "Alphabet", "Alpha"), rows(activity, R.id.txtv_title));
    }

    @Test
    public void sortsInSixOrdersAndKeepsTheChoice() throws Exception {
        install("p.a", "Alpha", 300, 2);
        install("p.b", "Beta", 100, 3);
        install("p.c", "Gamma", 200, 1);
        // There is one expected order per sort position from 0 to 5. With sizes 300, 100 and 200
        // and install times 2, 3 and 1, position 2 gives Beta, Gamma, Alpha, which is ascending
        // size. Position 4 gives Gamma, Alpha, Beta, which is ascending install time.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("Alpha", "Beta", "Gamma"),
                Arrays.asList("Gamma", "Beta", "Alpha"),
                Arrays.asList("Beta", "Gamma", "Alpha"),
                Arrays.asList("Alpha", "Gamma", "Beta"),
                Arrays.asList("Gamma", "Alpha", "Beta"),
                Arrays.asList("Beta", "Alpha", "Gamma"));
        MainActivity activity = start();
        Spinner sort = activity.findViewById(R.id.spin_sort);
        for (int type = 0; type < expected.size(); type++) {
            sort.setSelection(type);
            idle();
            assertEquals(expected.get(type), rows(activity, R.id.txtv_title));
        }

        // The loop left position 5 selected, and a second activity in the same test must come back
        // with that choice and that order; this holds only if TYPE_DATE_DESC is 5.
        MainActivity restarted = start();
        assertEquals(AppUtils.TYPE_DATE_DESC, ((Spinner) restarted.findViewById(R.id.spin_sort)).getSelectedItemPosition());
        assertEquals(expected.get(AppUtils.TYPE_DATE_DESC), rows(restarted, R.id.txtv_title));
    }

    @Test
    public void tapChecksAndUnchecksARow() throws Exception {
        install("p.a", "Alpha", 1, 1);
        MainActivity activity = start();
        // A checked row shows the alphaPrivate color as its background, and an unchecked row is
        // plain white.
        int checked = activity.getColor(R.color.alphaPrivate);

        clickRow(activity, 0);
        View row = list(activity).getChildAt(0);
        assertEquals(checked, ((ColorDrawable) row.findViewById(R.id.layout_list).getBackground()).getColor());
        clickRow(activity, 0);
        row = list(activity).getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) row.findViewById(R.id.layout_list).getBackground()).getColor());
    }

    @Test
    public void uninstallAsksOnceForEachCheckedApp() throws Exception {
        install("p.a", "Alpha", 1, 1);
        install("p.b", "Beta", 1, 2);
        install("p.c", "Gamma", 1, 3);
        MainActivity activity = start();
        // In title order, positions 0 and 2 are Alpha and Gamma.
        clickRow(activity, 0);
        clickRow(activity, 2);

        activity.findViewById(R.id.btn_uninstall).performClick();

        List<String> asked = new ArrayList<>();
        // Each call pops the next recorded start until none are left, so every request is seen
        // once.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_DELETE, intent.getAction());
            asked.add(intent.getDataString());
        }
        // Sorted because the test does not fix the order in which the checked apps come back.
        Collections.sort(asked);
        assertEquals(Arrays.asList("package:p.a", "package:p.c"), asked);
    }

    @Test
    public void appModelComesBackFromAParcel() {
        AppModel app = new AppModel("Alpha", "p.a", 5L, 1536L, true);
        Parcel parcel = Parcel.obtain();
        app.writeToParcel(parcel, 0);
        // Rewind first, or createFromParcel would start reading past the written data.
        parcel.setDataPosition(0);

        assertEquals(app, AppModel.CREATOR.createFromParcel(parcel));
    }

    @Test
    public void formatPicksTheUnitAndPrintsZeroForNoSize() {
        assertEquals("0", AppAdapter.Companion.format(0));
        assertEquals("0", AppAdapter.Companion.format(-5));
        // 1023 stays in bytes and is printed with a thousands separator; 1024 is the first value
        // that moves up to KB.
        assertEquals("1,023 B", AppAdapter.Companion.format(1023));
        assertEquals("1 KB", AppAdapter.Companion.format(1024));
        // The 1024L keeps the product in long; in int arithmetic 2^40 would overflow to 0 and the
        // call would print "0".
        assertEquals("1 TB", AppAdapter.Companion.format(1024L * 1024 * 1024 * 1024));
    }
}
