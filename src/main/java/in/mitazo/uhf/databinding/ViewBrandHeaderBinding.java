/*
 * Wraps the view_brand_header layout, whose root is a LinearLayout with no child views bound here,
 * so the binding only exposes the root. inflate builds the tree, optionally adds it to parent, and
 * hands it to bind, which null-checks it and casts it.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.mitazo.uhf.R;

/** ViewBinding-shaped accessor for {@code res/layout/view_brand_header.xml}. */
public final class ViewBrandHeaderBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    private ViewBrandHeaderBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBrandHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBrandHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_brand_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBrandHeaderBinding bind(@NonNull View rootView) {
        // Fails at once with the parameter name rather than storing a null root, since getRoot
        // promises a non-null view.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the view is not a LinearLayout.
        return new ViewBrandHeaderBinding((LinearLayout) rootView);
    }
}
