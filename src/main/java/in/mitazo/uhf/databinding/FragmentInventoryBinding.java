/*
 * Holds typed references to the eleven child views of the fragment_inventory layout, whose root is
 * a LinearLayout. Both inflate overloads parse the layout and pass the root to bind. bind looks up
 * every child by id and either builds the instance or throws, naming the first view it could not
 * find. An instance never changes after construction, so callers read its public fields directly
 * instead of searching the view tree again.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;

public final class FragmentInventoryBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final EditText search;

  @NonNull
  public final TextView selAll;

  @NonNull
  public final ImageView selClose;

  @NonNull
  public final ImageView selDelete;

  @NonNull
  public final ImageView selExcel;

  @NonNull
  public final ImageView selPdf;

  @NonNull
  public final LinearLayout selectionBar;

  @NonNull
  public final TextView selectionCount;

  @NonNull
  public final RecyclerView sessionList;

  @NonNull
  public final Spinner sortSpinner;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null; the constructor only stores them.
   */
  private FragmentInventoryBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
      @NonNull EditText search, @NonNull TextView selAll, @NonNull ImageView selClose,
      @NonNull ImageView selDelete, @NonNull ImageView selExcel, @NonNull ImageView selPdf,
      @NonNull LinearLayout selectionBar, @NonNull TextView selectionCount,
      @NonNull RecyclerView sessionList, @NonNull Spinner sortSpinner) {
    this.rootView = rootView;
    this.empty = empty;
    this.search = search;
    this.selAll = selAll;
    this.selClose = selClose;
    this.selDelete = selDelete;
    this.selExcel = selExcel;
    this.selPdf = selPdf;
    this.selectionBar = selectionBar;
    this.selectionCount = selectionCount;
    this.sessionList = sessionList;
    this.sortSpinner = sortSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, so the root's own
    // layout_ attributes are not applied and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching, so parent only supplies the
    // root's layout params and the addView below does the attaching; passing true with a null
    // parent fails at that call.
    View root = inflater.inflate(R.layout.fragment_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block sends every failed lookup to the single error path after it, with id still
    // holding the id just tried; reaching the return means all eleven lookups succeeded.
    missingId: {
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // Every lookup searches from rootView, so selAll and the other sel views are found wherever
      // they sit below it, not only inside selectionBar.
      id = R.id.sel_all;
      TextView selAll = ViewBindings.findChildViewById(rootView, id);
      if (selAll == null) {
        break missingId;
      }

      id = R.id.sel_close;
      ImageView selClose = ViewBindings.findChildViewById(rootView, id);
      if (selClose == null) {
        break missingId;
      }

      id = R.id.sel_delete;
      ImageView selDelete = ViewBindings.findChildViewById(rootView, id);
      if (selDelete == null) {
        break missingId;
      }

      id = R.id.sel_excel;
      ImageView selExcel = ViewBindings.findChildViewById(rootView, id);
      if (selExcel == null) {
        break missingId;
      }

      id = R.id.sel_pdf;
      ImageView selPdf = ViewBindings.findChildViewById(rootView, id);
      if (selPdf == null) {
        break missingId;
      }

      id = R.id.selection_bar;
      LinearLayout selectionBar = ViewBindings.findChildViewById(rootView, id);
      if (selectionBar == null) {
        break missingId;
      }

      id = R.id.selection_count;
      TextView selectionCount = ViewBindings.findChildViewById(rootView, id);
      if (selectionCount == null) {
        break missingId;
      }

      id = R.id.session_list;
      RecyclerView sessionList = ViewBindings.findChildViewById(rootView, id);
      if (sessionList == null) {
        break missingId;
      }

      id = R.id.sort_spinner;
      Spinner sortSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sortSpinner == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentInventoryBinding((LinearLayout) rootView, empty, search, selAll, selClose,
          selDelete, selExcel, selPdf, selectionBar, selectionCount, sessionList, sortSpinner);
    }
    // getResourceName turns the numeric id into its full resource name for the message. For
    // example, if search and sort_spinner are both absent, the lookups stop at search, so only
    // search is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
