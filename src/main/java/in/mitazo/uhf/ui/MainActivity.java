package in.mitazo.uhf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.databinding.ActivityMainBinding;
import in.mitazo.uhf.rfid.TriggerBus;
import in.mitazo.uhf.service.UhfService;
import in.mitazo.uhf.ui.config.ConfigFragment;
import in.mitazo.uhf.ui.custom.CustomScanFragment;
import in.mitazo.uhf.ui.more.MoreFragment;
import in.mitazo.uhf.ui.scan.ScanFragment;
import in.mitazo.uhf.ui.testing.TestingFragment;
import in.mitazo.uhf.util.Feedback;

/**
 * Launcher activity: five tabs whose fragments are each added once and then switched with show/hide,
 * since each fragment stops its work in onHiddenChanged. Routes the hardware trigger to the
 * visible tab through {@link TriggerBus}.
 */
public class MainActivity extends AppCompatActivity {

    /** True between onResume and onPause; UhfService reads it to leave scans to the app. */
    public static volatile boolean isForeground;

    /**
     * Used both as the saved-state key and as the fragment tag prefix, giving tags "tab0" to
     * "tab4".
     */
    private static final String STATE_TAB = "tab";
    private static final int TAB_SCAN = 0;

    private ActivityMainBinding b;
    /**
     * Index order matches tabViews and newTab: 0 Scan, 1 Config, 2 Testing, 3 Custom, 4 More. A
     * slot stays null until that tab is first shown.
     */
    private final Fragment[] tabs = new Fragment[5];
    private int current = TAB_SCAN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());

        // After a recreation (e.g. a theme change) the fragments are found again, not doubled.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < tabs.length; i++) tabs[i] = fm.findFragmentByTag(STATE_TAB + i);
        // Only the selected index is restored; tabs never shown before the recreation are still
        // null and are added on demand.
        if (savedInstanceState != null) current = savedInstanceState.getInt(STATE_TAB, TAB_SCAN);

        View[] tabViews = { b.tabScan, b.tabConfig, b.tabTesting, b.tabCustom, b.tabMore };
        for (int i = 0; i < tabViews.length; i++) {
            final int tab = i;
            tabViews[i].setOnClickListener(v -> {
                Feedback.tap(v);
                select(tab);
            });
        }
        select(current);

        // With the keyboard wedge on, the service receives the trigger broadcasts the
        // accessibility service sends once it swallows the keys.
        if (new Prefs(this).isKeyboardEmulator()) {
            ContextCompat.startForegroundService(this, new Intent(this, UhfService.class));
        }
    }

    private static Fragment newTab(int i) {
        switch (i) {
            case 1:  return new ConfigFragment();
            case 2:  return new TestingFragment();
            case 3:  return new CustomScanFragment();
            case 4:  return new MoreFragment();
            // Index 0, and any index outside 1 to 4, gets the Scan tab.
            default: return new ScanFragment();
        }
    }

    private void select(int tab) {
        current = tab;
        // A tab's fragment is added the first time it is shown, so none is hidden before its
        // view exists (the fragments touch their views in onHiddenChanged).
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i != tab) {
                if (tabs[i] != null) tx.hide(tabs[i]);
            } else if (tabs[i] == null) {
                tabs[i] = newTab(i);
                tx.add(R.id.nav_host, tabs[i], STATE_TAB + i);
            } else {
                tx.show(tabs[i]);
            }
        }
        // commitNow applies the transaction before returning, so the fragment in tabs[current] is
        // already added when the trigger is routed to it below.
        tx.commitNow();

        // The Scan tab has no tinted icon, hence the null at index 0; both arrays must keep tab
        // order.
        ImageView[] icons = { null, b.tabConfigIcon, b.tabTestingIcon, b.tabCustomIcon, b.tabSettingsIcon };
        TextView[] labels = { b.tabScanLabel, b.tabConfigLabel, b.tabTestingLabel, b.tabCustomLabel,
                b.tabSettingsLabel };
        for (int i = 0; i < labels.length; i++) {
            int c = getResources().getColor(i == tab ? R.color.id_primary : R.color.id_on_surface_variant,
                    getTheme());
            labels[i].setTextColor(c);
            if (icons[i] != null) icons[i].setColorFilter(c);
        }
        b.scanGlow.setVisibility(tab == TAB_SCAN ? View.VISIBLE : View.INVISIBLE);
        // Before onResume or after onPause the trigger is left alone; onResume routes it to the
        // current tab.
        if (isForeground) TriggerBus.setActive(activeListener());
    }

    private TriggerBus.Listener activeListener() {
        Fragment f = tabs[current];
        return f instanceof TriggerBus.Listener ? (TriggerBus.Listener) f : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        TriggerBus.setActive(activeListener());
    }

    @Override
    protected void onPause() {
        // Cleared first, so while the activity is paused UhfService no longer leaves scans to the
        // app and no trigger reaches a hidden tab.
        isForeground = false;
        TriggerBus.setActive(null);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putInt(STATE_TAB, current);
    }

    /** The hardware trigger keys KeyboardEmulatorAccessibility knows. */
    private static boolean isTrigger(int kc) {
        // Any other key takes the normal dispatch path.
        return kc == 292 || kc == 293 || kc == 294
                || kc == KeyEvent.KEYCODE_F1 || kc == KeyEvent.KEYCODE_F2;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (!isTrigger(e.getKeyCode())) return super.dispatchKeyEvent(e);
        // Repeats from a held key are ignored, so one press gives exactly one down. Up is always
        // passed on.
        if (e.getAction() == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0) TriggerBus.dispatchDown();
        else if (e.getAction() == KeyEvent.ACTION_UP) TriggerBus.dispatchUp();
        // Trigger keys are consumed for every action, so they never reach the views.
        return true;
    }
}
