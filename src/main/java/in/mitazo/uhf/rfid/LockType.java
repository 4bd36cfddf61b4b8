/*
 * Maps a spinner position to a lock state: 0 UNLOCK, 1 LOCK, any other index PERMALOCK.
 */
package in.mitazo.uhf.rfid;

/** Desired memory-bank lock state. */
public enum LockType {
    UNLOCK, LOCK, PERMALOCK;

    public static LockType fromSpinner(int idx) {
        switch (idx) {
            case 1:  return LOCK;
            case 0:  return UNLOCK;
            default: return PERMALOCK;
        }
    }
}
