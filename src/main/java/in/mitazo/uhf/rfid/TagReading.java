package in.mitazo.uhf.rfid;

/**
 * A single barcode / QR / RFID read.
 */
public class TagReading {
    public static final String TYPE_QR      = "QR";
    public static final String TYPE_BARCODE = "BARCODE";
    public static final String TYPE_RFID    = "RFID";

    /** Tag identifier (EPC). For QR/barcode this holds the raw decoded content. */
    public String epc = "";
    /** Read kind: RFID, QR or BARCODE. */
    public String type = TYPE_RFID;
    public String userId = "";
    public String tid = "";
    public int rssi;
    /**
     * -127 starts below any real reading so the first merged RSSI becomes the peak.
     */
    public int peakRssi = -127;
    public int count = 1;
    public int frequency;
    public int phase;
    public long firstSeen;
    public long lastSeen;

    public TagReading() {}

    public TagReading(String epc) { this.epc = epc; }

    /** Merge a repeated inventory hit into this reading. */
    public void merge(int rssi, int freq, int phase, long now) {
        count++;
        this.rssi = rssi;
        if (rssi > peakRssi) peakRssi = rssi;
        // Zero is treated as "not reported", keeping the last known frequency and phase.
        if (freq != 0) frequency = freq;
        if (phase != 0) this.phase = phase;
        lastSeen = now;
    }

    public double hitsPerMinute() {
        // Span is floored at one second: 5 hits within 200 ms give 5 * 60000 / 1000 = 300 per
        // minute, not 1500.
        long span = Math.max(1000, lastSeen - firstSeen);
        return count * 60000.0 / span;
    }

    @Override public String toString() { return epc; }
}
