/*
 * Binds the item_asset_row layout: inflate builds the tree and hands its root to bind, which looks
 * up chevron, detail and name in that order. bind throws a NullPointerException naming the first
 * of these it cannot find. The root LinearLayout is exposed both through getRoot and as the public
 * rowRoot field, and both refer to the same object.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;

public final class ItemAssetRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout rowRoot;

  private ItemAssetRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView chevron,
      @NonNull TextView detail, @NonNull TextView name, @NonNull LinearLayout rowRoot) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.detail = detail;
    this.name = name;
    this.rowRoot = rowRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssetRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssetRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attach stays false so the inflater returns the row
    // root, which is what bind expects.
    View root = inflater.inflate(R.layout.item_asset_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssetRowBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error thrown after the block.
    int id;
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // rowRoot is not looked up because it is the root itself; findChildViewById searches only
      // below the root, so the root is taken by casting rootView instead.
      LinearLayout rowRoot = (LinearLayout) rootView;

      return new ItemAssetRowBinding((LinearLayout) rootView, chevron, detail, name, rowRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
