/*
 * Binds the views of the activity_aisense layout into one object of typed, non-null fields, so
 * callers reach each widget without repeated lookups. Either inflate overload loads the layout and
 * hands its root to bind. bind looks up every required child id below that root and throws as soon
 * as one is absent. It then passes all thirty-one found views, plus the root, to the private
 * constructor. The widgets fall into header, home, scenario, sweep, results and footer groups, and
 * each section is held both as its LinearLayout container and as its children. Every field is
 * final and assigned once, so a binding reflects exactly one inflation of the layout.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;

/**
 * ViewBinding for activity_aisense.xml.
 */
public final class ActivityAisenseBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the view handed to bind, cast to LinearLayout, so it is the
     * outermost view of the layout rather than a child found by id.
     */
    @NonNull private final LinearLayout rootView;
    // Brain header
    @NonNull public final ImageView brainIcon;
    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull public final View brainGlow;
    // Home state
    @NonNull public final LinearLayout sectionHome;
    @NonNull public final TextView homeSummary;
    @NonNull public final TextView homeDetail;
    @NonNull public final TextView homeApplied;
    /**
     * The buttons in this binding are TextViews, so clicks are handled through ordinary View
     * listeners and not through any Button-specific API.
     */
    @NonNull public final TextView btnHomeRevert;
    @NonNull public final TextView btnHomeDelete;
    @NonNull public final TextView btnHomeNew;
    @NonNull public final TextView btnHomeLoad;
    // Scenario
    @NonNull public final LinearLayout sectionScenario;
    /**
     * The spinners are only located here; nothing in this class sets their adapters, entries or
     * selection.
     */
    @NonNull public final Spinner spApplication;
    @NonNull public final Spinner spPopulation;
    @NonNull public final Spinner spDistance;
    @NonNull public final Spinner spEnvironment;
    @NonNull public final Spinner spMotion;
    @NonNull public final TextView btnOptimise;
    // Sweep progress
    @NonNull public final LinearLayout sectionSweep;
    @NonNull public final TextView sweepStatus;
    @NonNull public final TextView sweepSubstatus;
    @NonNull public final ProgressBar sweepProgress;
    @NonNull public final TextView sweepCount;
    @NonNull public final TextView sweepLog;
    // Results
    @NonNull public final LinearLayout sectionResults;
    @NonNull public final TextView resultSummary;
    @NonNull public final TextView resultDetail;
    /**
     * Typed as a LinearLayout, so anything shown in it must be added directly as child views of
     * this container.
     */
    @NonNull public final LinearLayout candidateList;
    // Footer
    @NonNull public final TextView btnRestart;
    @NonNull public final TextView btnApply;
    @NonNull public final TextView btnClose;
    @NonNull public final TextView btnSavePreset;

    /**
     * Private, so instances come only from bind. The parameters follow field declaration order,
     * while bind collects views in alphabetical id order. A new view must therefore be added at
     * the same position in the field list, this parameter list, the assignments and the
     * constructor call in bind.
     */
    private ActivityAisenseBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView brainIcon, @NonNull View brainGlow,
            @NonNull LinearLayout sectionHome, @NonNull TextView homeSummary,
            @NonNull TextView homeDetail, @NonNull TextView homeApplied,
            @NonNull TextView btnHomeRevert, @NonNull TextView btnHomeDelete,
            @NonNull TextView btnHomeNew, @NonNull TextView btnHomeLoad,
            @NonNull LinearLayout sectionScenario, @NonNull Spinner spApplication,
            @NonNull Spinner spPopulation, @NonNull Spinner spDistance,
            @NonNull Spinner spEnvironment, @NonNull Spinner spMotion,
            @NonNull TextView btnOptimise,
            @NonNull LinearLayout sectionSweep, @NonNull TextView sweepStatus,
            @NonNull TextView sweepSubstatus, @NonNull ProgressBar sweepProgress,
            @NonNull TextView sweepCount, @NonNull TextView sweepLog,
            @NonNull LinearLayout sectionResults, @NonNull TextView resultSummary,
            @NonNull TextView resultDetail, @NonNull LinearLayout candidateList,
            @NonNull TextView btnRestart, @NonNull TextView btnApply, @NonNull TextView btnClose, @NonNull TextView btnSavePreset) {
        // Each argument is stored unchanged. The non-null annotations hold because bind throws
        // before reaching this constructor if any view is missing.
        this.rootView = rootView;
        this.brainIcon = brainIcon;
        this.brainGlow = brainGlow;
        this.sectionHome = sectionHome;
        this.homeSummary = homeSummary;
        this.homeDetail = homeDetail;
        this.homeApplied = homeApplied;
        this.btnHomeRevert = btnHomeRevert;
        this.btnHomeDelete = btnHomeDelete;
        this.btnHomeNew = btnHomeNew;
        this.btnHomeLoad = btnHomeLoad;
        this.sectionScenario = sectionScenario;
        this.spApplication = spApplication;
        this.spPopulation = spPopulation;
        this.spDistance = spDistance;
        this.spEnvironment = spEnvironment;
        this.spMotion = spMotion;
        this.btnOptimise = btnOptimise;
        this.sectionSweep = sectionSweep;
        this.sweepStatus = sweepStatus;
        this.sweepSubstatus = sweepSubstatus;
        this.sweepProgress = sweepProgress;
        this.sweepCount = sweepCount;
        this.sweepLog = sweepLog;
        this.sectionResults = sectionResults;
        this.resultSummary = resultSummary;
        this.resultDetail = resultDetail;
        this.candidateList = candidateList;
        this.btnRestart = btnRestart;
        this.btnApply = btnApply;
        this.btnClose = btnClose;
        this.btnSavePreset = btnSavePreset;
    }

    /**
     * Returns the view given to bind, which is the view to pass to setContentView or to attach
     * elsewhere.
     */
    @Override @NonNull public LinearLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent, so the layout params written on the root in XML are not applied,
     * and the result is left unattached for the caller to place.
     */
    @NonNull public static ActivityAisenseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because parent.addView is called
     * otherwise.
     */
    @NonNull public static ActivityAisenseBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, even when attachToParent is true. Passing
        // parent still lets it supply layout params for the root. Attaching separately through
        // addView means bind always receives the layout root, never the parent that LayoutInflater
        // returns when it attaches itself.
        View root = inflater.inflate(R.layout.activity_aisense, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the resource of the first required id that is not found.
     * It throws ClassCastException if rootView is not a LinearLayout, or if a found view is not
     * the widget type its local variable declares.
     */
    @NonNull public static ActivityAisenseBinding bind(@NonNull View rootView) {
        // Reused for every lookup, so a failure message resolves the id that was just tried.
        // getResourceName turns that number into a readable package:type/name string.
        int id;
        id = R.id.brain_glow;
        // findChildViewById searches the children of rootView, not rootView itself, and returns
        // null when no descendant has the id.
        View brainGlow = ViewBindings.findChildViewById(rootView, id);
        // Ids are checked in alphabetical order. If brain_glow and sweep_log were both missing,
        // only brain_glow would be reported, because the first throw ends bind.
        if (brainGlow == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.brain_icon;
        ImageView brainIcon = ViewBindings.findChildViewById(rootView, id);
        if (brainIcon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btn_apply;
        TextView btnApply = ViewBindings.findChildViewById(rootView, id);
        if (btnApply == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btn_close;
        TextView btnClose = ViewBindings.findChildViewById(rootView, id);
        if (btnClose == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btn_home_delete;
        TextView btnHomeDelete = ViewBindings.findChildViewById(rootView, id);
        if (btnHomeDelete == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btn_home_load;
        TextView btnHomeLoad = ViewBindings.findChildViewById(rootView, id);
        if (btnHomeLoad == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btn_home_new;
        TextView btnHomeNew = ViewBindings.findChildViewById(rootView, id);
        if (btnHomeNew == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btn_home_revert;
        TextView btnHomeRevert = ViewBindings.findChildViewById(rootView, id);
        if (btnHomeRevert == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btn_optimise;
        TextView btnOptimise = ViewBindings.findChildViewById(rootView, id);
        if (btnOptimise == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btn_restart;
        TextView btnRestart = ViewBindings.findChildViewById(rootView, id);
        if (btnRestart == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btn_save_preset;
        TextView btnSavePreset = ViewBindings.findChildViewById(rootView, id);
        if (btnSavePreset == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.candidate_list;
        LinearLayout candidateList = ViewBindings.findChildViewById(rootView, id);
        if (candidateList == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.home_applied;
        TextView homeApplied = ViewBindings.findChildViewById(rootView, id);
        if (homeApplied == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.home_detail;
        TextView homeDetail = ViewBindings.findChildViewById(rootView, id);
        if (homeDetail == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.home_summary;
        TextView homeSummary = ViewBindings.findChildViewById(rootView, id);
        if (homeSummary == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.result_detail;
        TextView resultDetail = ViewBindings.findChildViewById(rootView, id);
        if (resultDetail == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.result_summary;
        TextView resultSummary = ViewBindings.findChildViewById(rootView, id);
        if (resultSummary == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.section_home;
        LinearLayout sectionHome = ViewBindings.findChildViewById(rootView, id);
        if (sectionHome == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.section_results;
        LinearLayout sectionResults = ViewBindings.findChildViewById(rootView, id);
        if (sectionResults == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.section_scenario;
        LinearLayout sectionScenario = ViewBindings.findChildViewById(rootView, id);
        if (sectionScenario == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.section_sweep;
        LinearLayout sectionSweep = ViewBindings.findChildViewById(rootView, id);
        if (sectionSweep == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // The five spinner lookups run in alphabetical order (application, distance, environment,
        // motion, population), which is not the order they are passed to the constructor.
        id = R.id.sp_application;
        Spinner spApplication = ViewBindings.findChildViewById(rootView, id);
        if (spApplication == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.sp_distance;
        Spinner spDistance = ViewBindings.findChildViewById(rootView, id);
        if (spDistance == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.sp_environment;
        Spinner spEnvironment = ViewBindings.findChildViewById(rootView, id);
        if (spEnvironment == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.sp_motion;
        Spinner spMotion = ViewBindings.findChildViewById(rootView, id);
        if (spMotion == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.sp_population;
        Spinner spPopulation = ViewBindings.findChildViewById(rootView, id);
        if (spPopulation == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.sweep_count;
        TextView sweepCount = ViewBindings.findChildViewById(rootView, id);
        if (sweepCount == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.sweep_log;
        TextView sweepLog = ViewBindings.findChildViewById(rootView, id);
        if (sweepLog == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // The only ProgressBar in the binding. A view with this id but a different class fails at
        // this assignment with ClassCastException rather than with the missing-view message.
        id = R.id.sweep_progress;
        ProgressBar sweepProgress = ViewBindings.findChildViewById(rootView, id);
        if (sweepProgress == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.sweep_status;
        TextView sweepStatus = ViewBindings.findChildViewById(rootView, id);
        if (sweepStatus == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.sweep_substatus;
        TextView sweepSubstatus = ViewBindings.findChildViewById(rootView, id);
        if (sweepSubstatus == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // Arguments are reordered here from lookup order to constructor order. The cast of
        // rootView is what requires the layout root to be a LinearLayout.
        return new ActivityAisenseBinding(
                (LinearLayout) rootView,
                brainIcon,
                brainGlow,
                sectionHome,
                homeSummary,
                homeDetail,
                homeApplied,
                btnHomeRevert,
                btnHomeDelete,
                btnHomeNew,
                btnHomeLoad,
                sectionScenario,
                spApplication,
                spPopulation,
                spDistance,
                spEnvironment,
                spMotion,
                btnOptimise,
                sectionSweep,
                sweepStatus,
                sweepSubstatus,
                sweepProgress,
                sweepCount,
                sweepLog,
                sectionResults,
                resultSummary,
                resultDetail,
                candidateList,
                btnRestart,
                btnApply,
                btnClose,
                btnSavePreset);
    }
}
