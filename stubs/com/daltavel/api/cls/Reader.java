/*
 * Maps the reader calls onto the single shared simulated module, UhfModule.MODULE, and turns the
 * module's integer result codes into READER_ERR by ordinal, so the two orderings must stay
 * aligned. InitReader must succeed first, since the parameter calls, GPO, inventory and tag-access
 * paths report MT_IO_ERR while the module is disconnected. TagInventory_Raw runs one round that
 * refills the module's buffer. GetNextTag then drains that buffer with RSSI, frequency and
 * embedded data all filled in. AsyncStartReading keeps its option bits so that AsyncGetNextTag
 * fills only the fields those bits name. ParamSet and ParamGet route session, target, power,
 * region, filter and embedded-read keys to module fields, and store every other key in the
 * module's params map.
 */
package com.daltavel.api.cls;

import sim.UhfModule;

/**
 * Stand-in for the reader API of the UHF module on the UART: its enums and structs, and the calls
 * the SDK makes, acting on the simulated module {@link UhfModule}.
 */
public class Reader {

    /** Results; the order follows UhfModule's result codes. */
    public enum READER_ERR {
        MT_OK_ERR, MT_IO_ERR, MT_INVALID_PARA, MT_NO_TAG_ERR, MT_ACCESS_ERR, MT_MEM_OVERRUN_ERR,
        MT_MAX_INT_NUM
    }

    public enum Mtr_Param {
        MTR_PARAM_POTL_GEN2_SESSION, MTR_PARAM_POTL_GEN2_Q, MTR_PARAM_POTL_GEN2_TAGENCODING,
        MTR_PARAM_POTL_GEN2_MAXEPCLEN, MTR_PARAM_RF_ANTPOWER, MTR_PARAM_RF_MAXPOWER,
        MTR_PARAM_RF_MINPOWER, MTR_PARAM_TAG_FILTER, MTR_PARAM_TAG_EMBEDEDDATA,
        MTR_PARAM_TAG_INVPOTL, MTR_PARAM_READER_CONN_ANTS, MTR_PARAM_READER_AVAILABLE_ANTPORTS,
        MTR_PARAM_READER_IS_CHK_ANT, MTR_PARAM_READER_VERSION, MTR_PARAM_READER_IP,
        MTR_PARAM_FREQUENCY_REGION, MTR_PARAM_FREQUENCY_HOPTABLE, MTR_PARAM_POTL_GEN2_BLF,
        MTR_PARAM_POTL_GEN2_WRITEMODE, MTR_PARAM_POTL_GEN2_TARGET, MTR_PARAM_TAGDATA_UNIQUEBYANT,
        MTR_PARAM_TAGDATA_UNIQUEBYEMDDATA, MTR_PARAM_TAGDATA_RECORDHIGHESTRSSI,
        MTR_PARAM_RF_TEMPERATURE, MTR_PARAM_RF_HOPTIME, MTR_PARAM_RF_LBT_ENABLE,
        MTR_PARAM_POTL_ISO180006B_BLF, MTR_PARAM_POTL_GEN2_TARI, MTR_PARAM_TAG_EMDSECUREREAD,
        MTR_PARAM_TRANSMIT_MODE, MTR_PARAM_POWERSAVE_MODE, MTR_PARAM_TAG_SEARCH_MODE,
        MTR_PARAM_POTL_ISO180006B_MODULATION_DEPTH, MTR_PARAM_POTL_ISO180006B_DELIMITER,
        MTR_PARAM_SAVEINMODULE, MTR_PARAM_CUSTOM, MTR_PARAM_TAG_MULTISELECTORS,
        MTR_PARAM_READER_ERRORDATA, MTR_PARAM_RF_HOPANTTIME, MTR_PARAM_RF_ANTPORTS_VSWR
    }

    public enum IT_MODE { IT_MODE_CT }

    public enum Region_Conf { RG_NA, RG_EU3, RG_OPEN, RG_PRC }

    /** Lock areas; value() is the area's bit in the lock mask. */
    public enum Lock_Obj {
        LOCK_OBJECT_KILL_PASSWORD, LOCK_OBJECT_ACCESS_PASSWD, LOCK_OBJECT_BANK1, LOCK_OBJECT_BANK2,
        LOCK_OBJECT_BANK3;

        public int value() { return 1 << ordinal(); }
    }

    /** Lock actions; value() holds the area's two bits (locked, permanent) at twice its index. */
    public enum Lock_Type {
        KILL_PASSWORD_UNLOCK, KILL_PASSWORD_LOCK, KILL_PASSWORD_PERM_LOCK,
        ACCESS_PASSWD_UNLOCK, ACCESS_PASSWD_LOCK, ACCESS_PASSWD_PERM_LOCK,
        BANK1_UNLOCK, BANK1_LOCK, BANK1_PERM_LOCK,
        BANK2_UNLOCK, BANK2_LOCK, BANK2_PERM_LOCK,
        BANK3_UNLOCK, BANK3_LOCK, BANK3_PERM_LOCK;

        public int value() { return new int[] {0, 2, 3}[ordinal() % 3] << 2 * (ordinal() / 3); }
    }

    public static class TagInfo {
        public byte[] EpcId;
        public int RSSI;
        public int Frequency;
        public byte[] EmbededData;
        public short EmbededDatalen;
        public int AntennaID;
    }

    public static class CustomParam_ST {
        public String ParamName;
        public byte[] ParamVal;
    }

    /** Memory read with each tag: bank, start word, byte count. */
    public static class EmbeddedData_ST {
        public byte[] accesspwd;
        public int bank;
        public int startaddr;
        public int bytecnt;
    }

    /** Inventory filter: flen bits of fdata matched in bank from bit startaddr. */
    public static class TagFilter_ST {
        public byte[] fdata;
        public int flen;
        public int isInvert;
        public int bank;
        public int startaddr;
    }

    /** Powers in centi-dBm. */
    public static class AntPower {
        public int antid;
        public short readPower;
        public short writePower;
    }

    public static class AntPowerConf {
        public AntPower[] Powers = new AntPower[1];
        public int antcnt;
    }

    public static class Inv_Potls_ST { }

    public static class ConnAnts_ST { }

    public static class ReaderVersion { }

    public static class Reader_Ip { }

    public static class HoptableData_ST { }

    public static class EmbeddedSecureRead_ST { }

    public static class Default_Param { }

    public static class AntPortsVSWR { }

    private static final int OPT_RSSI = 0x200, OPT_FREQ = 0x800, OPT_EMBEDDED = 0x8000;

    private final UhfModule module = UhfModule.MODULE;
    private volatile int asyncOption;

    public static String bytes_Hexstr(byte[] b) {
        return UhfModule.hex(b);
    }

    private static READER_ERR err(int code) {
        return READER_ERR.values()[code];
    }

    public READER_ERR InitReader(String port, int antCount) {
        return module.connect(port) ? READER_ERR.MT_OK_ERR : READER_ERR.MT_IO_ERR;
    }

    public READER_ERR CloseReader() {
        module.disconnect();
        return READER_ERR.MT_OK_ERR;
    }

    public READER_ERR TagInventory_Raw(int[] ants, int antcnt, short timeout, int[] tagcnt) {
        int n = module.inventory(timeout);
        if (n < 0) return READER_ERR.MT_IO_ERR;
        tagcnt[0] = n;
        return READER_ERR.MT_OK_ERR;
    }

    public READER_ERR GetNextTag(TagInfo out) {
        return fill(out, module.next(), OPT_RSSI | OPT_FREQ | OPT_EMBEDDED);
    }

    public READER_ERR AsyncStartReading(int[] ants, int antcnt, int option) {
        asyncOption = option;
        return module.startReading() ? READER_ERR.MT_OK_ERR : READER_ERR.MT_IO_ERR;
    }

    public READER_ERR AsyncStopReading() {
        module.stopReading();
        return READER_ERR.MT_OK_ERR;
    }

    public READER_ERR AsyncGetTagCount(int[] tagcnt) {
        tagcnt[0] = module.buffered();
        return READER_ERR.MT_OK_ERR;
    }

    public READER_ERR AsyncGetNextTag(TagInfo out) {
        return fill(out, module.next(), asyncOption);
    }

    private static READER_ERR fill(TagInfo t, UhfModule.Read r, int option) {
        if (r == null) return READER_ERR.MT_NO_TAG_ERR;
        t.EpcId = r.epc();
        t.AntennaID = 1;
        if ((option & OPT_RSSI) != 0) t.RSSI = r.rssi();
        if ((option & OPT_FREQ) != 0) t.Frequency = r.frequency();
        if ((option & OPT_EMBEDDED) != 0 && r.embedded() != null) {
            t.EmbededData = r.embedded();
            t.EmbededDatalen = (short) r.embedded().length;
        }
        return READER_ERR.MT_OK_ERR;
    }

    public READER_ERR SetGPO(int gpo, int val) {
        if (!module.isConnected()) return READER_ERR.MT_IO_ERR;
        module.params.put("gpo" + gpo, val);
        return READER_ERR.MT_OK_ERR;
    }

    /** Null clears the filter and the embedded read. */
    public READER_ERR ParamSet(Mtr_Param key, Object val) {
        if (!module.isConnected()) return READER_ERR.MT_IO_ERR;
        switch (key) {
            case MTR_PARAM_RF_ANTPOWER:
                return module.setPower(((AntPowerConf) val).Powers[0].readPower)
                        ? READER_ERR.MT_OK_ERR : READER_ERR.MT_INVALID_PARA;
            case MTR_PARAM_POTL_GEN2_SESSION:
            case MTR_PARAM_POTL_GEN2_TARGET:
                int v = ((int[]) val)[0];
                if (v < 0 || v > 3) return READER_ERR.MT_INVALID_PARA;
                if (key == Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION) module.session = v;
                else module.target = v;
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_FREQUENCY_REGION:
                module.region = ((Region_Conf) val).name().substring(3);
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_TAG_FILTER:
                TagFilter_ST f = (TagFilter_ST) val;
                module.filter = f == null ? null
                        : new UhfModule.Filter(f.bank, f.startaddr, f.flen, f.fdata, f.isInvert != 0);
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_TAG_EMBEDEDDATA:
                EmbeddedData_ST e = (EmbeddedData_ST) val;
                module.embed = e == null ? null : new UhfModule.Embed(e.bank, e.startaddr, e.bytecnt);
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_CUSTOM:
                module.params.put(((CustomParam_ST) val).ParamName, ((CustomParam_ST) val).ParamVal.clone());
                return READER_ERR.MT_OK_ERR;
            default:
                module.params.put(key, val instanceof int[] ? ((int[]) val)[0] : val);
                return READER_ERR.MT_OK_ERR;
        }
    }

    public READER_ERR ParamGet(Mtr_Param key, Object val) {
        if (!module.isConnected()) return READER_ERR.MT_IO_ERR;
        switch (key) {
            case MTR_PARAM_RF_ANTPOWER:
                AntPower p = new AntPower();
                p.antid = 1;
                p.readPower = p.writePower = (short) module.power;
                ((AntPowerConf) val).Powers[0] = p;
                ((AntPowerConf) val).antcnt = 1;
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_RF_MAXPOWER:
                ((int[]) val)[0] = UhfModule.MAX_POWER;
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_RF_MINPOWER:
                ((int[]) val)[0] = UhfModule.MIN_POWER;
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_POTL_GEN2_SESSION:
                ((int[]) val)[0] = module.session;
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_POTL_GEN2_TARGET:
                ((int[]) val)[0] = module.target;
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_FREQUENCY_REGION:
                ((Region_Conf[]) val)[0] = Region_Conf.valueOf("RG_" + module.region);
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_TAG_FILTER:
                UhfModule.Filter f = module.filter;
                TagFilter_ST tf = (TagFilter_ST) val;
                if (f != null) {
                    tf.bank = f.bank();
                    tf.startaddr = f.bitAddr();
                    tf.flen = f.bitLen();
                    tf.fdata = f.data();
                    tf.isInvert = f.invert() ? 1 : 0;
                }
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_TAG_EMBEDEDDATA:
                UhfModule.Embed e = module.embed;
                EmbeddedData_ST ed = (EmbeddedData_ST) val;
                if (e != null) {
                    ed.bank = e.bank();
                    ed.startaddr = e.wordAddr();
                    ed.bytecnt = e.bytes();
                }
                return READER_ERR.MT_OK_ERR;
            case MTR_PARAM_CUSTOM:
                Object c = module.params.get(((CustomParam_ST) val).ParamName);
                if (c == null) return READER_ERR.MT_INVALID_PARA;
                ((CustomParam_ST) val).ParamVal = ((byte[]) c).clone();
                return READER_ERR.MT_OK_ERR;
            default:
                Object v = module.params.get(key);
                if (v == null) return READER_ERR.MT_INVALID_PARA;
                if (val instanceof int[]) ((int[]) val)[0] = (Integer) v;
                return READER_ERR.MT_OK_ERR;
        }
    }

    public READER_ERR GetTagData(int ant, char bank, int address, int blkcnt, byte[] data,
                                 byte[] accesspasswd, short timeout) {
        return err(module.read(bank, address, blkcnt * 2, data, accesspasswd));
    }

    public READER_ERR WriteTagData(int ant, char bank, int address, byte[] data, int datalen,
                                   byte[] accesspasswd, short timeout) {
        return err(module.write(bank, address, data, datalen, accesspasswd));
    }

    public READER_ERR WriteTagEpcEx(int ant, byte[] epc, int epclen, byte[] accesspasswd, short timeout) {
        return err(module.writeEpc(epc, epclen, accesspasswd));
    }

    public READER_ERR LockTag(int ant, byte lockobjects, short locktypes, byte[] accesspasswd,
                              short timeout) {
        return err(module.lock(lockobjects & 0xFF, locktypes & 0xFFFF, accesspasswd));
    }

    public READER_ERR KillTag(int ant, byte[] killpasswd, short timeout) {
        return err(module.kill(killpasswd));
    }
}
