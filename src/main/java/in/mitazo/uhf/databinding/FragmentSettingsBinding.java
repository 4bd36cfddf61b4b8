/*
 * Wraps the settings screen layout by pairing each view that has an id with a typed final field,
 * so callers reach every control without repeated lookups. The one-argument inflate delegates to
 * the three-argument inflate. That method inflates R.layout.fragment_settings, optionally adds the
 * result to a parent, then hands the root to bind. bind looks up every id in a fixed order and
 * either builds an instance holding all the views or throws, naming the first id it could not
 * find. Instances never change after construction, and getRoot exposes the top-level LinearLayout
 * to use as the screen's content.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

import in.mitazo.uhf.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Top-level view of the layout, cast to LinearLayout in bind and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertEvery;

  @NonNull
  public final TextView alertUnique;

  @NonNull
  public final TextView beepMsValue;

  @NonNull
  public final TextView beepVolValue;

  /**
   * The buttons here are typed as plain TextView, so click handling goes through
   * View.setOnClickListener rather than any Button-specific API.
   */
  @NonNull
  public final TextView btnAccessibility;

  @NonNull
  public final TextView btnClearSessions;

  @NonNull
  public final TextView btnResetDefaults;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView btnTestFeedback;

  /**
   * These EditText fields hold free text. Any number parsing or validation of their contents is up
   * to the caller, since nothing here constrains it.
   */
  @NonNull
  public final EditText fieldLedAddr;

  @NonNull
  public final EditText fieldLedLen;

  @NonNull
  public final EditText fieldPrefix;

  @NonNull
  public final EditText fieldWebhook;

  /**
   * Typed as LinearLayout rather than View, so callers can add or remove child rows with ViewGroup
   * methods without casting.
   */
  @NonNull
  public final LinearLayout fieldsContainer;

  @NonNull
  public final TextView fieldsPreview;

  @NonNull
  public final TextView ledHint;

  @NonNull
  public final TextView powerValue;

  @NonNull
  public final LinearLayout rowWebhook;

  @NonNull
  public final TextView secAcq;

  @NonNull
  public final TextView secAppearance;

  @NonNull
  public final TextView secData;

  @NonNull
  public final TextView secFeedback;

  @NonNull
  public final TextView secLed;

  @NonNull
  public final TextView secReader;

  @NonNull
  public final TextView secWedge;

  /**
   * Container layouts for each section of the screen; the sec* TextViews above are separate views
   * with their own ids.
   */
  @NonNull
  public final LinearLayout sectionAcq;

  @NonNull
  public final LinearLayout sectionAppearance;

  @NonNull
  public final LinearLayout sectionData;

  @NonNull
  public final LinearLayout sectionFeedback;

  @NonNull
  public final LinearLayout sectionLed;

  @NonNull
  public final LinearLayout sectionReader;

  @NonNull
  public final LinearLayout sectionWedge;

  /**
   * SeekBar progress is an int between the bar's minimum and maximum. Turning that into a value
   * such as a duration or power level is left to the caller.
   */
  @NonNull
  public final SeekBar seekBeepMs;

  @NonNull
  public final SeekBar seekBeepVol;

  @NonNull
  public final SeekBar seekPower;

  @NonNull
  public final LinearLayout sourcesContainer;

  /**
   * A Spinner shows no entries until the caller sets an adapter; selection is then read through
   * getSelectedItemPosition or getSelectedItem.
   */
  @NonNull
  public final Spinner spLedBank;

  @NonNull
  public final Spinner spRegion;

  @NonNull
  public final Spinner spSession;

  @NonNull
  public final Spinner spSuffix;

  @NonNull
  public final Spinner spTarget;

  @NonNull
  public final Spinner spTrigger;

  /**
   * MaterialSwitch is a CompoundButton, so its state is read with isChecked and watched with
   * setOnCheckedChangeListener.
   */
  @NonNull
  public final MaterialSwitch swAuto;

  @NonNull
  public final MaterialSwitch swAutostart;

  @NonNull
  public final MaterialSwitch swBeep;

  @NonNull
  public final MaterialSwitch swHaptics;

  @NonNull
  public final MaterialSwitch swKeyboard;

  @NonNull
  public final MaterialSwitch swLed;

  @NonNull
  public final MaterialSwitch swScanner;

  /**
   * Theme choices are three separate TextViews rather than a radio group, so the caller must keep
   * track of which one is selected.
   */
  @NonNull
  public final TextView themeDark;

  @NonNull
  public final TextView themeLight;

  @NonNull
  public final TextView themeSystem;

  @NonNull
  public final TextView versionText;

  /**
   * The vibration choices work the same way as the theme choices: four independent TextViews with
   * no built-in exclusivity.
   */
  @NonNull
  public final TextView vibLight;

  @NonNull
  public final TextView vibNormal;

  @NonNull
  public final TextView vibOff;

  @NonNull
  public final TextView vibStrong;

  /**
   * Arguments are positional, and most share the type TextView or LinearLayout. If two are swapped
   * here or in bind's call, the code still compiles but the fields point at the wrong views. Keep
   * this parameter order identical to the argument list in bind.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView alertEvery,
      @NonNull TextView alertUnique, @NonNull TextView beepMsValue, @NonNull TextView beepVolValue,
      @NonNull TextView btnAccessibility, @NonNull TextView btnClearSessions,
      @NonNull TextView btnResetDefaults, @NonNull TextView btnSave, @NonNull TextView btnTestFeedback,
      @NonNull EditText fieldLedAddr, @NonNull EditText fieldLedLen, @NonNull EditText fieldPrefix,
      @NonNull EditText fieldWebhook, @NonNull LinearLayout fieldsContainer,
      @NonNull TextView fieldsPreview, @NonNull TextView ledHint, @NonNull TextView powerValue,
      @NonNull LinearLayout rowWebhook, @NonNull TextView secAcq, @NonNull TextView secAppearance,
      @NonNull TextView secData, @NonNull TextView secFeedback, @NonNull TextView secLed,
      @NonNull TextView secReader, @NonNull TextView secWedge, @NonNull LinearLayout sectionAcq,
      @NonNull LinearLayout sectionAppearance, @NonNull LinearLayout sectionData,
      @NonNull LinearLayout sectionFeedback, @NonNull LinearLayout sectionLed,
      @NonNull LinearLayout sectionReader, @NonNull LinearLayout sectionWedge,
      @NonNull SeekBar seekBeepMs, @NonNull SeekBar seekBeepVol, @NonNull SeekBar seekPower,
      @NonNull LinearLayout sourcesContainer, @NonNull Spinner spLedBank, @NonNull Spinner spRegion,
      @NonNull Spinner spSession, @NonNull Spinner spSuffix, @NonNull Spinner spTarget,
      @NonNull Spinner spTrigger, @NonNull MaterialSwitch swAuto, @NonNull MaterialSwitch swAutostart,
      @NonNull MaterialSwitch swBeep, @NonNull MaterialSwitch swHaptics,
      @NonNull MaterialSwitch swKeyboard, @NonNull MaterialSwitch swLed,
      @NonNull MaterialSwitch swScanner, @NonNull TextView themeDark, @NonNull TextView themeLight,
      @NonNull TextView themeSystem, @NonNull TextView versionText, @NonNull TextView vibLight,
      @NonNull TextView vibNormal, @NonNull TextView vibOff, @NonNull TextView vibStrong) {
    // Stores the references as given, with no copying or checks; bind has already rejected nulls.
    this.rootView = rootView;
    this.alertEvery = alertEvery;
    this.alertUnique = alertUnique;
    this.beepMsValue = beepMsValue;
    this.beepVolValue = beepVolValue;
    this.btnAccessibility = btnAccessibility;
    this.btnClearSessions = btnClearSessions;
    this.btnResetDefaults = btnResetDefaults;
    this.btnSave = btnSave;
    this.btnTestFeedback = btnTestFeedback;
    this.fieldLedAddr = fieldLedAddr;
    this.fieldLedLen = fieldLedLen;
    this.fieldPrefix = fieldPrefix;
    this.fieldWebhook = fieldWebhook;
    this.fieldsContainer = fieldsContainer;
    this.fieldsPreview = fieldsPreview;
    this.ledHint = ledHint;
    this.powerValue = powerValue;
    this.rowWebhook = rowWebhook;
    this.secAcq = secAcq;
    this.secAppearance = secAppearance;
    this.secData = secData;
    this.secFeedback = secFeedback;
    this.secLed = secLed;
    this.secReader = secReader;
    this.secWedge = secWedge;
    this.sectionAcq = sectionAcq;
    this.sectionAppearance = sectionAppearance;
    this.sectionData = sectionData;
    this.sectionFeedback = sectionFeedback;
    this.sectionLed = sectionLed;
    this.sectionReader = sectionReader;
    this.sectionWedge = sectionWedge;
    this.seekBeepMs = seekBeepMs;
    this.seekBeepVol = seekBeepVol;
    this.seekPower = seekPower;
    this.sourcesContainer = sourcesContainer;
    this.spLedBank = spLedBank;
    this.spRegion = spRegion;
    this.spSession = spSession;
    this.spSuffix = spSuffix;
    this.spTarget = spTarget;
    this.spTrigger = spTrigger;
    this.swAuto = swAuto;
    this.swAutostart = swAutostart;
    this.swBeep = swBeep;
    this.swHaptics = swHaptics;
    this.swKeyboard = swKeyboard;
    this.swLed = swLed;
    this.swScanner = swScanner;
    this.themeDark = themeDark;
    this.themeLight = themeLight;
    this.themeSystem = themeSystem;
    this.versionText = versionText;
    this.vibLight = vibLight;
    this.vibNormal = vibNormal;
    this.vibOff = vibOff;
    this.vibStrong = vibStrong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching. With true, LayoutInflater returns
    // the parent instead of the inflated root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching is done manually after inflation, so the value handed to bind is always the
    // layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends here, so a missing view fails the same way whether the caller
    // inflates or binds an existing view.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each failed lookup exit with one break. For example, if alert_every
    // is found but alert_unique is not, id holds R.id.alert_unique when the break happens, and the
    // exception message names that id.
    missingId: {
      // id is assigned before each lookup so that, on a break, it already names the view that
      // failed. Moving the assignment after the lookup would report the previous id instead.
      id = R.id.alert_every;
      // findChildViewById is generic. If a view with this id exists but has a different class, the
      // implicit cast on assignment throws ClassCastException instead of taking the missing-view
      // path.
      TextView alertEvery = ViewBindings.findChildViewById(rootView, id);
      if (alertEvery == null) {
        break missingId;
      }

      id = R.id.alert_unique;
      TextView alertUnique = ViewBindings.findChildViewById(rootView, id);
      if (alertUnique == null) {
        break missingId;
      }

      id = R.id.beep_ms_value;
      TextView beepMsValue = ViewBindings.findChildViewById(rootView, id);
      if (beepMsValue == null) {
        break missingId;
      }

      id = R.id.beep_vol_value;
      TextView beepVolValue = ViewBindings.findChildViewById(rootView, id);
      if (beepVolValue == null) {
        break missingId;
      }

      id = R.id.btn_accessibility;
      TextView btnAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (btnAccessibility == null) {
        break missingId;
      }

      id = R.id.btn_clear_sessions;
      TextView btnClearSessions = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSessions == null) {
        break missingId;
      }

      id = R.id.btn_reset_defaults;
      TextView btnResetDefaults = ViewBindings.findChildViewById(rootView, id);
      if (btnResetDefaults == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_test_feedback;
      TextView btnTestFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnTestFeedback == null) {
        break missingId;
      }

      // The EditText lookups follow the same pattern. A plain TextView with one of these ids would
      // fail the cast, since TextView is not a subclass of EditText.
      id = R.id.field_led_addr;
      EditText fieldLedAddr = ViewBindings.findChildViewById(rootView, id);
      if (fieldLedAddr == null) {
        break missingId;
      }

      id = R.id.field_led_len;
      EditText fieldLedLen = ViewBindings.findChildViewById(rootView, id);
      if (fieldLedLen == null) {
        break missingId;
      }

      id = R.id.field_prefix;
      EditText fieldPrefix = ViewBindings.findChildViewById(rootView, id);
      if (fieldPrefix == null) {
        break missingId;
      }

      id = R.id.field_webhook;
      EditText fieldWebhook = ViewBindings.findChildViewById(rootView, id);
      if (fieldWebhook == null) {
        break missingId;
      }

      // Container layouts are looked up like leaf views. If one is missing, views nested inside it
      // will also be missing, but only this first id is reported.
      id = R.id.fields_container;
      LinearLayout fieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fieldsContainer == null) {
        break missingId;
      }

      id = R.id.fields_preview;
      TextView fieldsPreview = ViewBindings.findChildViewById(rootView, id);
      if (fieldsPreview == null) {
        break missingId;
      }

      id = R.id.led_hint;
      TextView ledHint = ViewBindings.findChildViewById(rootView, id);
      if (ledHint == null) {
        break missingId;
      }

      id = R.id.power_value;
      TextView powerValue = ViewBindings.findChildViewById(rootView, id);
      if (powerValue == null) {
        break missingId;
      }

      id = R.id.row_webhook;
      LinearLayout rowWebhook = ViewBindings.findChildViewById(rootView, id);
      if (rowWebhook == null) {
        break missingId;
      }

      id = R.id.sec_acq;
      TextView secAcq = ViewBindings.findChildViewById(rootView, id);
      if (secAcq == null) {
        break missingId;
      }

      id = R.id.sec_appearance;
      TextView secAppearance = ViewBindings.findChildViewById(rootView, id);
      if (secAppearance == null) {
        break missingId;
      }

      id = R.id.sec_data;
      TextView secData = ViewBindings.findChildViewById(rootView, id);
      if (secData == null) {
        break missingId;
      }

      id = R.id.sec_feedback;
      TextView secFeedback = ViewBindings.findChildViewById(rootView, id);
      if (secFeedback == null) {
        break missingId;
      }

      id = R.id.sec_led;
      TextView secLed = ViewBindings.findChildViewById(rootView, id);
      if (secLed == null) {
        break missingId;
      }

      id = R.id.sec_reader;
      TextView secReader = ViewBindings.findChildViewById(rootView, id);
      if (secReader == null) {
        break missingId;
      }

      id = R.id.sec_wedge;
      TextView secWedge = ViewBindings.findChildViewById(rootView, id);
      if (secWedge == null) {
        break missingId;
      }

      // Section containers are checked only for presence; their children are reached through the
      // separately bound fields.
      id = R.id.section_acq;
      LinearLayout sectionAcq = ViewBindings.findChildViewById(rootView, id);
      if (sectionAcq == null) {
        break missingId;
      }

      id = R.id.section_appearance;
      LinearLayout sectionAppearance = ViewBindings.findChildViewById(rootView, id);
      if (sectionAppearance == null) {
        break missingId;
      }

      id = R.id.section_data;
      LinearLayout sectionData = ViewBindings.findChildViewById(rootView, id);
      if (sectionData == null) {
        break missingId;
      }

      id = R.id.section_feedback;
      LinearLayout sectionFeedback = ViewBindings.findChildViewById(rootView, id);
      if (sectionFeedback == null) {
        break missingId;
      }

      id = R.id.section_led;
      LinearLayout sectionLed = ViewBindings.findChildViewById(rootView, id);
      if (sectionLed == null) {
        break missingId;
      }

      id = R.id.section_reader;
      LinearLayout sectionReader = ViewBindings.findChildViewById(rootView, id);
      if (sectionReader == null) {
        break missingId;
      }

      id = R.id.section_wedge;
      LinearLayout sectionWedge = ViewBindings.findChildViewById(rootView, id);
      if (sectionWedge == null) {
        break missingId;
      }

      // SeekBar lookups need the exact widget class (or a subclass), not just any ProgressBar.
      id = R.id.seek_beep_ms;
      SeekBar seekBeepMs = ViewBindings.findChildViewById(rootView, id);
      if (seekBeepMs == null) {
        break missingId;
      }

      id = R.id.seek_beep_vol;
      SeekBar seekBeepVol = ViewBindings.findChildViewById(rootView, id);
      if (seekBeepVol == null) {
        break missingId;
      }

      id = R.id.seek_power;
      SeekBar seekPower = ViewBindings.findChildViewById(rootView, id);
      if (seekPower == null) {
        break missingId;
      }

      id = R.id.sources_container;
      LinearLayout sourcesContainer = ViewBindings.findChildViewById(rootView, id);
      if (sourcesContainer == null) {
        break missingId;
      }

      // Spinner lookups run after the containers and seek bars; the order only decides which id is
      // reported when several are missing.
      id = R.id.sp_led_bank;
      Spinner spLedBank = ViewBindings.findChildViewById(rootView, id);
      if (spLedBank == null) {
        break missingId;
      }

      id = R.id.sp_region;
      Spinner spRegion = ViewBindings.findChildViewById(rootView, id);
      if (spRegion == null) {
        break missingId;
      }

      id = R.id.sp_session;
      Spinner spSession = ViewBindings.findChildViewById(rootView, id);
      if (spSession == null) {
        break missingId;
      }

      id = R.id.sp_suffix;
      Spinner spSuffix = ViewBindings.findChildViewById(rootView, id);
      if (spSuffix == null) {
        break missingId;
      }

      id = R.id.sp_target;
      Spinner spTarget = ViewBindings.findChildViewById(rootView, id);
      if (spTarget == null) {
        break missingId;
      }

      id = R.id.sp_trigger;
      Spinner spTrigger = ViewBindings.findChildViewById(rootView, id);
      if (spTrigger == null) {
        break missingId;
      }

      // MaterialSwitch lookups require the Material Components class. A plain Switch or
      // SwitchCompat with this id would fail the cast.
      id = R.id.sw_auto;
      MaterialSwitch swAuto = ViewBindings.findChildViewById(rootView, id);
      if (swAuto == null) {
        break missingId;
      }

      id = R.id.sw_autostart;
      MaterialSwitch swAutostart = ViewBindings.findChildViewById(rootView, id);
      if (swAutostart == null) {
        break missingId;
      }

      id = R.id.sw_beep;
      MaterialSwitch swBeep = ViewBindings.findChildViewById(rootView, id);
      if (swBeep == null) {
        break missingId;
      }

      id = R.id.sw_haptics;
      MaterialSwitch swHaptics = ViewBindings.findChildViewById(rootView, id);
      if (swHaptics == null) {
        break missingId;
      }

      id = R.id.sw_keyboard;
      MaterialSwitch swKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (swKeyboard == null) {
        break missingId;
      }

      id = R.id.sw_led;
      MaterialSwitch swLed = ViewBindings.findChildViewById(rootView, id);
      if (swLed == null) {
        break missingId;
      }

      id = R.id.sw_scanner;
      MaterialSwitch swScanner = ViewBindings.findChildViewById(rootView, id);
      if (swScanner == null) {
        break missingId;
      }

      // The theme and vibration choices are bound as TextViews, so any subclass of TextView in the
      // layout satisfies the lookup.
      id = R.id.theme_dark;
      TextView themeDark = ViewBindings.findChildViewById(rootView, id);
      if (themeDark == null) {
        break missingId;
      }

      id = R.id.theme_light;
      TextView themeLight = ViewBindings.findChildViewById(rootView, id);
      if (themeLight == null) {
        break missingId;
      }

      id = R.id.theme_system;
      TextView themeSystem = ViewBindings.findChildViewById(rootView, id);
      if (themeSystem == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.vib_light;
      TextView vibLight = ViewBindings.findChildViewById(rootView, id);
      if (vibLight == null) {
        break missingId;
      }

      id = R.id.vib_normal;
      TextView vibNormal = ViewBindings.findChildViewById(rootView, id);
      if (vibNormal == null) {
        break missingId;
      }

      id = R.id.vib_off;
      TextView vibOff = ViewBindings.findChildViewById(rootView, id);
      if (vibOff == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all 57 child views were found.
      id = R.id.vib_strong;
      TextView vibStrong = ViewBindings.findChildViewById(rootView, id);
      if (vibStrong == null) {
        break missingId;
      }

      // Casts rootView to LinearLayout, so a root of another type throws ClassCastException here.
      // Arguments follow the constructor's parameter order exactly.
      return new FragmentSettingsBinding((LinearLayout) rootView, alertEvery, alertUnique,
          beepMsValue, beepVolValue, btnAccessibility, btnClearSessions, btnResetDefaults,
          btnSave, btnTestFeedback, fieldLedAddr, fieldLedLen, fieldPrefix, fieldWebhook,
          fieldsContainer, fieldsPreview, ledHint, powerValue, rowWebhook, secAcq,
          secAppearance, secData, secFeedback, secLed, secReader, secWedge, sectionAcq,
          sectionAppearance, sectionData, sectionFeedback, sectionLed, sectionReader,
          sectionWedge, seekBeepMs, seekBeepVol, seekPower, sourcesContainer, spLedBank,
          spRegion, spSession, spSuffix, spTarget, spTrigger, swAuto, swAutostart, swBeep,
          swHaptics, swKeyboard, swLed, swScanner, themeDark, themeLight, themeSystem,
          versionText, vibLight, vibNormal, vibOff, vibStrong);
    }
    // Reached only by a break out of the labeled block, because a full pass returns.
    // getResourceName turns the numeric id into its package:type/entry form, and throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws an unchecked NullPointerException, so callers that let it escape crash at inflate or
    // bind time rather than later, when a field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
