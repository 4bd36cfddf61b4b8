/*
 * Binds the item_live_tag layout, exposing its root LinearLayout and seven TextViews. inflate
 * builds the tree and passes its root to bind. bind looks up detail, epc, meta, serial, time,
 * type_chip and user_id in that order and throws a NullPointerException naming the first ID it
 * cannot find. A returned binding therefore has every field set, and the fields never change
 * afterward.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;

public final class ItemLiveTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView epc;

  @NonNull
  public final TextView meta;

  @NonNull
  public final TextView serial;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView typeChip;

  @NonNull
  public final TextView userId;

  /**
   * All seven views are TextViews, so the parameter order must match the argument order in bind
   * exactly; a swap would compile but wire the wrong view to a field.
   */
  private ItemLiveTagBinding(@NonNull LinearLayout rootView, @NonNull TextView detail,
      @NonNull TextView epc, @NonNull TextView meta, @NonNull TextView serial,
      @NonNull TextView time, @NonNull TextView typeChip, @NonNull TextView userId) {
    this.rootView = rootView;
    this.detail = detail;
    this.epc = epc;
    this.meta = meta;
    this.serial = serial;
    this.time = time;
    this.typeChip = typeChip;
    this.userId = userId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attach stays false so the returned view is this
    // layout's root, which bind needs to search.
    View root = inflater.inflate(R.layout.item_live_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveTagBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error thrown after the block.
    int id;
    missingId: {
      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.epc;
      TextView epc = ViewBindings.findChildViewById(rootView, id);
      if (epc == null) {
        break missingId;
      }

      id = R.id.meta;
      TextView meta = ViewBindings.findChildViewById(rootView, id);
      if (meta == null) {
        break missingId;
      }

      id = R.id.serial;
      TextView serial = ViewBindings.findChildViewById(rootView, id);
      if (serial == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.type_chip;
      TextView typeChip = ViewBindings.findChildViewById(rootView, id);
      if (typeChip == null) {
        break missingId;
      }

      id = R.id.user_id;
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null views.
      return new ItemLiveTagBinding((LinearLayout) rootView, detail, epc, meta, serial, time,
          typeChip, userId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
