/*
 * Binds a layout rooted in a LinearLayout to typed, final references for its 25 identified child
 * views, including three kinds of chart views from the app's chart package, a RecyclerView and a
 * ScrollView. inflate builds R.layout.fragment_custom_scan and passes its root to bind, which
 * resolves each ID in declaration order. Only when every lookup returns a view does bind call the
 * private constructor; the first miss throws with that view's resource name. The instance stores
 * no state beyond these references.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;
import in.mitazo.uhf.ui.custom.charts.BarChartView;
import in.mitazo.uhf.ui.custom.charts.LineChartView;
import in.mitazo.uhf.ui.custom.charts.PieChartView;

/**
 * The private constructor is reached only through bind, so every instance holds a full set of
 * non-null views.
 */
public final class FragmentCustomScanBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; bind casts it to LinearLayout, so any other root type fails
   * there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnExport;

  @NonNull
  public final TextView btnFoundFilter;

  @NonNull
  public final ImageView btnImport;

  @NonNull
  public final TextView btnImportEmpty;

  /**
   * Typed as LinearLayout, so a plain layout container with this ID is bound rather than a button
   * widget.
   */
  @NonNull
  public final LinearLayout btnPower;

  @NonNull
  public final ImageView btnScan;

  /**
   * Chart fields must match the class used in the layout exactly; a view of another class under
   * the same ID throws ClassCastException in bind.
   */
  @NonNull
  public final PieChartView chartCompletion;

  @NonNull
  public final BarChartView chartCounts;

  @NonNull
  public final BarChartView chartMissing;

  @NonNull
  public final PieChartView chartMix;

  @NonNull
  public final BarChartView chartProgress;

  @NonNull
  public final LineChartView chartProgressLine;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView missingText;

  /**
   * A ScrollView, while paneScan is a LinearLayout; each is bound with its own declared type.
   */
  @NonNull
  public final ScrollView paneDash;

  @NonNull
  public final LinearLayout paneScan;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView scanPowerVal;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView segDash;

  @NonNull
  public final TextView segScan;

  @NonNull
  public final TextView sheetName;

  @NonNull
  public final Spinner spGroupBy;

  @NonNull
  public final TextView statusPill;

  /**
   * Assigns each argument to its field unchanged; bind must pass arguments in this exact order,
   * since a swap between views of the same type would go unnoticed at compile time.
   */
  private FragmentCustomScanBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnExport,
      @NonNull TextView btnFoundFilter, @NonNull ImageView btnImport,
      @NonNull TextView btnImportEmpty, @NonNull LinearLayout btnPower, @NonNull ImageView btnScan,
      @NonNull PieChartView chartCompletion, @NonNull BarChartView chartCounts,
      @NonNull BarChartView chartMissing, @NonNull PieChartView chartMix,
      @NonNull BarChartView chartProgress, @NonNull LineChartView chartProgressLine,
      @NonNull LinearLayout emptyState, @NonNull RecyclerView itemList,
      @NonNull TextView missingText, @NonNull ScrollView paneDash, @NonNull LinearLayout paneScan,
      @NonNull TextView progressText, @NonNull TextView scanPowerVal,
      @NonNull EditText searchInput, @NonNull TextView segDash, @NonNull TextView segScan,
      @NonNull TextView sheetName, @NonNull Spinner spGroupBy, @NonNull TextView statusPill) {
    this.rootView = rootView;
    this.btnExport = btnExport;
    this.btnFoundFilter = btnFoundFilter;
    this.btnImport = btnImport;
    this.btnImportEmpty = btnImportEmpty;
    this.btnPower = btnPower;
    this.btnScan = btnScan;
    this.chartCompletion = chartCompletion;
    this.chartCounts = chartCounts;
    this.chartMissing = chartMissing;
    this.chartMix = chartMix;
    this.chartProgress = chartProgress;
    this.chartProgressLine = chartProgressLine;
    this.emptyState = emptyState;
    this.itemList = itemList;
    this.missingText = missingText;
    this.paneDash = paneDash;
    this.paneScan = paneScan;
    this.progressText = progressText;
    this.scanPowerVal = scanPowerVal;
    this.searchInput = searchInput;
    this.segDash = segDash;
    this.segScan = segScan;
    this.sheetName = sheetName;
    this.spGroupBy = spGroupBy;
    this.statusPill = statusPill;
  }

  /**
   * Gives back the stored root, the same view that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static FragmentCustomScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent; with null it fails on addView.
   */
  @NonNull
  public static FragmentCustomScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only lends layout params, and attaching
    // happens below so bind always sees the inflated root.
    View root = inflater.inflate(R.layout.fragment_custom_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves all 25 child IDs under rootView in order and returns a binding only if none is
   * missing.
   */
  @NonNull
  public static FragmentCustomScanBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out so its ID can be reported.
    int id;
    // A break from this block jumps past the return straight to the error path, with id holding
    // the failing lookup.
    missingId: {
      // id tracks the lookup in progress; if item_list were missing, the thirteen lookups before
      // it succeed, id is R.id.item_list when the block exits, and that name appears in the
      // exception.
      id = R.id.btn_export;
      ImageView btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btn_found_filter;
      TextView btnFoundFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFoundFilter == null) {
        break missingId;
      }

      id = R.id.btn_import;
      ImageView btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.btn_import_empty;
      TextView btnImportEmpty = ViewBindings.findChildViewById(rootView, id);
      if (btnImportEmpty == null) {
        break missingId;
      }

      id = R.id.btn_power;
      LinearLayout btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      ImageView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.chart_completion;
      PieChartView chartCompletion = ViewBindings.findChildViewById(rootView, id);
      if (chartCompletion == null) {
        break missingId;
      }

      id = R.id.chart_counts;
      BarChartView chartCounts = ViewBindings.findChildViewById(rootView, id);
      if (chartCounts == null) {
        break missingId;
      }

      id = R.id.chart_missing;
      BarChartView chartMissing = ViewBindings.findChildViewById(rootView, id);
      if (chartMissing == null) {
        break missingId;
      }

      id = R.id.chart_mix;
      PieChartView chartMix = ViewBindings.findChildViewById(rootView, id);
      if (chartMix == null) {
        break missingId;
      }

      id = R.id.chart_progress;
      BarChartView chartProgress = ViewBindings.findChildViewById(rootView, id);
      if (chartProgress == null) {
        break missingId;
      }

      id = R.id.chart_progress_line;
      LineChartView chartProgressLine = ViewBindings.findChildViewById(rootView, id);
      if (chartProgressLine == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.missing_text;
      TextView missingText = ViewBindings.findChildViewById(rootView, id);
      if (missingText == null) {
        break missingId;
      }

      id = R.id.pane_dash;
      ScrollView paneDash = ViewBindings.findChildViewById(rootView, id);
      if (paneDash == null) {
        break missingId;
      }

      id = R.id.pane_scan;
      LinearLayout paneScan = ViewBindings.findChildViewById(rootView, id);
      if (paneScan == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.scan_power_val;
      TextView scanPowerVal = ViewBindings.findChildViewById(rootView, id);
      if (scanPowerVal == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.seg_dash;
      TextView segDash = ViewBindings.findChildViewById(rootView, id);
      if (segDash == null) {
        break missingId;
      }

      id = R.id.seg_scan;
      TextView segScan = ViewBindings.findChildViewById(rootView, id);
      if (segScan == null) {
        break missingId;
      }

      id = R.id.sheet_name;
      TextView sheetName = ViewBindings.findChildViewById(rootView, id);
      if (sheetName == null) {
        break missingId;
      }

      id = R.id.sp_group_by;
      Spinner spGroupBy = ViewBindings.findChildViewById(rootView, id);
      if (spGroupBy == null) {
        break missingId;
      }

      id = R.id.status_pill;
      TextView statusPill = ViewBindings.findChildViewById(rootView, id);
      if (statusPill == null) {
        break missingId;
      }

      // Runs only after all 25 lookups succeed; rootView is cast here without a prior type check.
      return new FragmentCustomScanBinding((LinearLayout) rootView, btnExport, btnFoundFilter,
          btnImport, btnImportEmpty, btnPower, btnScan, chartCompletion, chartCounts, chartMissing,
          chartMix, chartProgress, chartProgressLine, emptyState, itemList, missingText, paneDash,
          paneScan, progressText, scanPowerVal, searchInput, segDash, segScan, sheetName,
          spGroupBy, statusPill);
    }
    // getResourceName turns the numeric ID into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view fails immediately with the name of the first missing ID; later IDs
    // are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
