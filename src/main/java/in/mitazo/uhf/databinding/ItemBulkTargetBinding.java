/*
 * Binds the item_bulk_target layout, exposing its root LinearLayout and four TextViews. inflate
 * builds the tree and passes its root to bind, which finds detail, epc, meta and status in that
 * order. bind throws a NullPointerException naming the first ID it cannot find, so a returned
 * binding always has all four fields set.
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

public final class ItemBulkTargetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView epc;

  @NonNull
  public final TextView meta;

  @NonNull
  public final TextView status;

  private ItemBulkTargetBinding(@NonNull LinearLayout rootView, @NonNull TextView detail,
      @NonNull TextView epc, @NonNull TextView meta, @NonNull TextView status) {
    this.rootView = rootView;
    this.detail = detail;
    this.epc = epc;
    this.meta = meta;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBulkTargetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBulkTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bulk_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws with the root already attached to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ItemBulkTargetBinding bind(@NonNull View rootView) {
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

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      return new ItemBulkTargetBinding((LinearLayout) rootView, detail, epc, meta, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
