/*
 * Lists the record layouts a scan can produce: each constant carries a display label and five
 * flags for the fields a record holds (EPC, TID, user data, barcode, time). forSource filters the
 * constants by scan source and keeps their declaration order.
 */
package in.mitazo.uhf.data;

import java.util.ArrayList;
import java.util.List;

/** Read-record field formats. */
public enum Fmt {
    EPC("EPC only", true, false, false, false, false),
    EPC_TID("EPC + TID", true, true, false, false, false),
    EPC_TID_USER("EPC + TID + User ID", true, true, true, false, false),
    EPC_TID_USER_BC("EPC + TID + User ID + Barcode", true, true, true, true, false),
    BARCODE("Barcode Only", false, false, false, true, false),
    EPC_TIME("EPC + Time", true, false, false, false, true),
    BARCODE_TIME("Barcode + Time", false, false, false, true, true),
    EPC_TID_TIME("EPC + TID + Time", true, true, false, false, true),
    EPC_TID_USER_TIME("EPC + TID + User ID + Time", true, true, true, false, true),
    EPC_TID_USER_BC_TIME("EPC + TID + User ID + Barcode + Time", true, true, true, true, true);

    public final String label;
    public final boolean epc;
    public final boolean tid;
    public final boolean user;
    public final boolean barcode;
    public final boolean time;

    Fmt(String label, boolean epc, boolean tid, boolean user, boolean barcode, boolean time) {
        this.label = label;
        this.epc = epc;
        this.tid = tid;
        this.user = user;
        this.barcode = barcode;
        this.time = time;
    }

    /** 0 = RFID, 1 = Barcode, anything else = all formats. */
    public static List<Fmt> forSource(int scanMode) {
        // UHF mode keeps the six formats without a barcode field. Barcode mode keeps only formats
        // that have a barcode and no EPC, here BARCODE and BARCODE_TIME. Any other mode keeps all
        // ten.
        List<Fmt> out = new ArrayList<>();
        for (Fmt f : values()) {
            boolean ok;
            if (scanMode == Prefs.MODE_UHF) ok = !f.barcode;
            else if (scanMode == Prefs.MODE_BARCODE) ok = f.barcode && !f.epc;
            else ok = true;
            if (ok) out.add(f);
        }
        return out;
    }
}
