package in.mitazo.uhf.rfid.backend;

import in.mitazo.uhf.rfid.LockObj;
import in.mitazo.uhf.rfid.LockType;

import java.util.List;

/**
 * Hardware-agnostic UHF RFID backend: a {@code TagSink} callback, value-object
 * tags ({@link RawTag}), an {@code OpResult}, {@code open/close/start/stop/identifyOnce}.
 */
public interface UhfBackend {

    /** Display name of the reader, e.g. "HC720S". */
    String name();

    /** Open/initialise the reader. Safe to call repeatedly. */
    boolean open();

    /** Release the reader. Safe to call repeatedly. */
    void close();

    /**
     * True only between a successful open() and close().
     */
    boolean isOpen();

    /** Apply TX power in centi-dBm (e.g. 2700 = +27.00 dBm). */
    void setPower(int centiDbm);

    /** Region index. */
    void setRegion(int regionIdx);

    /** Gen2 session, 0..3. */
    void setSession(int session);

    /** Gen2 target: 0 A, 1 B, 2 A and B. */
    void setTarget(int target);

    /**
     * Apply the core params together: power, region, session, target and
     * RF preset.
     */
    void applyParams(int txPowerCentiDbm, int regionIdx, int session, int target, int rfPreset);

    /**
     * Arm the reader's LED scan profile. Returns false if it could not be
     * applied.
     */
    boolean applyLedProfile();

    /**
     * Follow embedded-bank data along every inventory read: the bank to
     * extract ({@code NONE} to disable), the start address and how many
     * bytes. Values surface per-event via {@link RawTag#embeddedHex}.
     */
    void setEmbeddedRead(EmbedBank bank, int startAddr, int byteCount);

    /**
     * Filter inventory to a specific EPC or clear the filter with
     * {@code null} or an empty array.
     */
    void setTagFilter(byte[] epcBytes);

    /**
     * Start inventory. For each batch of tags noticed, {@code sink.onTags(list)}
     * is called with the tags noticed since the last call.
     * Runs until {@link #stopInventory()}.
     */
    boolean startInventory(boolean continuous, TagSink sink);

    /**
     * Safe to call when no inventory is running.
     */
    void stopInventory();

    /** Single read: return the first tag seen within ~timeoutMs, or null. */
    RawTag identifyOnce(int timeoutMs);

    /** Read a memory bank. {@code bank}: 0 RESERVED, 1 EPC, 2 TID, 3 USER. */
    OpResult readTag(int bank, int startAddr, int count, String accessPwdHex);

    /** Write a memory bank at {@code startAddr} with the given hex data. */
    OpResult writeTag(int bank, int startAddr, String dataHex, String accessPwdHex);

    /** Re-program the tag EPC. */
    OpResult writeEpc(String newEpcHex, String accessPwdHex);

    OpResult lockTag(LockObj obj, LockType lock, String accessPwdHex);

    /**
     * The kill password is given as hex.
     */
    OpResult killTag(String killPwdHex);

    /** Receives tags as they are noticed. */
    interface TagSink {
        /**
         * May be called on a background thread. Each list is new and owned by the receiver.
         */
        void onTags(List<RawTag> batch);
        void onError(String message);
    }

    /**
     * Immutable result of a tag memory operation.
     */
    class OpResult {
        public final boolean ok;
        public final String message;
        /**
         * fail() always leaves data null, so check ok before using it.
         */
        public final String data; // hex for read ops, nullable otherwise
        public OpResult(boolean ok, String message, String data) {
            this.ok = ok; this.message = message; this.data = data;
        }
        public static OpResult ok(String message, String data) { return new OpResult(true, message, data); }
        /**
         * Use this for failures, including operations a reader does not support.
         */
        public static OpResult fail(String message) { return new OpResult(false, message, null); }
    }
}
