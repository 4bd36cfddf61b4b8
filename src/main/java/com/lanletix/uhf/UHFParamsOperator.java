package com.lanletix.uhf;

import com.daltavel.api.cls.Reader;
import com.lanletix.uhf.internal.UHFParamsOperatorImpl;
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

/**
 * Reader parameters of the UHF module: each getter returns the reader's code with the value, each
 * setter the reader's code.
 */
public abstract class UHFParamsOperator {

    public static UHFParamsOperator getInstance() {
        return UHFParamsOperatorImpl.getInstance();
    }

    public abstract Gen2SessionResult getGen2Session();
    public abstract Reader.READER_ERR setGen2Session(int session);
    public abstract Gen2QResult getGen2Q();
    public abstract Reader.READER_ERR setGen2Q(int q);
    public abstract Gen2TagEncodingResult getGen2TagEncoding();
    public abstract Reader.READER_ERR setGen2TagEncoding(int encoding);
    public abstract Gen2MaxEpcLenResult getGen2MaxEpcLen();
    public abstract Reader.READER_ERR setGen2MaxEpcLen(int maxEpcLen);
    public abstract AntPowerConfResult getAntPowerConf();
    public abstract Reader.READER_ERR setAntPowerConf(Reader.AntPowerConf value);
    public abstract MaxPowerResult getMaxPower();
    public abstract MinPowerResult getMinPower();
    public abstract TagFilterResult getTagFilter();
    public abstract Reader.READER_ERR setTagFilter(Reader.TagFilter_ST value);
    public abstract TagEmbeddedResult getTagEmbeddedData();
    public abstract Reader.READER_ERR setTagEmbededData(Reader.EmbeddedData_ST value);
    public abstract TagInvPotlsResult getTagInvPotls();
    public abstract Reader.READER_ERR setTagInvPotl(Reader.Inv_Potls_ST value);
    public abstract ConnAntsResult getReaderConnAnts();
    public abstract AntPortsResult getReaderAvailableAntPorts();
    public abstract IsCheckAntResult getIsCheckAnt();
    public abstract Reader.READER_ERR setIsCheckAnt(int isCheckAnt);
    public abstract ReaderVersionResult getReaderVersion();
    public abstract ReaderIpResult getReaderIp();
    public abstract Reader.READER_ERR setReaderIp(Reader.Reader_Ip readerIp);
    public abstract RegionConfResult getRegionConf();
    public abstract Reader.READER_ERR setRegionConf(Reader.Region_Conf value);
    public abstract HopTableDataResult getHopTableData();
    public abstract Reader.READER_ERR setHopTableData(Reader.HoptableData_ST hopTableData);
    public abstract Gen2BLFResult getGen2BLF();
    public abstract Reader.READER_ERR setGen2BLF(int blf);
    public abstract Gen2WriteModeResult getGen2WriteMode();
    public abstract Reader.READER_ERR setGen2WriteMode(int mode);
    public abstract Gen2TargetResult getGen2Target();
    public abstract Reader.READER_ERR setGen2Target(int target);
    public abstract TagDataUniquelyAntResult getTagDataUniquelyAnt();
    public abstract Reader.READER_ERR setTagDataUniquelyAnt(int uniquelyByAnt);
    public abstract TagDataUniquelyEmbeddedDataResult getTagDataUniquelyEmbeddedData();
    public abstract Reader.READER_ERR setTagDataUniquelyEmbeddedData(int uniquelyByEmbeddedData);
    public abstract TagDataRecordHighRSSIResult getTagDataRecordHighRSSI();
    public abstract Reader.READER_ERR setTagDataRecordHighRSSI(int recordHighestRssi);
    public abstract HopTimeResult getHopTime();
    public abstract Reader.READER_ERR setHopTime(int hopTime);
    public abstract LBTEnableResult getLBTEnable();
    public abstract Reader.READER_ERR setLBTEnable(int lbtEnable);
    public abstract ISO180006BBLFResult getISO180006BBLF();
    public abstract Reader.READER_ERR setISO180006BBLF(int blf);
    public abstract Gen2TariResult getGen2Tari();
    public abstract Reader.READER_ERR setGen2Tari(int tari);
    public abstract EmbeddedSecureReadResult getEmbeddedSecureRead();
    public abstract Reader.READER_ERR setEmbeddedSecureRead(Reader.EmbeddedSecureRead_ST value);
    public abstract TransmitModeResult getTransmitMode();
    public abstract Reader.READER_ERR setTransmitMode(int transmitMode);
    public abstract PowerSaveModeResult getPowerSaveMode();
    public abstract Reader.READER_ERR setPowerSaveMode(int mode);
    public abstract TagSearchModeResult getTagSearchMode();
    public abstract Reader.READER_ERR setTagSearchMode(int workMode);
    public abstract ISO180006BModulationDepthResult getISO180006BModulationDepth();
    public abstract Reader.READER_ERR setISO180006BModulationDepth(int modulationDepth);
    public abstract ISO180006BDelimiterResult getISO180006BDelimiter();
    public abstract Reader.READER_ERR setISO180006BDelimiter(int delimiter);
    public abstract Reader.READER_ERR setDefaultParam(Reader.Default_Param value);
    public abstract CustomParamResult getCustomParam(String name);
    public abstract Reader.READER_ERR setCustomParam(Reader.CustomParam_ST value);
    public abstract Reader.READER_ERR setMultiTagSelectors(String[] selectors);
    public abstract TemperatureResult getTemperature();
    public abstract ErrorDataResult getErrorData();
    public abstract Reader.READER_ERR setHopAntTime(int hopAntTime);
    public abstract Reader.READER_ERR setAntPorts(Reader.AntPortsVSWR value);
}
