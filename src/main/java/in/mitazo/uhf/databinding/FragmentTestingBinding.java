/*
 * Wraps the view tree of the fragment_testing layout and exposes 37 of its descendant views as
 * typed final fields, plus the root LinearLayout. The constructor is private, so an instance can
 * only come from the static inflate methods or from bind. inflate builds the tree from the layout
 * resource and passes its root to bind. bind looks up each required child by ID in a fixed order
 * and throws at the first one it cannot find, so every instance it returns has all fields
 * non-null. No field is reassigned after construction.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;
import in.mitazo.uhf.ui.testing.RadarView;

/**
 * Implementing ViewBinding lets this be used wherever a generic binding is expected, while getRoot
 * narrows the return type to LinearLayout.
 */
public final class FragmentTestingBinding implements ViewBinding {
  /**
   * Private, so callers reach it only through getRoot; it is the same view bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields named btn are declared as TextView, so callers get only TextView and View methods on
   * them; the layout's view under each ID must be a TextView or subclass, or bind fails.
   */
  @NonNull
  public final TextView btnBulkClear;

  @NonNull
  public final TextView btnCollapseFound;

  @NonNull
  public final TextView btnCollapseMissing;

  @NonNull
  public final TextView btnExpandFound;

  @NonNull
  public final TextView btnExpandMissing;

  @NonNull
  public final TextView btnLoadList;

  @NonNull
  public final TextView btnScanBulk;

  @NonNull
  public final TextView btnScanIndividual;

  @NonNull
  public final TextView btnSetTarget;

  @NonNull
  public final TextView btnUpload;

  @NonNull
  public final EditText bulkInput;

  /**
   * Typed as the app's own RadarView, so the view under bulk_radar must be that class or a
   * subclass or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final RadarView bulkRadar;

  @NonNull
  public final TextView bulkSummary;

  @NonNull
  public final TextView foundCount;

  @NonNull
  public final TextView foundEmpty;

  @NonNull
  public final TextView missingCount;

  @NonNull
  public final TextView missingEmpty;

  @NonNull
  public final TextView proximityPill;

  /**
   * Held as a plain View, so the layout may use any view class for radar_core, but callers get
   * only View methods without a cast.
   */
  @NonNull
  public final View radarCore;

  @NonNull
  public final TextView radarStatus;

  @NonNull
  public final ImageView ring2;

  @NonNull
  public final ImageView ring3;

  @NonNull
  public final ProgressBar rssiMeter;

  /**
   * Nothing in this class attaches an adapter or layout manager to rvFound or rvMissing; that is
   * left to the code that uses the binding.
   */
  @NonNull
  public final RecyclerView rvFound;

  @NonNull
  public final RecyclerView rvMissing;

  @NonNull
  public final ScrollView sectionBulk;

  @NonNull
  public final ScrollView sectionIndividual;

  @NonNull
  public final TextView segBulk;

  @NonNull
  public final TextView segIndividual;

  @NonNull
  public final TextView statCount;

  @NonNull
  public final TextView statFound;

  @NonNull
  public final TextView statRssi;

  @NonNull
  public final TextView targetEpc;

  @NonNull
  public final EditText targetInput;

  @NonNull
  public final ImageView toggleBeep;

  @NonNull
  public final ImageView toggleLed;

  @NonNull
  public final ImageView toggleVibrate;

  /**
   * The parameter order must match the argument list in bind exactly; many parameters share the
   * TextView type, so swapping two would still compile but wire the wrong view to a field.
   */
  private FragmentTestingBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBulkClear,
      @NonNull TextView btnCollapseFound, @NonNull TextView btnCollapseMissing,
      @NonNull TextView btnExpandFound, @NonNull TextView btnExpandMissing,
      @NonNull TextView btnLoadList, @NonNull TextView btnScanBulk,
      @NonNull TextView btnScanIndividual, @NonNull TextView btnSetTarget,
      @NonNull TextView btnUpload, @NonNull EditText bulkInput, @NonNull RadarView bulkRadar,
      @NonNull TextView bulkSummary, @NonNull TextView foundCount, @NonNull TextView foundEmpty,
      @NonNull TextView missingCount, @NonNull TextView missingEmpty,
      @NonNull TextView proximityPill, @NonNull View radarCore, @NonNull TextView radarStatus,
      @NonNull ImageView ring2, @NonNull ImageView ring3, @NonNull ProgressBar rssiMeter,
      @NonNull RecyclerView rvFound, @NonNull RecyclerView rvMissing,
      @NonNull ScrollView sectionBulk, @NonNull ScrollView sectionIndividual,
      @NonNull TextView segBulk, @NonNull TextView segIndividual, @NonNull TextView statCount,
      @NonNull TextView statFound, @NonNull TextView statRssi, @NonNull TextView targetEpc,
      @NonNull EditText targetInput, @NonNull ImageView toggleBeep, @NonNull ImageView toggleLed,
      @NonNull ImageView toggleVibrate) {
    // No null checks are needed here because bind has already rejected any missing view before
    // calling this.
    this.rootView = rootView;
    this.btnBulkClear = btnBulkClear;
    this.btnCollapseFound = btnCollapseFound;
    this.btnCollapseMissing = btnCollapseMissing;
    this.btnExpandFound = btnExpandFound;
    this.btnExpandMissing = btnExpandMissing;
    this.btnLoadList = btnLoadList;
    this.btnScanBulk = btnScanBulk;
    this.btnScanIndividual = btnScanIndividual;
    this.btnSetTarget = btnSetTarget;
    this.btnUpload = btnUpload;
    this.bulkInput = bulkInput;
    this.bulkRadar = bulkRadar;
    this.bulkSummary = bulkSummary;
    this.foundCount = foundCount;
    this.foundEmpty = foundEmpty;
    this.missingCount = missingCount;
    this.missingEmpty = missingEmpty;
    this.proximityPill = proximityPill;
    this.radarCore = radarCore;
    this.radarStatus = radarStatus;
    this.ring2 = ring2;
    this.ring3 = ring3;
    this.rssiMeter = rssiMeter;
    this.rvFound = rvFound;
    this.rvMissing = rvMissing;
    this.sectionBulk = sectionBulk;
    this.sectionIndividual = sectionIndividual;
    this.segBulk = segBulk;
    this.segIndividual = segIndividual;
    this.statCount = statCount;
    this.statFound = statFound;
    this.statRssi = statRssi;
    this.targetEpc = targetEpc;
    this.targetInput = targetInput;
    this.toggleBeep = toggleBeep;
    this.toggleLed = toggleLed;
    this.toggleVibrate = toggleVibrate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTestingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params; attach is
    // always false here because attaching during inflation would make inflate return the parent
    // rather than the layout root, and bind must get the layout root.
    View root = inflater.inflate(R.layout.fragment_testing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown with the
    // inflated root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentTestingBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error thrown after the block.
    int id;
    // id is declared outside the labeled block so it still holds the failing ID after a break. For
    // example, if btn_bulk_clear is found but btn_collapse_found is not, id is left as
    // R.id.btn_collapse_found and the message names that view. Lookups stop at the first failure,
    // so only one missing view is reported per call even when several are absent.
    missingId: {
      id = R.id.btn_bulk_clear;
      // The return type of findChildViewById is inferred from the local variable, so a view of the
      // wrong class under this ID throws a ClassCastException here instead of yielding null.
      TextView btnBulkClear = ViewBindings.findChildViewById(rootView, id);
      if (btnBulkClear == null) {
        break missingId;
      }

      id = R.id.btn_collapse_found;
      TextView btnCollapseFound = ViewBindings.findChildViewById(rootView, id);
      if (btnCollapseFound == null) {
        break missingId;
      }

      id = R.id.btn_collapse_missing;
      TextView btnCollapseMissing = ViewBindings.findChildViewById(rootView, id);
      if (btnCollapseMissing == null) {
        break missingId;
      }

      id = R.id.btn_expand_found;
      TextView btnExpandFound = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandFound == null) {
        break missingId;
      }

      id = R.id.btn_expand_missing;
      TextView btnExpandMissing = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandMissing == null) {
        break missingId;
      }

      id = R.id.btn_load_list;
      TextView btnLoadList = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadList == null) {
        break missingId;
      }

      id = R.id.btn_scan_bulk;
      TextView btnScanBulk = ViewBindings.findChildViewById(rootView, id);
      if (btnScanBulk == null) {
        break missingId;
      }

      id = R.id.btn_scan_individual;
      TextView btnScanIndividual = ViewBindings.findChildViewById(rootView, id);
      if (btnScanIndividual == null) {
        break missingId;
      }

      id = R.id.btn_set_target;
      TextView btnSetTarget = ViewBindings.findChildViewById(rootView, id);
      if (btnSetTarget == null) {
        break missingId;
      }

      id = R.id.btn_upload;
      TextView btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.bulk_input;
      EditText bulkInput = ViewBindings.findChildViewById(rootView, id);
      if (bulkInput == null) {
        break missingId;
      }

      id = R.id.bulk_radar;
      RadarView bulkRadar = ViewBindings.findChildViewById(rootView, id);
      if (bulkRadar == null) {
        break missingId;
      }

      id = R.id.bulk_summary;
      TextView bulkSummary = ViewBindings.findChildViewById(rootView, id);
      if (bulkSummary == null) {
        break missingId;
      }

      id = R.id.found_count;
      TextView foundCount = ViewBindings.findChildViewById(rootView, id);
      if (foundCount == null) {
        break missingId;
      }

      id = R.id.found_empty;
      TextView foundEmpty = ViewBindings.findChildViewById(rootView, id);
      if (foundEmpty == null) {
        break missingId;
      }

      id = R.id.missing_count;
      TextView missingCount = ViewBindings.findChildViewById(rootView, id);
      if (missingCount == null) {
        break missingId;
      }

      id = R.id.missing_empty;
      TextView missingEmpty = ViewBindings.findChildViewById(rootView, id);
      if (missingEmpty == null) {
        break missingId;
      }

      id = R.id.proximity_pill;
      TextView proximityPill = ViewBindings.findChildViewById(rootView, id);
      if (proximityPill == null) {
        break missingId;
      }

      id = R.id.radar_core;
      // Assigned to View, so this lookup accepts any view class under radar_core and fails only
      // when the ID is absent.
      View radarCore = ViewBindings.findChildViewById(rootView, id);
      if (radarCore == null) {
        break missingId;
      }

      id = R.id.radar_status;
      TextView radarStatus = ViewBindings.findChildViewById(rootView, id);
      if (radarStatus == null) {
        break missingId;
      }

      id = R.id.ring2;
      ImageView ring2 = ViewBindings.findChildViewById(rootView, id);
      if (ring2 == null) {
        break missingId;
      }

      id = R.id.ring3;
      ImageView ring3 = ViewBindings.findChildViewById(rootView, id);
      if (ring3 == null) {
        break missingId;
      }

      id = R.id.rssi_meter;
      ProgressBar rssiMeter = ViewBindings.findChildViewById(rootView, id);
      if (rssiMeter == null) {
        break missingId;
      }

      id = R.id.rv_found;
      RecyclerView rvFound = ViewBindings.findChildViewById(rootView, id);
      if (rvFound == null) {
        break missingId;
      }

      id = R.id.rv_missing;
      RecyclerView rvMissing = ViewBindings.findChildViewById(rootView, id);
      if (rvMissing == null) {
        break missingId;
      }

      id = R.id.section_bulk;
      ScrollView sectionBulk = ViewBindings.findChildViewById(rootView, id);
      if (sectionBulk == null) {
        break missingId;
      }

      id = R.id.section_individual;
      ScrollView sectionIndividual = ViewBindings.findChildViewById(rootView, id);
      if (sectionIndividual == null) {
        break missingId;
      }

      id = R.id.seg_bulk;
      TextView segBulk = ViewBindings.findChildViewById(rootView, id);
      if (segBulk == null) {
        break missingId;
      }

      id = R.id.seg_individual;
      TextView segIndividual = ViewBindings.findChildViewById(rootView, id);
      if (segIndividual == null) {
        break missingId;
      }

      id = R.id.stat_count;
      TextView statCount = ViewBindings.findChildViewById(rootView, id);
      if (statCount == null) {
        break missingId;
      }

      id = R.id.stat_found;
      TextView statFound = ViewBindings.findChildViewById(rootView, id);
      if (statFound == null) {
        break missingId;
      }

      id = R.id.stat_rssi;
      TextView statRssi = ViewBindings.findChildViewById(rootView, id);
      if (statRssi == null) {
        break missingId;
      }

      id = R.id.target_epc;
      TextView targetEpc = ViewBindings.findChildViewById(rootView, id);
      if (targetEpc == null) {
        break missingId;
      }

      id = R.id.target_input;
      EditText targetInput = ViewBindings.findChildViewById(rootView, id);
      if (targetInput == null) {
        break missingId;
      }

      id = R.id.toggle_beep;
      ImageView toggleBeep = ViewBindings.findChildViewById(rootView, id);
      if (toggleBeep == null) {
        break missingId;
      }

      id = R.id.toggle_led;
      ImageView toggleLed = ViewBindings.findChildViewById(rootView, id);
      if (toggleLed == null) {
        break missingId;
      }

      id = R.id.toggle_vibrate;
      ImageView toggleVibrate = ViewBindings.findChildViewById(rootView, id);
      if (toggleVibrate == null) {
        break missingId;
      }

      // Reached only when all 37 lookups returned non-null; the root cast to LinearLayout happens
      // here, after the lookups.
      return new FragmentTestingBinding((LinearLayout) rootView, btnBulkClear, btnCollapseFound,
          btnCollapseMissing, btnExpandFound, btnExpandMissing, btnLoadList, btnScanBulk,
          btnScanIndividual, btnSetTarget, btnUpload, bulkInput, bulkRadar, bulkSummary, foundCount,
          foundEmpty, missingCount, missingEmpty, proximityPill, radarCore, radarStatus, ring2,
          ring3, rssiMeter, rvFound, rvMissing, sectionBulk, sectionIndividual, segBulk,
          segIndividual, statCount, statFound, statRssi, targetEpc, targetInput, toggleBeep,
          toggleLed, toggleVibrate);
    }
    // Turns the numeric ID into a readable name for the message, for example
    // "in.mitazo.uhf:id/btn_upload".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on bind's return value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
