/*
 * Selects which tag memory bank, if any, is read alongside each inventory report.
 */
package in.mitazo.uhf.rfid.backend;

public enum EmbedBank {
    NONE,
    TID,
    USER,
    RFU
}
