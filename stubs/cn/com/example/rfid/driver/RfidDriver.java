package cn.com.example.rfid.driver;

import sim.UhfModule;

/**
 * Stand-in for the native RFID driver of the UHF module on the UART, which answers in ints
 * (1000 = OK) and hex strings; it drives the same simulated module as the Reader stand-in.
 * A tag line is PC, EPC, embedded data, RSSI in 0.1 dBm (signed 16 bits), antenna.
 */
public class RfidDriver {

    private static final int OK = 1000;
    private static final int ERR = -1020;
    private static final String NO_DATA = "-1000";
    private static final String ERR_DATA = "-1020";
    /** SetRFIDInventoryBankDataTogether modes: EPC only, +TID, +USER, +RFU. */
    private static final int[] MODE_BANK = {-1, 2, 3, -1, -1, 0};
    /** SetUm7Region codes. */
    private static final String[] REGIONS = {"NA", "PRC", "EU3", null, "OPEN"};

    private final UhfModule module = UhfModule.MODULE;

    public static boolean isAvailable() {
        return true;
    }

    public int Uartinit(String dev, int baud) {
        return baud == 115200 && module.connect(dev) ? OK : ERR;
    }

    public String GetUm7Fw() {
        return module.isConnected() ? UhfModule.VERSION : ERR_DATA;
    }

    public int CloseUart() {
        module.disconnect();
        return OK;
    }

    /** Powers in dBm. */
    public int setRFIDTxPower(int readDbm, int writeDbm, int save, int ant) {
        return module.isConnected() && module.setPower(readDbm * 100) ? OK : ERR;
    }

    public int SetUm7Region(int code) {
        if (!module.isConnected() || code < 0 || code >= REGIONS.length || REGIONS[code] == null) return ERR;
        module.region = REGIONS[code];
        return OK;
    }

    /** 8 bytes; byte 3 holds the target in bit 6 and the session in bits 5:4. */
    public String GetRFIDGen2Para() {
        if (!module.isConnected()) return ERR_DATA;
        int[] p = ((int[]) module.params.getOrDefault("gen2", new int[8])).clone();
        p[3] = p[3] & 0x8F | module.session << 4 | (module.target & 1) << 6;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) s.append(String.format("%02X", p[i]));
        return s.toString();
    }

    public int SetRFIDGen2Para(int save, int[] para) {
        if (!module.isConnected() || para.length < 8) return ERR;
        module.session = para[3] >> 4 & 3;
        module.target = para[3] >> 6 & 1;
        module.params.put("gen2", para.clone());
        return OK;
    }

    public int SetRFIDQuerWorkingMode(int mode, boolean save) {
        return keep("workMode", mode);
    }

    public int SetRFIDLinkCombination(int link, int save) {
        return keep("link", link);
    }

    public int SetScanWorkWaitTime(int workMs, int waitMs, boolean save) {
        return keep("workWait", new int[] {workMs, waitMs});
    }

    private int keep(String name, Object value) {
        if (!module.isConnected()) return ERR;
        module.params.put(name, value);
        return OK;
    }

    /** Data of a bank read with each EPC: mode (see MODE_BANK), start word, word count. */
    public int SetRFIDInventoryBankDataTogether(int mode, int addr, int words, int save) {
        if (!module.isConnected() || mode < 0 || mode >= MODE_BANK.length || mode > 0 && MODE_BANK[mode] < 0) {
            return ERR;
        }
        module.embed = mode == 0 ? null : new UhfModule.Embed(MODE_BANK[mode], addr, words * 2);
        return OK;
    }

    /** Flag 0 clears the filter. */
    public int SetRFIDInventoryFilter(int bank, int startBit, int bits, String hex, int flag) {
        if (!module.isConnected()) return ERR;
        module.filter = flag == 0 ? null : new UhfModule.Filter(bank, startBit, bits, UhfModule.bytes(hex), false);
        return OK;
    }

    public int readmore(int style) {
        return module.startReading() ? OK : ERR;
    }

    /** One buffered tag line, or NO_DATA when the round brought none. */
    public String GetDataFromBuf() {
        if (!module.isConnected()) return ERR_DATA;
        UhfModule.Read r = module.buffered() > 0 ? module.next() : null;
        return r == null ? NO_DATA : line(r);
    }

    public void StopContinueRead() {
        module.stopReading();
    }

    public String InventorySingle(int style) {
        int n = module.inventory(100);
        return n < 0 ? ERR_DATA : n == 0 ? NO_DATA : line(module.next());
    }

    private static String line(UhfModule.Read r) {
        return UhfModule.hex(r.pc()) + UhfModule.hex(r.epc())
                + (r.embedded() == null ? "" : UhfModule.hex(r.embedded()))
                + String.format("%04X", r.rssi() * 10 & 0xFFFF) + "01";
    }
}
