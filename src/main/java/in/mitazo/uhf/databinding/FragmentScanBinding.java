/*
 * Binds the fragment_scan layout, a LinearLayout root holding twenty child views, to typed public
 * fields that callers use in place of findViewById. Both inflate overloads end in bind, which
 * resolves the children one by one in field order. bind aborts at the first missing id with an
 * exception that names it. The field types follow the layout's view classes, not the names:
 * btnAisense, btnPower and btnTimer are LinearLayouts, while statusPill and streamDot are
 * TextViews.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;

/**
 * Final and without setters; every field is set once in the private constructor and stays non-null
 * for the life of the instance.
 */
public final class FragmentScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionGroup;

  /**
   * The btn fields mix ImageView and LinearLayout types, so code that handles one of them must use
   * its declared type.
   */
  @NonNull
  public final ImageView btnActionsToggle;

  @NonNull
  public final LinearLayout btnAisense;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView btnFilterClear;

  @NonNull
  public final ImageView btnLoad;

  @NonNull
  public final LinearLayout btnPower;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final ImageView btnScan;

  @NonNull
  public final LinearLayout btnTimer;

  /**
   * filterInput is the only EditText; the other text fields are plain TextViews.
   */
  @NonNull
  public final EditText filterInput;

  @NonNull
  public final TextView filterStatus;

  @NonNull
  public final TextView scanPowerVal;

  @NonNull
  public final TextView scanTimerVal;

  @NonNull
  public final TextView statusPill;

  @NonNull
  public final TextView streamDot;

  @NonNull
  public final RecyclerView tagList;

  @NonNull
  public final TextView tapHint;

  @NonNull
  public final TextView uniqueCount;

  /**
   * Takes the root and then the twenty children in the same order that bind passes them. Several
   * neighbours share a type, such as btnClear and btnDownload, so swapping two arguments would
   * still compile but bind the wrong views.
   */
  private FragmentScanBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionGroup,
      @NonNull ImageView btnActionsToggle, @NonNull LinearLayout btnAisense,
      @NonNull ImageView btnClear, @NonNull ImageView btnDownload,
      @NonNull ImageView btnFilterClear, @NonNull ImageView btnLoad,
      @NonNull LinearLayout btnPower, @NonNull ImageView btnSave, @NonNull ImageView btnScan,
      @NonNull LinearLayout btnTimer, @NonNull EditText filterInput,
      @NonNull TextView filterStatus, @NonNull TextView scanPowerVal,
      @NonNull TextView scanTimerVal, @NonNull TextView statusPill, @NonNull TextView streamDot,
      @NonNull RecyclerView tagList, @NonNull TextView tapHint, @NonNull TextView uniqueCount) {
    this.rootView = rootView;
    this.actionGroup = actionGroup;
    this.btnActionsToggle = btnActionsToggle;
    this.btnAisense = btnAisense;
    this.btnClear = btnClear;
    this.btnDownload = btnDownload;
    this.btnFilterClear = btnFilterClear;
    this.btnLoad = btnLoad;
    this.btnPower = btnPower;
    this.btnSave = btnSave;
    this.btnScan = btnScan;
    this.btnTimer = btnTimer;
    this.filterInput = filterInput;
    this.filterStatus = filterStatus;
    this.scanPowerVal = scanPowerVal;
    this.scanTimerVal = scanTimerVal;
    this.statusPill = statusPill;
    this.streamDot = streamDot;
    this.tagList = tagList;
    this.tapHint = tapHint;
    this.uniqueCount = uniqueCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes have no container to resolve against and are
    // not applied, and the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that parent only supplies layout params; the addView below
    // attaches the root, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run from action_group to unique_count, and a break leaves the block with id set to
    // the lookup that failed. The code after the block therefore never sees the id of a view that
    // was found.
    missingId: {
      id = R.id.action_group;
      // findChildViewById is generic, so the LinearLayout type is checked only on assignment. If
      // the layout has a different view class at this id, this line throws ClassCastException
      // instead of taking the missing-id path.
      LinearLayout actionGroup = ViewBindings.findChildViewById(rootView, id);
      if (actionGroup == null) {
        break missingId;
      }

      id = R.id.btn_actions_toggle;
      ImageView btnActionsToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnActionsToggle == null) {
        break missingId;
      }

      id = R.id.btn_aisense;
      LinearLayout btnAisense = ViewBindings.findChildViewById(rootView, id);
      if (btnAisense == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_download;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_filter_clear;
      ImageView btnFilterClear = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterClear == null) {
        break missingId;
      }

      id = R.id.btn_load;
      ImageView btnLoad = ViewBindings.findChildViewById(rootView, id);
      if (btnLoad == null) {
        break missingId;
      }

      id = R.id.btn_power;
      LinearLayout btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      ImageView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btn_timer;
      LinearLayout btnTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnTimer == null) {
        break missingId;
      }

      id = R.id.filter_input;
      EditText filterInput = ViewBindings.findChildViewById(rootView, id);
      if (filterInput == null) {
        break missingId;
      }

      id = R.id.filter_status;
      TextView filterStatus = ViewBindings.findChildViewById(rootView, id);
      if (filterStatus == null) {
        break missingId;
      }

      id = R.id.scan_power_val;
      TextView scanPowerVal = ViewBindings.findChildViewById(rootView, id);
      if (scanPowerVal == null) {
        break missingId;
      }

      id = R.id.scan_timer_val;
      TextView scanTimerVal = ViewBindings.findChildViewById(rootView, id);
      if (scanTimerVal == null) {
        break missingId;
      }

      id = R.id.status_pill;
      TextView statusPill = ViewBindings.findChildViewById(rootView, id);
      if (statusPill == null) {
        break missingId;
      }

      id = R.id.stream_dot;
      TextView streamDot = ViewBindings.findChildViewById(rootView, id);
      if (streamDot == null) {
        break missingId;
      }

      id = R.id.tag_list;
      RecyclerView tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      id = R.id.tap_hint;
      TextView tapHint = ViewBindings.findChildViewById(rootView, id);
      if (tapHint == null) {
        break missingId;
      }

      id = R.id.unique_count;
      TextView uniqueCount = ViewBindings.findChildViewById(rootView, id);
      if (uniqueCount == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentScanBinding((LinearLayout) rootView, actionGroup, btnActionsToggle,
          btnAisense, btnClear, btnDownload, btnFilterClear, btnLoad, btnPower, btnSave, btnScan,
          btnTimer, filterInput, filterStatus, scanPowerVal, scanTimerVal, statusPill, streamDot,
          tagList, tapHint, uniqueCount);
    }
    // For example, if only tap_hint is absent, eighteen lookups succeed first, id is left at
    // R.id.tap_hint, and the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
