/*
 * Binds the popup_power layout: a LinearLayout root holding a TextView and a SeekBar, both found
 * by id in bind and exposed as final fields. The inflate overloads create the tree and pass it to
 * bind. bind throws, naming the first missing id, if either child cannot be found.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;

/** ViewBinding-shaped accessor for {@code res/layout/popup_power.xml}. */
public final class PopupPowerBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView popupPowerVal;
    @NonNull public final SeekBar scanPower;

    private PopupPowerBinding(@NonNull LinearLayout rootView,
            @NonNull TextView popupPowerVal,
            @NonNull SeekBar scanPower) {
        this.rootView = rootView;
        this.popupPowerVal = popupPowerVal;
        this.scanPower = scanPower;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupPowerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is left detached and its XML layout params are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupPowerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent but never attaches there; when asked, addView does the
        // attaching, which needs a non-null parent.
        View root = inflater.inflate(R.layout.popup_power, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupPowerBinding bind(@NonNull View rootView) {
        int id;
        // popup_power_val is checked before scan_power, so when both are missing the message names
        // popup_power_val.
        missingId: {
            id = R.id.popup_power_val;
            TextView popupPowerVal = ViewBindings.findChildViewById(rootView, id);
            if (popupPowerVal == null) {
                break missingId;
            }
            id = R.id.scan_power;
            SeekBar scanPower = ViewBindings.findChildViewById(rootView, id);
            if (scanPower == null) {
                break missingId;
            }
            // The cast requires the layout's top element to be a LinearLayout.
            return new PopupPowerBinding((LinearLayout) rootView, popupPowerVal, scanPower);
        }
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
