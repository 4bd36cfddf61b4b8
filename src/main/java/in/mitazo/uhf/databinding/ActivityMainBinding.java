/*
 * Binds the views of the activity_main layout into one object of typed, final fields. The layout
 * is a ConstraintLayout holding a FrameLayout host, a bar of five tab LinearLayouts with their
 * icons and labels, and a glow view. The inflate overloads load the layout and pass its root to
 * bind. bind looks up each required child id, throws on the first one absent, and hands the views
 * to the private constructor. The root is kept twice, as the private rootView returned by getRoot
 * and as the public root field, and both hold the same object.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;

/**
 * ViewBinding implementation for activity_main.xml.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    /**
     * A FrameLayout container. Nothing in this class adds content to it, so whatever it shows is
     * placed there by the caller.
     */
    @NonNull public final FrameLayout navHost;
    @NonNull public final LinearLayout navBar;
    @NonNull public final LinearLayout tabScan;
    @NonNull public final LinearLayout tabConfig;
    @NonNull public final LinearLayout tabTesting;
    @NonNull public final LinearLayout tabCustom;
    /**
     * The LinearLayout bound for tab_more. The icon and label bound near it use tab_settings ids,
     * so no field or id in this class carries a tab_more icon or label name.
     */
    @NonNull public final LinearLayout tabMore;
    @NonNull public final ImageView tabConfigIcon;
    @NonNull public final TextView tabConfigLabel;
    @NonNull public final ImageView tabCustomIcon;
    @NonNull public final TextView tabCustomLabel;
    /**
     * The scan tab has a label field but no icon field among these bindings.
     */
    @NonNull public final TextView tabScanLabel;
    @NonNull public final ImageView tabSettingsIcon;
    @NonNull public final TextView tabSettingsLabel;
    @NonNull public final ImageView tabTestingIcon;
    @NonNull public final TextView tabTestingLabel;
    /**
     * Same object as rootView. bind sets it by casting the root instead of looking it up by id,
     * because findChildViewById searches only below the root and never matches the root itself.
     */
    @NonNull public final ConstraintLayout root;
    @NonNull public final View scanGlow;

    /**
     * Parameters are in alphabetical id order, unlike the field declarations. Several share a
     * type, so swapping two arguments of the same type would still compile but would bind the
     * wrong views.
     */
    private ActivityMainBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LinearLayout navBar,
            @NonNull FrameLayout navHost,
            @NonNull ConstraintLayout root,
            @NonNull View scanGlow,
            @NonNull LinearLayout tabConfig,
            @NonNull ImageView tabConfigIcon,
            @NonNull TextView tabConfigLabel,
            @NonNull LinearLayout tabCustom,
            @NonNull ImageView tabCustomIcon,
            @NonNull TextView tabCustomLabel,
            @NonNull LinearLayout tabMore,
            @NonNull LinearLayout tabScan,
            @NonNull TextView tabScanLabel,
            @NonNull ImageView tabSettingsIcon,
            @NonNull TextView tabSettingsLabel,
            @NonNull LinearLayout tabTesting,
            @NonNull ImageView tabTestingIcon,
            @NonNull TextView tabTestingLabel) {
        // Each argument is stored unchanged. bind guarantees none is null, since it throws before
        // calling this constructor.
        this.rootView = rootView;
        this.navBar = navBar;
        this.navHost = navHost;
        this.root = root;
        this.scanGlow = scanGlow;
        this.tabConfig = tabConfig;
        this.tabConfigIcon = tabConfigIcon;
        this.tabConfigLabel = tabConfigLabel;
        this.tabCustom = tabCustom;
        this.tabCustomIcon = tabCustomIcon;
        this.tabCustomLabel = tabCustomLabel;
        this.tabMore = tabMore;
        this.tabScan = tabScan;
        this.tabScanLabel = tabScanLabel;
        this.tabSettingsIcon = tabSettingsIcon;
        this.tabSettingsLabel = tabSettingsLabel;
        this.tabTesting = tabTesting;
        this.tabTestingIcon = tabTestingIcon;
        this.tabTestingLabel = tabTestingLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not applied during inflation, and the
        // result is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the returned view is the layout root and not parent.
        // Attachment happens on the next line when requested, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // One variable is reused for every lookup, so each failure message resolves the id just
        // tried into its resource name.
        int id;
        id = R.id.nav_bar;
        LinearLayout navBar = ViewBindings.findChildViewById(rootView, id);
        if (navBar == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.nav_host;
        FrameLayout navHost = ViewBindings.findChildViewById(rootView, id);
        if (navHost == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // A cast, not a lookup. Because it runs after nav_bar and nav_host, a missing nav_bar is
        // reported before a wrong root type would be.
        ConstraintLayout root = (ConstraintLayout) rootView;

        // Typed as a plain View, so any view class with this id satisfies the lookup.
        id = R.id.scan_glow;
        View scanGlow = ViewBindings.findChildViewById(rootView, id);
        if (scanGlow == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_config;
        LinearLayout tabConfig = ViewBindings.findChildViewById(rootView, id);
        if (tabConfig == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_config_icon;
        ImageView tabConfigIcon = ViewBindings.findChildViewById(rootView, id);
        if (tabConfigIcon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_config_label;
        TextView tabConfigLabel = ViewBindings.findChildViewById(rootView, id);
        if (tabConfigLabel == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_custom;
        LinearLayout tabCustom = ViewBindings.findChildViewById(rootView, id);
        if (tabCustom == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_custom_icon;
        ImageView tabCustomIcon = ViewBindings.findChildViewById(rootView, id);
        if (tabCustomIcon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_custom_label;
        TextView tabCustomLabel = ViewBindings.findChildViewById(rootView, id);
        if (tabCustomLabel == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_more;
        LinearLayout tabMore = ViewBindings.findChildViewById(rootView, id);
        if (tabMore == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_scan;
        LinearLayout tabScan = ViewBindings.findChildViewById(rootView, id);
        if (tabScan == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_scan_label;
        TextView tabScanLabel = ViewBindings.findChildViewById(rootView, id);
        if (tabScanLabel == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // The settings icon and label are looked up between tab_scan_label and tab_testing,
        // following the alphabetical order of their ids.
        id = R.id.tab_settings_icon;
        ImageView tabSettingsIcon = ViewBindings.findChildViewById(rootView, id);
        if (tabSettingsIcon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_settings_label;
        TextView tabSettingsLabel = ViewBindings.findChildViewById(rootView, id);
        if (tabSettingsLabel == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_testing;
        LinearLayout tabTesting = ViewBindings.findChildViewById(rootView, id);
        if (tabTesting == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_testing_icon;
        ImageView tabTestingIcon = ViewBindings.findChildViewById(rootView, id);
        if (tabTestingIcon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.tab_testing_label;
        TextView tabTestingLabel = ViewBindings.findChildViewById(rootView, id);
        if (tabTestingLabel == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // This cast repeats the one that set root, so the first and fourth arguments are the same
        // ConstraintLayout instance.
        return new ActivityMainBinding(
                (ConstraintLayout) rootView,
                navBar,
                navHost,
                root,
                scanGlow,
                tabConfig,
                tabConfigIcon,
                tabConfigLabel,
                tabCustom,
                tabCustomIcon,
                tabCustomLabel,
                tabMore,
                tabScan,
                tabScanLabel,
                tabSettingsIcon,
                tabSettingsLabel,
                tabTesting,
                tabTestingIcon,
                tabTestingLabel);
    }
}
