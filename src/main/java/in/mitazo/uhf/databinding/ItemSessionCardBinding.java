/*
 * Binds the item_session_card layout: a LinearLayout root whose eleven id-tagged children (three
 * ImageViews, a CheckBox, a nested LinearLayout and six TextViews) are looked up once and kept as
 * final public fields. Both inflate overloads build the view tree and pass it to bind, which looks
 * up each view in a fixed order and either returns a fully filled binding or throws.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;

/** ViewBinding-shaped accessor for {@code res/layout/item_session_card.xml}. */
public final class ItemSessionCardBinding implements ViewBinding {
    /**
     * Root of the card; bind casts the given view to LinearLayout, so the layout's top element
     * must be one.
     */
    @NonNull private final LinearLayout rootView;
    @NonNull public final ImageView btnDelete;
    @NonNull public final ImageView btnExcel;
    @NonNull public final ImageView btnPdf;
    @NonNull public final TextView datetime;
    @NonNull public final LinearLayout expand;
    @NonNull public final TextView expandHint;
    @NonNull public final TextView name;
    @NonNull public final CheckBox selectBox;
    @NonNull public final TextView serial;
    @NonNull public final TextView tagCount;
    @NonNull public final TextView totalReads;

    /**
     * Private so instances only come from bind, after every lookup has returned a non-null view.
     */
    private ItemSessionCardBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView btnDelete,
            @NonNull ImageView btnExcel,
            @NonNull ImageView btnPdf,
            @NonNull TextView datetime,
            @NonNull LinearLayout expand,
            @NonNull TextView expandHint,
            @NonNull TextView name,
            @NonNull CheckBox selectBox,
            @NonNull TextView serial,
            @NonNull TextView tagCount,
            @NonNull TextView totalReads) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnExcel = btnExcel;
        this.btnPdf = btnPdf;
        this.datetime = datetime;
        this.expand = expand;
        this.expandHint = expandHint;
        this.name = name;
        this.selectBox = selectBox;
        this.serial = serial;
        this.tagCount = tagCount;
        this.totalReads = totalReads;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout so callers need no cast.
     */
    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSessionCardBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root stays detached and its XML layout params are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSessionCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent so the root's layout params are built for it, but never lets inflate
        // attach. Attaching by hand keeps the returned root the card rather than the parent. With
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_session_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSessionCardBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it still names the first missing view.
        int id;
        // Each null lookup breaks out of this block, skipping the constructor and reaching the
        // throw; later lookups are not tried. For example, if btn_pdf is absent, id stays
        // R.id.btn_pdf and the message names it even if other views are missing too.
        missingId: {
            id = R.id.btn_delete;
            ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }
            id = R.id.btn_excel;
            ImageView btnExcel = ViewBindings.findChildViewById(rootView, id);
            if (btnExcel == null) {
                break missingId;
            }
            id = R.id.btn_pdf;
            ImageView btnPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnPdf == null) {
                break missingId;
            }
            id = R.id.datetime;
            TextView datetime = ViewBindings.findChildViewById(rootView, id);
            if (datetime == null) {
                break missingId;
            }
            id = R.id.expand;
            LinearLayout expand = ViewBindings.findChildViewById(rootView, id);
            if (expand == null) {
                break missingId;
            }
            id = R.id.expand_hint;
            TextView expandHint = ViewBindings.findChildViewById(rootView, id);
            if (expandHint == null) {
                break missingId;
            }
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.select_box;
            CheckBox selectBox = ViewBindings.findChildViewById(rootView, id);
            if (selectBox == null) {
                break missingId;
            }
            id = R.id.serial;
            TextView serial = ViewBindings.findChildViewById(rootView, id);
            if (serial == null) {
                break missingId;
            }
            id = R.id.tag_count;
            TextView tagCount = ViewBindings.findChildViewById(rootView, id);
            if (tagCount == null) {
                break missingId;
            }
            id = R.id.total_reads;
            TextView totalReads = ViewBindings.findChildViewById(rootView, id);
            if (totalReads == null) {
                break missingId;
            }
            // Reached only when all eleven lookups succeeded.
            return new ItemSessionCardBinding((LinearLayout) rootView, btnDelete, btnExcel, btnPdf, datetime, expand, expandHint, name, selectBox, serial, tagCount, totalReads);
        }
        // Turns the numeric id into its full resource name so the message points at the view
        // missing from the layout.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
