/*
 * Drives single-tag operations on a UHF reader: a segmented control picks read, write, lock or
 * destroy, and setMode shows only the input rows that mode uses. The execute button and the
 * hardware trigger both call execute, which starts a worker thread. The worker connects, reapplies
 * the saved parameters and config power, and inventories a tag. It then pins a unicast filter to
 * that tag's EPC, dispatches on the mode and clears the filter again. A volatile executing flag
 * makes execute return early while a run is in flight. Results reach the screen through post and
 * runUi, which drop the work once the fragment is detached.
 */
package in.mitazo.uhf.ui.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.rfid.TagReading;
import in.mitazo.uhf.rfid.TriggerBus;
import in.mitazo.uhf.rfid.UhfManager;

/**
 * CONFIG — tag operations, all scoped to one tag via a unicast
 * EPC filter (UhfManager.setTagFilter). Modes: Read / Write / Lock / Destroy.
 * Only the power level is persisted.
 *
 * Memory bank indices: 0=Reserved, 1=EPC, 2=TID, 3=User.
 */
public class ConfigFragment extends Fragment implements TriggerBus.Listener {

    /**
     * These codes double as indexes into the segment array in setMode, so their order must match
     * segRead, segWrite, segLock, segDestroy.
     */
    private static final int READ = 0, WRITE = 1, LOCK = 2, DESTROY = 3;

    private UhfManager uhf;
    private Prefs prefs;
    /**
     * Changed by setMode on the UI thread; the worker copies it once into a local, so a later mode
     * tap cannot switch branches mid-operation.
     */
    private int mode = READ;
    /**
     * Set by execute and cleared in the worker's outer finally, so every exit path, including
     * early returns, allows the next run.
     */
    private volatile boolean executing = false;

    private TextView segRead, segWrite, segLock, segDestroy, executeBtn,
            statusText, targetTag, cfgPowerVal;
    private View rowPwd, rowArea, rowLockArea, rowLockType, rowAddrLen, rowData, rowResult;
    private EditText fieldPwd, fieldAddr, fieldLen, fieldData;
    private TextView fieldResult, labelData;
    private Spinner fieldArea, fieldLockArea, fieldLockType;

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        return i.inflate(R.layout.fragment_config, c, false);
    }

    @Override
    public void onViewCreated(View v, Bundle s) {
        uhf = UhfManager.get(requireContext());
        prefs = new Prefs(requireContext());

        segRead = v.findViewById(R.id.seg_read);
        segWrite = v.findViewById(R.id.seg_write);
        segLock = v.findViewById(R.id.seg_lock);
        segDestroy = v.findViewById(R.id.seg_destroy);
        executeBtn = v.findViewById(R.id.btn_execute);
        statusText = v.findViewById(R.id.status_text);
        targetTag = v.findViewById(R.id.target_tag);

        rowPwd = v.findViewById(R.id.row_pwd);
        rowArea = v.findViewById(R.id.row_area);
        rowLockArea = v.findViewById(R.id.row_lockarea);
        rowLockType = v.findViewById(R.id.row_locktype);
        rowAddrLen = v.findViewById(R.id.row_addrlen);
        rowData = v.findViewById(R.id.row_data);
        rowResult = v.findViewById(R.id.row_result);

        fieldPwd = v.findViewById(R.id.field_pwd);
        fieldAddr = v.findViewById(R.id.field_addr);
        fieldLen = v.findViewById(R.id.field_len);
        fieldData = v.findViewById(R.id.field_data);
        fieldResult = v.findViewById(R.id.field_result);
        labelData = v.findViewById(R.id.label_data);
        fieldArea = v.findViewById(R.id.field_area);
        fieldLockArea = v.findViewById(R.id.field_lockarea);
        fieldLockType = v.findViewById(R.id.field_locktype);

        segRead.setOnClickListener(x -> setMode(READ));
        segWrite.setOnClickListener(x -> setMode(WRITE));
        segLock.setOnClickListener(x -> setMode(LOCK));
        segDestroy.setOnClickListener(x -> setMode(DESTROY));
        executeBtn.setOnClickListener(x -> {
            in.mitazo.uhf.util.Feedback.tap(x);
            execute();
        });
        v.findViewById(R.id.btn_copy_result).setOnClickListener(x -> copyResult());

        // Config power level, 5–33 dBm (stored as dBm * 100); saved on release.
        cfgPowerVal = v.findViewById(R.id.cfg_power_val);
        SeekBar cfgPower = v.findViewById(R.id.cfg_power);
        // Maps stored centi-dBm to seek steps, clamped to 0..28 (5..33 dBm). For example, 2000
        // gives 20 - 5 = 15 steps. Integer division drops fractions, so 2050 also lands on 15.
        int startSteps = Math.max(0, Math.min(28, prefs.getConfigPower() / 100 - 5));
        cfgPower.setProgress(startSteps);
        cfgPowerVal.setText((5 + startSteps) + " dBm");
        cfgPower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar b, int p, boolean u) {
                cfgPowerVal.setText((5 + p) + " dBm");
            }
            public void onStartTrackingTouch(SeekBar b) {}
            // Persists and applies only on release, not on every drag tick. Progress 28 stores (5
            // + 28) * 100 = 3300. The reader is updated off the UI thread and only if already
            // connected; otherwise onResume or execute sends the stored value later.
            public void onStopTrackingTouch(SeekBar b) {
                int centiDbm = (5 + b.getProgress()) * 100;
                prefs.setConfigPower(centiDbm);                                   // persist
                new Thread(() -> {
                    if (uhf.isConnected()) uhf.setPower(centiDbm);                 // apply now
                }).start();
            }
        });

        // In write mode an area change swaps the data label, for example to "New EPC (hex)" for
        // area 1.
        fieldArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> p, View vv, int pos, long id) { updateAddrLenVisibility(); }
            public void onNothingSelected(AdapterView<?> p) {}
        });

        // Runs last because setMode touches the buttons, fields and spinners bound above, and it
        // sets the initial row visibility and labels.
        setMode(READ);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connect and re-apply the configured power level.
        new Thread(() -> {
            if (uhf.connect()) {
                uhf.applyParams(prefs);
                uhf.setPower(prefs.getConfigPower());
            }
        }).start();
    }

    /**
     * The trigger takes the same path as the button, without the tap feedback; releasing the
     * trigger does nothing.
     */
    @Override public void onTriggerDown() { execute(); }
    @Override public void onTriggerUp() { }

    // ── Mode switching ────────────────────────────────────────────────────
    private void setMode(int m) {
        mode = m;
        TextView[] segs = {segRead, segWrite, segLock, segDestroy};
        for (int i = 0; i < segs.length; i++) {
            boolean sel = (i == m);
            // A background resource of 0 removes the highlight from unselected segments.
            segs[i].setBackgroundResource(sel ? R.drawable.bg_segment_selected : 0);
            segs[i].setTextColor(color(sel ? R.color.id_on_primary : R.color.id_on_surface_variant));
        }
        // The password row shows in every mode, the area spinner only for read and write, the lock
        // spinners only for lock, the result only for read, and the data field only for write.
        show(rowPwd, true);
        show(rowArea, m == READ || m == WRITE);
        show(rowLockArea, m == LOCK);
        show(rowLockType, m == LOCK);
        show(rowResult, m == READ);
        show(rowData, m == WRITE);

        String btn;
        switch (m) {
            case WRITE: btn = "EXECUTE WRITE"; break;
            case LOCK: btn = "EXECUTE LOCK"; break;
            case DESTROY: btn = "EXECUTE DESTROY"; break;
            default: btn = "EXECUTE READ";
        }
        executeBtn.setText(btn);
        // Clears the previous target and result so output from another mode is not left on screen.
        targetTag.setText("");
        fieldResult.setText("");
        updateAddrLenVisibility();
    }

    private void updateAddrLenVisibility() {
        int area = spinnerPos(fieldArea);
        // The address/length row depends only on mode; the selected area only changes the write
        // label, and labelData is null-checked.
        show(rowAddrLen, mode == READ || mode == WRITE);
        if (mode == WRITE && labelData != null) {
            labelData.setText(area == 1 ? "New EPC (hex)" : "Data to write (hex)");
        }
    }

    // ── Execute ───────────────────────────────────────────────────────────
    private void execute() {
        if (executing) return;
        executing = true;
        setStatus("WORKING…", R.color.id_warn);
        // The password is captured before the worker starts. The other fields and spinners are
        // read inside the worker when it dispatches.
        String pwd = fieldPwd.getText().toString();

        new Thread(() -> {
            try {
                if (!uhf.connect()) { post("Reader not connected", false); return; }
                uhf.applyParams(prefs);          // apply the configured power level
                uhf.setPower(prefs.getConfigPower());

                // Inventory up to 3 times to get the target EPC for the unicast filter.
                TagReading t = null;
                // Stops at the first non-null reading, so it makes at most three identifyTag
                // calls.
                for (int i = 0; i < 3 && t == null; i++) t = uhf.identifyTag(true, 600);
                // Returning here still runs the outer finally, which resets executing. No filter
                // has been set yet, so there is nothing to clear.
                if (t == null) { post("No tag detected — bring ONE tag close and lower the power", false); return; }
                final String tagEpc = t.epc;
                runUi(() -> targetTag.setText("Target: " + tagEpc));

                // The inner try that follows guarantees the filter is cleared on every path,
                // including the early returns for empty data, TID and a zero kill password.
                uhf.setTagFilter(UhfManager.hexToBytes(tagEpc));
                try {
                    UhfManager.OpResult res;
                    int m = mode;
                    if (m == WRITE) {
                        int area = spinnerPos(fieldArea);
                        String newData = fieldData.getText().toString().trim();
                        // Blank or whitespace-only data is rejected before any write reaches the
                        // tag.
                        if (newData.isEmpty()) { post("Enter the data to write", false); return; }
                        // area: 0 Reserved, 1 EPC, 2 TID, 3 User. TID is read-only.
                        if (area == 2) { post("TID is read-only — cannot be written", false); return; }
                        else if (area == 1)
                            res = uhf.writeEpc(newData, pwd);
                        else res = uhf.writeTag(areaBank(area), intOf(fieldAddr), newData, pwd);
                        // Area 1 goes through writeEpc with the data alone. Areas 0 and 3 write at
                        // the address from fieldAddr, and a non-numeric address becomes 0 through
                        // intOf.
                        post(res.message, res.ok);
                    } else if (m == LOCK) {
                        // Index 0 is Unlock, 2 is Perma-Lock and any other index is Lock, matching
                        // lockActionLabel.
                        int actIdx = spinnerPos(fieldLockType);
                        in.mitazo.uhf.rfid.LockObj obj =
                                in.mitazo.uhf.rfid.LockObj.fromSpinner(spinnerPos(fieldLockArea));
                        in.mitazo.uhf.rfid.LockType act =
                                in.mitazo.uhf.rfid.LockType.fromSpinner(actIdx);
                        res = uhf.lockTag(obj, act, pwd);
                        // A zero password gives no real protection; say so in the message.
                        if (res.ok) {
                            String verb = lockActionLabel(actIdx);
                            String note = isZeroPwd(pwd) ? " (note: password is 0 — no real protection)" : "";
                            res = new UhfManager.OpResult(true, verb + " applied" + note, null);
                        }
                        post(res.message, res.ok);
                    } else if (m == DESTROY) {
                        // Safety: refuse a zero kill password.
                        if (isZeroPwd(pwd)) {
                            post("Destroy needs a non-zero kill password set on the tag first", false);
                            return;
                        }
                        // killTag is reached only after the zero-password check above.
                        res = uhf.killTag(pwd);
                        post(res.message, res.ok);
                    } else {
                        int area = spinnerPos(fieldArea);
                        int bank = areaBank(area);
                        // Reading the EPC bank sends no further command; it returns the EPC
                        // already captured by inventory.
                        if (bank == UhfManager.BANK_EPC) {
                            // EPC bank: show the inventoried EPC.
                            runUi(() -> fieldResult.setText(tagEpc));
                            res = new UhfManager.OpResult(true, "Read OK", tagEpc);
                        } else if (bank == UhfManager.BANK_TID) {
                            // TID bank: use the TID captured during inventory;
                            // fall back to a direct 6-word bank-2 read.
                            String tid = t.tid != null ? t.tid : "";
                            // The fallback reads 6 from address 0 of the TID bank. If it fails,
                            // tid stays "" and the result field is blanked.
                            if (tid.isEmpty()) {
                                res = uhf.readTag(UhfManager.BANK_TID, 0, 6, pwd);
                                if (res.ok) tid = res.data;
                                if (res.ok) res = new UhfManager.OpResult(true, "Read OK", tid);
                            } else {
                                res = new UhfManager.OpResult(true, "Read OK", tid);
                            }
                            // This copy is effectively final so the lambda can capture it.
                            String shown = tid;
                            runUi(() -> fieldResult.setText(shown != null ? shown : ""));
                        } else {
                            // A blank, non-numeric, zero or negative length falls back to 6. For
                            // example, address "2" with an empty length reads 6 starting at 2.
                            int len = intOf(fieldLen); if (len <= 0) len = 6;
                            res = uhf.readTag(bank, intOf(fieldAddr), len, pwd);
                            // A failed read leaves the result field unchanged from before.
                            if (res.ok && res.data != null) {
                                String hex = res.data;                     // exact hex, no conversion
                                runUi(() -> fieldResult.setText(hex));
                            }
                        }
                        post(res.message, res.ok);
                    }
                } finally {
                    // Passing null drops the filter.
                    uhf.setTagFilter(null);      // always clear the unicast filter
                }
            } finally {
                executing = false;
            }
        }).start();
    }

    private static String lockActionLabel(int actIdx) {
        // Maps the lock-type spinner index to the verb used in the success message.
        return actIdx == 0 ? "Unlock" : (actIdx == 2 ? "Perma-Lock" : "Lock");
    }

    /** True if the password is null, empty or all zeros. */
    private static boolean isZeroPwd(String p) {
        if (p == null) return true;
        // Spaces are stripped, so "0000 0000" counts as zero. Any character other than '0', such
        // as the 'x' in "0x0", makes the password count as non-zero.
        String s = p.trim().replace(" ", "");
        if (s.isEmpty()) return true;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) != '0') return false;
        return true;
    }

    /** Copy the read result to the clipboard and confirm. */
    private void copyResult() {
        String val = fieldResult.getText().toString();
        // Skips an empty field and the "—" placeholder.
        if (val.isEmpty() || val.equals("—")) return;
        android.content.ClipboardManager cm = (android.content.ClipboardManager)
                requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        if (cm != null) {
            cm.setPrimaryClip(android.content.ClipData.newPlainText("result", val));
            in.mitazo.uhf.util.Feedback.tap(fieldResult);
            android.widget.Toast.makeText(getContext(), "Copied", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    // ── helpers ───────────────────────────────────────────────────────────
    private void show(View v, boolean on) { v.setVisibility(on ? View.VISIBLE : View.GONE); }
    /**
     * Returns Spinner.INVALID_POSITION (-1) when nothing is selected; areaBank maps that to the
     * EPC bank.
     */
    private int spinnerPos(Spinner s) { return s.getSelectedItemPosition(); }
    private int intOf(EditText e) {
        // Any parse failure, including blank input, yields 0.
        try { return Integer.parseInt(e.getText().toString().trim()); }
        catch (Exception ex) { return 0; }
    }
    private int color(int res) { return getResources().getColor(res, requireContext().getTheme()); }

    private void post(String msg, boolean ok) {
        // Status colour and toast are updated together on the UI thread; the ok flag alone picks
        // between SUCCESS and FAILED.
        runUi(() -> {
            setStatus(ok ? "SUCCESS" : "FAILED", ok ? R.color.id_success : R.color.id_error);
            android.widget.Toast.makeText(getContext(), msg, android.widget.Toast.LENGTH_SHORT).show();
        });
    }

    private void setStatus(String text, int colorRes) {
        // Null before onViewCreated has bound the views.
        if (statusText == null) return;
        statusText.setText(text);
        statusText.setTextColor(color(colorRes));
    }

    private void runUi(Runnable r) {
        // When the fragment is detached the runnable is dropped silently. The worker still
        // finishes and resets executing.
        if (isAdded()) requireActivity().runOnUiThread(r);
    }

    /**
     * Area positions 0..3 map to Reserved, EPC, TID and User. Any other position, including -1,
     * falls back to EPC.
     */
    private static int areaBank(int area) {
        switch (area) {
            case 0: return UhfManager.BANK_RESERVED;
            case 1: return UhfManager.BANK_EPC;
            case 2: return UhfManager.BANK_TID;
            case 3: return UhfManager.BANK_USER;
            default: return UhfManager.BANK_EPC;
        }
    }

}
