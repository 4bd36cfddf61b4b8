/*
 * Binds a layout whose root is a LinearLayout to typed, final references for each of its 28
 * identified child views, so callers can reach them without their own lookups. The two inflate
 * methods inflate R.layout.fragment_config and hand the result to bind. bind resolves every ID in
 * a fixed order and calls the private constructor only when all of them resolve; otherwise it
 * throws, naming the first ID it could not find. A finished instance holds no other state.
 */
package in.mitazo.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.mitazo.uhf.R;

/**
 * Instances come only from bind, directly or through inflate, so an instance exists only after
 * every listed view was found.
 */
public final class FragmentConfigBinding implements ViewBinding {
  /**
   * The LinearLayout that bind received, exposed through getRoot; the other fields are its
   * descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and non-null because bind passes a view to the constructor only
   * after checking that the lookup did not return null.
   */
  @NonNull
  public final ImageView btnCopyResult;

  @NonNull
  public final TextView btnExecute;

  @NonNull
  public final SeekBar cfgPower;

  @NonNull
  public final TextView cfgPowerVal;

  @NonNull
  public final EditText fieldAddr;

  @NonNull
  public final Spinner fieldArea;

  @NonNull
  public final EditText fieldData;

  @NonNull
  public final EditText fieldLen;

  @NonNull
  public final Spinner fieldLockarea;

  @NonNull
  public final Spinner fieldLocktype;

  @NonNull
  public final EditText fieldPwd;

  @NonNull
  public final TextView fieldResult;

  @NonNull
  public final TextView hintData;

  @NonNull
  public final TextView labelData;

  @NonNull
  public final LinearLayout rowAddrlen;

  @NonNull
  public final LinearLayout rowArea;

  @NonNull
  public final LinearLayout rowData;

  @NonNull
  public final LinearLayout rowLockarea;

  @NonNull
  public final LinearLayout rowLocktype;

  @NonNull
  public final LinearLayout rowPwd;

  @NonNull
  public final LinearLayout rowResult;

  @NonNull
  public final TextView segDestroy;

  @NonNull
  public final TextView segLock;

  @NonNull
  public final TextView segRead;

  @NonNull
  public final TextView segWrite;

  /**
   * Declared as a plain View, so callers get only View methods here unless they cast it
   * themselves.
   */
  @NonNull
  public final View statusDot;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView targetTag;

  /**
   * Stores the views exactly as bind passes them, with no checks of its own; the argument order
   * must match the call in bind one for one, since many parameters share a type and a swap would
   * still compile.
   */
  private FragmentConfigBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnCopyResult,
      @NonNull TextView btnExecute, @NonNull SeekBar cfgPower, @NonNull TextView cfgPowerVal,
      @NonNull EditText fieldAddr, @NonNull Spinner fieldArea, @NonNull EditText fieldData,
      @NonNull EditText fieldLen, @NonNull Spinner fieldLockarea, @NonNull Spinner fieldLocktype,
      @NonNull EditText fieldPwd, @NonNull TextView fieldResult, @NonNull TextView hintData,
      @NonNull TextView labelData, @NonNull LinearLayout rowAddrlen, @NonNull LinearLayout rowArea,
      @NonNull LinearLayout rowData, @NonNull LinearLayout rowLockarea,
      @NonNull LinearLayout rowLocktype, @NonNull LinearLayout rowPwd,
      @NonNull LinearLayout rowResult, @NonNull TextView segDestroy, @NonNull TextView segLock,
      @NonNull TextView segRead, @NonNull TextView segWrite, @NonNull View statusDot,
      @NonNull TextView statusText, @NonNull TextView targetTag) {
    this.rootView = rootView;
    this.btnCopyResult = btnCopyResult;
    this.btnExecute = btnExecute;
    this.cfgPower = cfgPower;
    this.cfgPowerVal = cfgPowerVal;
    this.fieldAddr = fieldAddr;
    this.fieldArea = fieldArea;
    this.fieldData = fieldData;
    this.fieldLen = fieldLen;
    this.fieldLockarea = fieldLockarea;
    this.fieldLocktype = fieldLocktype;
    this.fieldPwd = fieldPwd;
    this.fieldResult = fieldResult;
    this.hintData = hintData;
    this.labelData = labelData;
    this.rowAddrlen = rowAddrlen;
    this.rowArea = rowArea;
    this.rowData = rowData;
    this.rowLockarea = rowLockarea;
    this.rowLocktype = rowLocktype;
    this.rowPwd = rowPwd;
    this.rowResult = rowResult;
    this.segDestroy = segDestroy;
    this.segLock = segLock;
    this.segRead = segRead;
    this.segWrite = segWrite;
    this.statusDot = statusDot;
    this.statusText = statusText;
    this.targetTag = targetTag;
  }

  /**
   * Returns the root held since bind, so repeated calls give the same view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is used for addView without a
   * null check.
   */
  @NonNull
  public static FragmentConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, while a non-null parent still
    // supplies its layout params; attaching is done by hand below so that bind always receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every child by ID beneath rootView and fails on the first one that is missing;
   * rootView must be a LinearLayout or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static FragmentConfigBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out so its ID can be reported.
    int id;
    // Leaving this block early skips the return, so control reaches the throw below with id still
    // set to the lookup that failed.
    missingId: {
      // id is reassigned before each lookup so it always names the latest attempt; if field_len
      // were absent, the ten earlier lookups succeed, id stays at R.id.field_len, and that is the
      // ID reported.
      id = R.id.btn_copy_result;
      // The found view is cast to the local variable's type, so a view with this ID but a
      // different class makes this line throw ClassCastException instead of breaking out.
      ImageView btnCopyResult = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyResult == null) {
        break missingId;
      }

      id = R.id.btn_execute;
      TextView btnExecute = ViewBindings.findChildViewById(rootView, id);
      if (btnExecute == null) {
        break missingId;
      }

      id = R.id.cfg_power;
      SeekBar cfgPower = ViewBindings.findChildViewById(rootView, id);
      if (cfgPower == null) {
        break missingId;
      }

      id = R.id.cfg_power_val;
      TextView cfgPowerVal = ViewBindings.findChildViewById(rootView, id);
      if (cfgPowerVal == null) {
        break missingId;
      }

      id = R.id.field_addr;
      EditText fieldAddr = ViewBindings.findChildViewById(rootView, id);
      if (fieldAddr == null) {
        break missingId;
      }

      id = R.id.field_area;
      Spinner fieldArea = ViewBindings.findChildViewById(rootView, id);
      if (fieldArea == null) {
        break missingId;
      }

      id = R.id.field_data;
      EditText fieldData = ViewBindings.findChildViewById(rootView, id);
      if (fieldData == null) {
        break missingId;
      }

      id = R.id.field_len;
      EditText fieldLen = ViewBindings.findChildViewById(rootView, id);
      if (fieldLen == null) {
        break missingId;
      }

      id = R.id.field_lockarea;
      Spinner fieldLockarea = ViewBindings.findChildViewById(rootView, id);
      if (fieldLockarea == null) {
        break missingId;
      }

      id = R.id.field_locktype;
      Spinner fieldLocktype = ViewBindings.findChildViewById(rootView, id);
      if (fieldLocktype == null) {
        break missingId;
      }

      id = R.id.field_pwd;
      EditText fieldPwd = ViewBindings.findChildViewById(rootView, id);
      if (fieldPwd == null) {
        break missingId;
      }

      id = R.id.field_result;
      TextView fieldResult = ViewBindings.findChildViewById(rootView, id);
      if (fieldResult == null) {
        break missingId;
      }

      id = R.id.hint_data;
      TextView hintData = ViewBindings.findChildViewById(rootView, id);
      if (hintData == null) {
        break missingId;
      }

      id = R.id.label_data;
      TextView labelData = ViewBindings.findChildViewById(rootView, id);
      if (labelData == null) {
        break missingId;
      }

      id = R.id.row_addrlen;
      LinearLayout rowAddrlen = ViewBindings.findChildViewById(rootView, id);
      if (rowAddrlen == null) {
        break missingId;
      }

      id = R.id.row_area;
      LinearLayout rowArea = ViewBindings.findChildViewById(rootView, id);
      if (rowArea == null) {
        break missingId;
      }

      id = R.id.row_data;
      LinearLayout rowData = ViewBindings.findChildViewById(rootView, id);
      if (rowData == null) {
        break missingId;
      }

      id = R.id.row_lockarea;
      LinearLayout rowLockarea = ViewBindings.findChildViewById(rootView, id);
      if (rowLockarea == null) {
        break missingId;
      }

      id = R.id.row_locktype;
      LinearLayout rowLocktype = ViewBindings.findChildViewById(rootView, id);
      if (rowLocktype == null) {
        break missingId;
      }

      id = R.id.row_pwd;
      LinearLayout rowPwd = ViewBindings.findChildViewById(rootView, id);
      if (rowPwd == null) {
        break missingId;
      }

      id = R.id.row_result;
      LinearLayout rowResult = ViewBindings.findChildViewById(rootView, id);
      if (rowResult == null) {
        break missingId;
      }

      id = R.id.seg_destroy;
      TextView segDestroy = ViewBindings.findChildViewById(rootView, id);
      if (segDestroy == null) {
        break missingId;
      }

      id = R.id.seg_lock;
      TextView segLock = ViewBindings.findChildViewById(rootView, id);
      if (segLock == null) {
        break missingId;
      }

      id = R.id.seg_read;
      TextView segRead = ViewBindings.findChildViewById(rootView, id);
      if (segRead == null) {
        break missingId;
      }

      id = R.id.seg_write;
      TextView segWrite = ViewBindings.findChildViewById(rootView, id);
      if (segWrite == null) {
        break missingId;
      }

      id = R.id.status_dot;
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.target_tag;
      TextView targetTag = ViewBindings.findChildViewById(rootView, id);
      if (targetTag == null) {
        break missingId;
      }

      // Reached only when all 28 lookups returned a view; the root is cast here rather than
      // checked first.
      return new FragmentConfigBinding((LinearLayout) rootView, btnCopyResult, btnExecute, cfgPower,
          cfgPowerVal, fieldAddr, fieldArea, fieldData, fieldLen, fieldLockarea, fieldLocktype,
          fieldPwd, fieldResult, hintData, labelData, rowAddrlen, rowArea, rowData, rowLockarea,
          rowLocktype, rowPwd, rowResult, segDestroy, segLock, segRead, segWrite, statusDot,
          statusText, targetTag);
    }
    // Converts the numeric ID into its full resource name, in the form package:id/name, so the
    // message shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so a missing view fails at bind time, not later when the
    // field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
