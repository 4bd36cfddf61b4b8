/*
 * Binds the fragment_more layout, whose root is a FrameLayout, to four typed child references:
 * moreChildHost, moreMenu, rowInventory and rowSettings. inflate parses the layout and hands the
 * root to bind, which resolves each child by id in that order. bind throws on the first child it
 * cannot find, so a returned instance always has all four.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;

public final class FragmentMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout moreChildHost;

  @NonNull
  public final LinearLayout moreMenu;

  @NonNull
  public final LinearLayout rowInventory;

  @NonNull
  public final LinearLayout rowSettings;

  private FragmentMoreBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout moreChildHost,
      @NonNull LinearLayout moreMenu, @NonNull LinearLayout rowInventory,
      @NonNull LinearLayout rowSettings) {
    this.rootView = rootView;
    this.moreChildHost = moreChildHost;
    this.moreMenu = moreMenu;
    this.rowInventory = rowInventory;
    this.rowSettings = rowSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is parsed unattached, and parent is used only for the root's layout params; when
    // attachToParent is true, the root is added afterwards and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // All four lookups search from rootView, so rowInventory and rowSettings are found anywhere
    // below it, not only inside moreMenu.
    missingId: {
      id = R.id.more_child_host;
      FrameLayout moreChildHost = ViewBindings.findChildViewById(rootView, id);
      if (moreChildHost == null) {
        break missingId;
      }

      id = R.id.more_menu;
      LinearLayout moreMenu = ViewBindings.findChildViewById(rootView, id);
      if (moreMenu == null) {
        break missingId;
      }

      id = R.id.row_inventory;
      LinearLayout rowInventory = ViewBindings.findChildViewById(rootView, id);
      if (rowInventory == null) {
        break missingId;
      }

      id = R.id.row_settings;
      LinearLayout rowSettings = ViewBindings.findChildViewById(rootView, id);
      if (rowSettings == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, otherwise it throws
      // ClassCastException instead of a missing-view error.
      return new FragmentMoreBinding((FrameLayout) rootView, moreChildHost, moreMenu, rowInventory,
          rowSettings);
    }
    // At this point id is the first of the four lookups that returned null, in declaration order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
