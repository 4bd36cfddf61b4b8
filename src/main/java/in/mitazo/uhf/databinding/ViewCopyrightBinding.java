/*
 * Wraps the view_copyright layout, whose root is itself a single TextView. No child lookups are
 * needed, so bind only null-checks and casts the given view. inflate builds the tree, optionally
 * adds it to parent, and hands it to bind.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.mitazo.uhf.R;

/** ViewBinding-shaped accessor for {@code res/layout/view_copyright.xml}. */
public final class ViewCopyrightBinding implements ViewBinding {
    @NonNull private final TextView rootView;

    private ViewCopyrightBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCopyrightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCopyrightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.view_copyright, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCopyrightBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ViewCopyrightBinding((TextView) rootView);
    }
}
