/*
 * Binds the item_custom_row layout, exposing its root LinearLayout and three TextViews. The two
 * inflate methods build the tree and call bind, which finds item_epc, item_name and item_status in
 * order. bind throws a NullPointerException at the first ID it cannot find, so a returned binding
 * never holds a null field.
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

public final class ItemCustomRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemEpc;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemStatus;

  private ItemCustomRowBinding(@NonNull LinearLayout rootView, @NonNull TextView itemEpc,
      @NonNull TextView itemName, @NonNull TextView itemStatus) {
    this.rootView = rootView;
    this.itemEpc = itemEpc;
    this.itemName = itemName;
    this.itemStatus = itemStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflater returns this layout's root rather than the parent;
    // addView below does the attaching when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_custom_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomRowBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error thrown after the block.
    int id;
    missingId: {
      id = R.id.item_epc;
      TextView itemEpc = ViewBindings.findChildViewById(rootView, id);
      if (itemEpc == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_status;
      TextView itemStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemStatus == null) {
        break missingId;
      }

      return new ItemCustomRowBinding((LinearLayout) rootView, itemEpc, itemName, itemStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the numeric ID into package, type and entry name so the message
    // identifies the view in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
