/*
 * Maps a spinner position to the memory bank to lock: 0 kill password, 1 access password, 2 EPC, 3
 * TID, and any other index, negatives included, USER.
 */
package in.mitazo.uhf.rfid;

/** Which memory bank is being locked. */
public enum LockObj {
    KILL_PASSWORD, ACCESS_PASSWORD, EPC, TID, USER;

    public static LockObj fromSpinner(int idx) {
        switch (idx) {
            case 1:  return ACCESS_PASSWORD;
            case 2:  return EPC;
            case 3:  return TID;
            case 0:  return KILL_PASSWORD;
            default: return USER;
        }
    }
}
