package in.mitazo.uhf.rfid.backend;

/**
 * SDK-agnostic view of one tag read during inventory.
 */
public class RawTag {
    public String epc = "";
    public int rssi;
    public int frequency;
    /**
     * Set from readPhase, which yields 0 when the SDK gives no phase.
     */
    public int phase;         // raw phase, 0 when unavailable
    /** Embedded tag-data bytes as hex, or "" when none was read. */
    public String embeddedHex = "";

    public RawTag() { }

    public RawTag(String epc, int rssi, int frequency) {
        // A null EPC becomes "" so epc is never null.
        this.epc = epc == null ? "" : epc;
        this.rssi = rssi;
        this.frequency = frequency;
    }
}
