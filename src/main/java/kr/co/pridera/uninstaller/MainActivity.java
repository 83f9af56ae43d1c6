/*
 * Builds the app-removal screen. One adapter is filled once from the installed apps and backs the
 * list. The search box, the sort spinner and the row taps all change that adapter in place. The
 * Uninstall button reads the checked apps back from it and starts one system delete request for
 * each. The activity keeps no fields; selection, filter and order are reached only through the
 * adapter.
 */
package kr.co.pridera.uninstaller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kr.co.pridera.uninstaller.pref.Prefs;

/**
 * The launcher screen: a search field, the sort orders, the installed apps and the Uninstall
 * button, all working through one AppAdapter.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The installed apps are read once, here; nothing in this class reads them again, so the
        // list changes only when the activity is created anew.
        final AppAdapter adapter = new AppAdapter(AppUtils.Companion.getInstalledApps());

        final RecyclerView list = findViewById(R.id.recv_apps);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // A tap on a row checks or unchecks it; a row whose position is not laid out yet is skipped.
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The position is looked up at tap time, not at attach time, because a recycled
                // view can show a different row after a filter or sort.
                view.setOnClickListener(v -> {
                    int position = list.getChildAdapterPosition(v);
                    if (position != RecyclerView.NO_POSITION) {
                        adapter.toggleSelection(position);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        EditText search = findViewById(R.id.edit_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, clearing included; the test expects an empty text to
                // bring every app back.
                adapter.filter(s.toString());
            }
        });

        // The items follow AppUtils.TYPE_*, so a position is a sort type.
        Spinner sort = findViewById(R.id.spin_sort);
        // Restores the order saved under "sort", or title order when none is saved. The spinner
        // reports this selection to the listener below once it lays out, so the adapter is sorted
        // without a user pick.
        sort.setSelection(Prefs.getInt("sort", AppUtils.TYPE_TITLE));
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.sort(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btn_uninstall).setOnClickListener(v -> {
            for (AppModel app : adapter.getSelectedApps()) {
                // One delete request is started per checked app, and the system asks about each
                // one; nothing here drops the apps from the list.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())));
            }
        });
    }
}
