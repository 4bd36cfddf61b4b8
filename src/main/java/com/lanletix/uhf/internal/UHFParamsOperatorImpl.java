/*
 * Exposes the reader module's configuration as typed getters and setters, each forwarding to
 * Reader.ParamGet or Reader.ParamSet with a fixed Mtr_Param key. A getter first allocates an
 * out-holder: a one-element int array seeded with -1, a fresh structure, a one-element object
 * array or a byte buffer. ParamGet fills the holder, and the getter packs the returned READER_ERR
 * and the holder's contents into a result object. A setter wraps a scalar in a one-element array
 * or passes a structure unchanged, and returns ParamSet's READER_ERR as is. Every call goes
 * through one shared instance and the single Reader it captured at class initialization.
 */
package com.lanletix.uhf.internal;

import com.lanletix.uhf.UHFParamsOperator;
import com.lanletix.uhf.model.params.AntPortsResult;
import com.lanletix.uhf.model.params.AntPowerConfResult;
import com.lanletix.uhf.model.params.ConnAntsResult;
import com.lanletix.uhf.model.params.CustomParamResult;
import com.lanletix.uhf.model.params.EmbeddedSecureReadResult;
import com.lanletix.uhf.model.params.ErrorDataResult;
import com.lanletix.uhf.model.params.Gen2BLFResult;
import com.lanletix.uhf.model.params.Gen2MaxEpcLenResult;
import com.lanletix.uhf.model.params.Gen2QResult;
import com.lanletix.uhf.model.params.Gen2SessionResult;
import com.lanletix.uhf.model.params.Gen2TagEncodingResult;
import com.lanletix.uhf.model.params.Gen2TargetResult;
import com.lanletix.uhf.model.params.Gen2TariResult;
import com.lanletix.uhf.model.params.Gen2WriteModeResult;
import com.lanletix.uhf.model.params.HopTableDataResult;
import com.lanletix.uhf.model.params.HopTimeResult;
import com.lanletix.uhf.model.params.ISO180006BBLFResult;
import com.lanletix.uhf.model.params.ISO180006BDelimiterResult;
import com.lanletix.uhf.model.params.ISO180006BModulationDepthResult;
import com.lanletix.uhf.model.params.IsCheckAntResult;
import com.lanletix.uhf.model.params.LBTEnableResult;
import com.lanletix.uhf.model.params.MaxPowerResult;
import com.lanletix.uhf.model.params.MinPowerResult;
import com.lanletix.uhf.model.params.PowerSaveModeResult;
import com.lanletix.uhf.model.params.ReaderIpResult;
import com.lanletix.uhf.model.params.ReaderVersionResult;
import com.lanletix.uhf.model.params.RegionConfResult;
import com.lanletix.uhf.model.params.TagDataRecordHighRSSIResult;
import com.lanletix.uhf.model.params.TagDataUniquelyAntResult;
import com.lanletix.uhf.model.params.TagDataUniquelyEmbeddedDataResult;
import com.lanletix.uhf.model.params.TagEmbeddedResult;
import com.lanletix.uhf.model.params.TagFilterResult;
import com.lanletix.uhf.model.params.TagInvPotlsResult;
import com.lanletix.uhf.model.params.TagSearchModeResult;
import com.lanletix.uhf.model.params.TemperatureResult;
import com.lanletix.uhf.model.params.TransmitModeResult;
import com.daltavel.api.cls.Reader;

/**
 * Singleton adapter that keeps no state besides the captured Reader. Each method is a single round
 * trip to the module, and nothing read earlier is cached or reused by later calls.
 */
public class UHFParamsOperatorImpl extends UHFParamsOperator {

    /**
     * Built eagerly during class initialization. The constructor, and its read of
     * UHFEngineInternalImpl.sReader, therefore run the first time this class is touched, for
     * example by getInstance.
     */
    private static final UHFParamsOperatorImpl sInstance = new UHFParamsOperatorImpl();
    /**
     * Final and assigned once. If UHFEngineInternalImpl.sReader is replaced later, this instance
     * keeps using the Reader it saw when it was constructed.
     */
    private final Reader mReader;

    /**
     * Private so that sInstance stays the only instance and every caller shares the same Reader
     * reference.
     */
    private UHFParamsOperatorImpl() {
        mReader = UHFEngineInternalImpl.sReader;
    }

    /**
     * Returns the eagerly built instance, typed as the abstract UHFParamsOperator. No locking is
     * needed because class initialization builds sInstance exactly once.
     */
    public static UHFParamsOperator getInstance() {
        return sInstance;
    }

    /**
     * Sets the pattern most getters below follow. ParamGet can only hand an int back through an
     * array slot, since Java passes ints by value, so the one-element array acts as a mutable
     * holder.
     */
    @Override
    public Gen2SessionResult getGen2Session() {
        // r.value reads -1 whenever ParamGet leaves the slot unwritten. The value is copied
        // whatever the code is, so callers should check r.code before trusting r.value.
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION, value);
        Gen2SessionResult r = new Gen2SessionResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    /**
     * Sends the session as a one-element int array, the same holder shape the getter uses for this
     * key. This class does no range check, and the caller gets ParamSet's READER_ERR unchanged.
     */
    @Override
    public Reader.READER_ERR setGen2Session(int session) {
        int[] value = {session};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION, value);
    }

    /**
     * Gen2 Q uses the same -1-seeded int holder for reads and a one-element array for writes under
     * a single key.
     */
    @Override
    public Gen2QResult getGen2Q() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_Q, value);
        Gen2QResult r = new Gen2QResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setGen2Q(int q) {
        int[] value = {q};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_Q, value);
    }

    /**
     * Tag encoding is exchanged as an int in both directions. A read that leaves the slot
     * untouched reports -1, as with the other int getters.
     */
    @Override
    public Gen2TagEncodingResult getGen2TagEncoding() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING, value);
        Gen2TagEncodingResult r = new Gen2TagEncodingResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setGen2TagEncoding(int encoding) {
        int[] value = {encoding};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING, value);
    }

    /**
     * Max EPC length follows the same int get/set pair; the setter passes the caller's int through
     * without bounds checking here.
     */
    @Override
    public Gen2MaxEpcLenResult getGen2MaxEpcLen() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_MAXEPCLEN, value);
        Gen2MaxEpcLenResult r = new Gen2MaxEpcLenResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setGen2MaxEpcLen(int maxEpcLen) {
        int[] value = {maxEpcLen};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_MAXEPCLEN, value);
    }

    /**
     * A fresh AntPowerConf is allocated on every call, and that same object becomes r.value. The
     * caller therefore owns it, and later calls never overwrite it. It is returned even when code
     * reports an error.
     */
    @Override
    public AntPowerConfResult getAntPowerConf() {
        Reader.AntPowerConf value = new Reader.AntPowerConf();
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, value);
        AntPowerConfResult r = new AntPowerConfResult();
        r.code = code;
        r.value = value;
        return r;
    }

    /**
     * The caller's AntPowerConf goes straight to ParamSet, with no null check or copy in this
     * class. A structure obtained from getAntPowerConf and edited in place is sent back exactly as
     * edited.
     */
    @Override
    public Reader.READER_ERR setAntPowerConf(Reader.AntPowerConf value) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, value);
    }

    /**
     * Max power, like min power below, has only a getter here. Both use the -1-seeded int holder,
     * so check code rather than relying on the number.
     */
    @Override
    public MaxPowerResult getMaxPower() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_MAXPOWER, value);
        MaxPowerResult r = new MaxPowerResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public MinPowerResult getMinPower() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_MINPOWER, value);
        MinPowerResult r = new MinPowerResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    /**
     * The filter is read into a fresh TagFilter_ST with the same ownership rule as
     * getAntPowerConf. The setter below takes the same structure type under the same key.
     */
    @Override
    public TagFilterResult getTagFilter() {
        Reader.TagFilter_ST value = new Reader.TagFilter_ST();
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER, value);
        TagFilterResult r = new TagFilterResult();
        r.code = code;
        r.value = value;
        return r;
    }

    @Override
    public Reader.READER_ERR setTagFilter(Reader.TagFilter_ST value) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER, value);
    }

    /**
     * The getter and setTagEmbededData share MTR_PARAM_TAG_EMBEDEDDATA, so a structure read here
     * can be edited and passed back to the setter.
     */
    @Override
    public TagEmbeddedResult getTagEmbeddedData() {
        Reader.EmbeddedData_ST value = new Reader.EmbeddedData_ST();
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA, value);
        TagEmbeddedResult r = new TagEmbeddedResult();
        r.code = code;
        r.value = value;
        return r;
    }

    @Override
    public Reader.READER_ERR setTagEmbededData(Reader.EmbeddedData_ST value) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA, value);
    }

    /**
     * Reads the inventory protocol settings into a fresh Inv_Potls_ST. setTagInvPotl writes the
     * same structure type under the same key.
     */
    @Override
    public TagInvPotlsResult getTagInvPotls() {
        Reader.Inv_Potls_ST value = new Reader.Inv_Potls_ST();
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TAG_INVPOTL, value);
        TagInvPotlsResult r = new TagInvPotlsResult();
        r.code = code;
        r.value = value;
        return r;
    }

    @Override
    public Reader.READER_ERR setTagInvPotl(Reader.Inv_Potls_ST value) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_INVPOTL, value);
    }

    /**
     * Connected antennas are read-only in this class. A fresh ConnAnts_ST is filled and returned
     * together with the status code.
     */
    @Override
    public ConnAntsResult getReaderConnAnts() {
        Reader.ConnAnts_ST value = new Reader.ConnAnts_ST();
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_CONN_ANTS, value);
        ConnAntsResult r = new ConnAntsResult();
        r.code = code;
        r.value = value;
        return r;
    }

    /**
     * Available antenna ports come back as a single int rather than a structure, and there is no
     * matching setter.
     */
    @Override
    public AntPortsResult getReaderAvailableAntPorts() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_AVAILABLE_ANTPORTS, value);
        AntPortsResult r = new AntPortsResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    /**
     * The antenna-check flag is exchanged as an int in both directions under
     * MTR_PARAM_READER_IS_CHK_ANT.
     */
    @Override
    public IsCheckAntResult getIsCheckAnt() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_IS_CHK_ANT, value);
        IsCheckAntResult r = new IsCheckAntResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setIsCheckAnt(int isCheckAnt) {
        int[] value = {isCheckAnt};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_READER_IS_CHK_ANT, value);
    }

    /**
     * Version data is read-only here: a new ReaderVersion per call, filled by ParamGet and handed
     * to the caller.
     */
    @Override
    public ReaderVersionResult getReaderVersion() {
        Reader.ReaderVersion value = new Reader.ReaderVersion();
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_VERSION, value);
        ReaderVersionResult r = new ReaderVersionResult();
        r.code = code;
        r.value = value;
        return r;
    }

    /**
     * getReaderIp and setReaderIp share MTR_PARAM_READER_IP, so a fetched Reader_Ip can be
     * modified and passed back to the setter.
     */
    @Override
    public ReaderIpResult getReaderIp() {
        Reader.Reader_Ip value = new Reader.Reader_Ip();
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_IP, value);
        ReaderIpResult r = new ReaderIpResult();
        r.code = code;
        r.value = value;
        return r;
    }

    @Override
    public Reader.READER_ERR setReaderIp(Reader.Reader_Ip readerIp) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_READER_IP, readerIp);
    }

    @Override
    public RegionConfResult getRegionConf() {
        // Unlike the other structure getters, no Region_Conf is pre-built. The array slot starts
        // null, so r.value stays null unless ParamGet stores an element in it.
        Reader.Region_Conf[] value = new Reader.Region_Conf[1];
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION, value);
        RegionConfResult r = new RegionConfResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    /**
     * The setter passes the Region_Conf itself, not wrapped in an array. Reads and writes
     * therefore use different holder shapes for the same key.
     */
    @Override
    public Reader.READER_ERR setRegionConf(Reader.Region_Conf value) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION, value);
    }

    /**
     * The hop table is filled into a fresh HoptableData_ST. setHopTableData sends a
     * caller-supplied structure of the same type under MTR_PARAM_FREQUENCY_HOPTABLE.
     */
    @Override
    public HopTableDataResult getHopTableData() {
        Reader.HoptableData_ST value = new Reader.HoptableData_ST();
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, value);
        HopTableDataResult r = new HopTableDataResult();
        r.code = code;
        r.value = value;
        return r;
    }

    @Override
    public Reader.READER_ERR setHopTableData(Reader.HoptableData_ST hopTableData) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, hopTableData);
    }

    /**
     * Gen2 BLF is a plain int parameter using the -1-seeded read and the one-element-array write.
     */
    @Override
    public Gen2BLFResult getGen2BLF() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_BLF, value);
        Gen2BLFResult r = new Gen2BLFResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setGen2BLF(int blf) {
        int[] value = {blf};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_BLF, value);
    }

    /**
     * Gen2 write mode and the Gen2 target below follow the same int get/set pair, each bound to
     * its own POTL_GEN2 key.
     */
    @Override
    public Gen2WriteModeResult getGen2WriteMode() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE, value);
        Gen2WriteModeResult r = new Gen2WriteModeResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setGen2WriteMode(int mode) {
        int[] value = {mode};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE, value);
    }

    @Override
    public Gen2TargetResult getGen2Target() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET, value);
        Gen2TargetResult r = new Gen2TargetResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setGen2Target(int target) {
        int[] value = {target};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET, value);
    }

    /**
     * This getter and the next five methods cover three TAGDATA int settings: unique by antenna,
     * unique by embedded data, and record highest RSSI. Each is read and written through one key.
     */
    @Override
    public TagDataUniquelyAntResult getTagDataUniquelyAnt() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYANT, value);
        TagDataUniquelyAntResult r = new TagDataUniquelyAntResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setTagDataUniquelyAnt(int uniquelyByAnt) {
        int[] value = {uniquelyByAnt};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYANT, value);
    }

    @Override
    public TagDataUniquelyEmbeddedDataResult getTagDataUniquelyEmbeddedData() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYEMDDATA, value);
        TagDataUniquelyEmbeddedDataResult r = new TagDataUniquelyEmbeddedDataResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setTagDataUniquelyEmbeddedData(int uniquelyByEmbeddedData) {
        int[] value = {uniquelyByEmbeddedData};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYEMDDATA, value);
    }

    @Override
    public TagDataRecordHighRSSIResult getTagDataRecordHighRSSI() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TAGDATA_RECORDHIGHESTRSSI, value);
        TagDataRecordHighRSSIResult r = new TagDataRecordHighRSSIResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setTagDataRecordHighRSSI(int recordHighestRssi) {
        int[] value = {recordHighestRssi};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAGDATA_RECORDHIGHESTRSSI, value);
    }

    /**
     * Hop time is an RF int setting with the usual pair. The value passes through unchanged in
     * both directions, with no unit conversion in this class.
     */
    @Override
    public HopTimeResult getHopTime() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_HOPTIME, value);
        HopTimeResult r = new HopTimeResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setHopTime(int hopTime) {
        int[] value = {hopTime};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_HOPTIME, value);
    }

    /**
     * The LBT enable flag is exchanged as an int, not a boolean, so the caller chooses the numeric
     * value written.
     */
    @Override
    public LBTEnableResult getLBTEnable() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_LBT_ENABLE, value);
        LBTEnableResult r = new LBTEnableResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setLBTEnable(int lbtEnable) {
        int[] value = {lbtEnable};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_LBT_ENABLE, value);
    }

    /**
     * ISO 18000-6B BLF has its own key, separate from the Gen2 BLF key used by getGen2BLF.
     */
    @Override
    public ISO180006BBLFResult getISO180006BBLF() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_ISO180006B_BLF, value);
        ISO180006BBLFResult r = new ISO180006BBLFResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setISO180006BBLF(int blf) {
        int[] value = {blf};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_ISO180006B_BLF, value);
    }

    /**
     * Gen2 Tari follows the same int pattern as the other POTL_GEN2 settings.
     */
    @Override
    public Gen2TariResult getGen2Tari() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARI, value);
        Gen2TariResult r = new Gen2TariResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setGen2Tari(int tari) {
        int[] value = {tari};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARI, value);
    }

    /**
     * Secure embedded-read settings travel as an EmbeddedSecureRead_ST. The getter allocates it
     * fresh, and the setter passes the caller's object unchanged.
     */
    @Override
    public EmbeddedSecureReadResult getEmbeddedSecureRead() {
        Reader.EmbeddedSecureRead_ST value = new Reader.EmbeddedSecureRead_ST();
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TAG_EMDSECUREREAD, value);
        EmbeddedSecureReadResult r = new EmbeddedSecureReadResult();
        r.code = code;
        r.value = value;
        return r;
    }

    @Override
    public Reader.READER_ERR setEmbeddedSecureRead(Reader.EmbeddedSecureRead_ST value) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_EMDSECUREREAD, value);
    }

    /**
     * Transmit mode, power-save mode and tag search mode, the next six methods, are plain int
     * parameters with the same seeded-read and wrapped-write shape.
     */
    @Override
    public TransmitModeResult getTransmitMode() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TRANSMIT_MODE, value);
        TransmitModeResult r = new TransmitModeResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setTransmitMode(int transmitMode) {
        int[] value = {transmitMode};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TRANSMIT_MODE, value);
    }

    @Override
    public PowerSaveModeResult getPowerSaveMode() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POWERSAVE_MODE, value);
        PowerSaveModeResult r = new PowerSaveModeResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setPowerSaveMode(int mode) {
        int[] value = {mode};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POWERSAVE_MODE, value);
    }

    @Override
    public TagSearchModeResult getTagSearchMode() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TAG_SEARCH_MODE, value);
        TagSearchModeResult r = new TagSearchModeResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setTagSearchMode(int workMode) {
        int[] value = {workMode};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_SEARCH_MODE, value);
    }

    /**
     * The ISO 18000-6B modulation depth and delimiter settings below are int parameters under
     * their own ISO180006B keys.
     */
    @Override
    public ISO180006BModulationDepthResult getISO180006BModulationDepth() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_ISO180006B_MODULATION_DEPTH, value);
        ISO180006BModulationDepthResult r = new ISO180006BModulationDepthResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setISO180006BModulationDepth(int modulationDepth) {
        int[] value = {modulationDepth};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_ISO180006B_MODULATION_DEPTH, value);
    }

    @Override
    public ISO180006BDelimiterResult getISO180006BDelimiter() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_ISO180006B_DELIMITER, value);
        ISO180006BDelimiterResult r = new ISO180006BDelimiterResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public Reader.READER_ERR setISO180006BDelimiter(int delimiter) {
        int[] value = {delimiter};
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_ISO180006B_DELIMITER, value);
    }

    /**
     * Write-only, under MTR_PARAM_SAVEINMODULE. The Default_Param object goes to ParamSet
     * unchanged, and this class has no matching getter.
     */
    @Override
    public Reader.READER_ERR setDefaultParam(Reader.Default_Param value) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_SAVEINMODULE, value);
    }

    /**
     * The holder is both input and output. ParamName is set before ParamGet so the call knows
     * which custom parameter to fetch. The same object, carrying the name plus whatever ParamGet
     * fills in, becomes r.value. A null name is passed through unchecked.
     */
    @Override
    public CustomParamResult getCustomParam(String name) {
        CustomParamResult r = new CustomParamResult();
        Reader.CustomParam_ST value = new Reader.CustomParam_ST();
        value.ParamName = name;
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, value);
        r.code = code;
        r.value = value;
        return r;
    }

    /**
     * The caller must fill ParamName and any value fields of CustomParam_ST; the structure goes to
     * ParamSet unchanged.
     */
    @Override
    public Reader.READER_ERR setCustomParam(Reader.CustomParam_ST value) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, value);
    }

    /**
     * Write-only. The String array itself is the holder passed to ParamSet, with no null or length
     * check in this class.
     */
    @Override
    public Reader.READER_ERR setMultiTagSelectors(String[] selectors) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_MULTISELECTORS, selectors);
    }

    /**
     * Temperature is read-only and uses the -1-seeded int holder, so r.code must be checked before
     * trusting the reading.
     */
    @Override
    public TemperatureResult getTemperature() {
        int[] value = {-1};
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_TEMPERATURE, value);
        TemperatureResult r = new TemperatureResult();
        r.code = code;
        r.value = value[0];
        return r;
    }

    @Override
    public ErrorDataResult getErrorData() {
        // Fixed 255-byte buffer with no separate length passed or returned. r.value is the whole
        // buffer, so bytes ParamGet does not write stay 0, and the result carries no count of
        // meaningful bytes.
        byte[] value = new byte[255];
        Reader.READER_ERR code = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_ERRORDATA, value);
        ErrorDataResult r = new ErrorDataResult();
        r.code = code;
        r.value = value;
        return r;
    }

    /**
     * Write-only. The one-element int array is built inline, the same holder shape the other int
     * setters use.
     */
    @Override
    public Reader.READER_ERR setHopAntTime(int hopAntTime) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_HOPANTTIME, new int[]{hopAntTime});
    }

    /**
     * Write-only. The AntPortsVSWR structure is passed to ParamSet unchanged, and its READER_ERR
     * is returned as is.
     */
    @Override
    public Reader.READER_ERR setAntPorts(Reader.AntPortsVSWR value) {
        return mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPORTS_VSWR, value);
    }
}
