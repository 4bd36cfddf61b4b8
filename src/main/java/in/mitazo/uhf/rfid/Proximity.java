/*
 * Buckets a reading into five levels, each with a label and color int, from RSSI, minimum read
 * power or a 0..1 score; closeness maps a level back to a score.
 */
package in.mitazo.uhf.rfid;

/** "How close the reader is to this tag", derived from RSSI or radio power. */
public enum Proximity {
    VERY_CLOSE("Very Close", 0xFF3DDC84),
    CLOSE     ("Close",      0xFF8BE36B),
    NEAR      ("Near",       0xFFE5C04B),
    FAR       ("Far",        0xFFFF9F45),
    VERY_FAR  ("Very Far",   0xFFFF6B5E);

    public final String label;
    public final int color;
    Proximity(String label, int color) { this.label = label; this.color = color; }

    public int colorInt() { return color; }

    /**
     * Inclusive lower bounds checked from strongest down; -55 misses -48 but meets -60, giving
     * CLOSE.
     */
    public static Proximity fromRssi(int rssi) {
        if (rssi >= -48) return VERY_CLOSE;
        if (rssi >= -60) return CLOSE;
        if (rssi >= -70) return NEAR;
        if (rssi >= -80) return FAR;
        return VERY_FAR;
    }

    /** Map RSSI → 0..100. */
    public static int percentFromRssi(int rssi) {
        // Linear over -85..-45: -65 gives (20/40)*100 = 50, and values outside are clamped to 0 or
        // 100.
        float p = (rssi + 85f) / 40f * 100f;
        return Math.max(0, Math.min(100, Math.round(p)));
    }

    /** Map minimum read power (centi-dBm) → Proximity; lower power means closer. */
    public static Proximity fromMinPower(int cdBm) {
        if (cdBm <= 600)  return VERY_CLOSE;
        if (cdBm <= 1000) return CLOSE;
        if (cdBm <= 1500) return NEAR;
        if (cdBm <= 2400) return FAR;
        return VERY_FAR;
    }

    public static Proximity fromScore(float s) {
        if (s >= 0.8f) return VERY_CLOSE;
        if (s >= 0.6f) return CLOSE;
        if (s >= 0.4f) return NEAR;
        if (s >= 0.2f) return FAR;
        return VERY_FAR;
    }

    /**
     * Each value lies inside its own fromScore band, so fromScore(p.closeness()) returns p.
     */
    public float closeness() {
        switch (this) {
            case VERY_CLOSE: return 1.00f;
            case CLOSE:      return 0.78f;
            case NEAR:       return 0.55f;
            case FAR:        return 0.32f;
            default:         return 0.12f;
        }
    }
}
