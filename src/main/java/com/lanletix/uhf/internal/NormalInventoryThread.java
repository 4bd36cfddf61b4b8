/*
 * Runs a UHF tag inventory on its own thread using repeated synchronous inventory rounds.
 * startInventory sets the running flag and starts the thread. run writes a custom reader parameter
 * once, then loops. Each pass runs a timed inventory on the configured antennas, fetches every tag
 * found, may replace its embedded data through readTid, pulses GPO outputs for each tag, and posts
 * the batch to the main thread. stopInventory only clears the flag, and the loop calls it itself
 * after a failed round. Errors reach the exception listener on the main thread.
 */
package com.lanletix.uhf.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanletix.uhf.UHFEngine;
import com.lanletix.uhf.UHFParamsOperator;
import com.lanletix.uhf.UHFUtils;
import com.lanletix.uhf.model.InventoryParams;
import com.daltavel.api.cls.ReadExceptionListener;
import com.daltavel.api.cls.ReadListener;
import com.daltavel.api.cls.Reader;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 开启非快速盘存时使用本线程
 */
public class NormalInventoryThread extends Thread {

    private InventoryParams mParams;
    private Reader mReader;
    private ReadListener mReadListener;
    private ReadExceptionListener mExceptionListener;

    /**
     * Written by startInventory and stopInventory and read by the loop in run. The loop ends the
     * next time it reads false; volatile, so a stop from another thread is seen.
     */
    private volatile boolean isRunning;
    /**
     * Bound to the main looper, so listeners are called on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 循环读标签的间隔时间,单位为毫秒
     */
    private long mIntervalTime = 50L;

    public NormalInventoryThread(InventoryParams params, Reader reader, ReadListener readListener,
                                 ReadExceptionListener exceptionListener) {
        this.mParams = params;
        this.mReader = reader;
        this.mReadListener = readListener;
        this.mExceptionListener = exceptionListener;
    }

    /**
     * The flag is set before start so the first loop check passes. A Thread starts only once, so a
     * new instance is needed for each run.
     */
    public void startInventory() {
        isRunning = true;
        start();
    }

    /**
     * Only clears the flag. The current pass, with its inventory round and GPO delays, runs to its
     * end first.
     */
    public void stopInventory() {
        isRunning = false;
    }

    @Override
    public void run() {
        super.run();

        if (!initInventory()) {
            return;
        }

        while (isRunning) {
            inventory();
        }
    }

    /**
     * 开始非快速盘存前,设置参数
     */
    private boolean initInventory() {
        // The 22-byte value is a leading 0, the count 20, then twenty zero bytes. It is written at
        // the start of every run of this thread.
        Reader.CustomParam_ST customParam = new Reader.CustomParam_ST();
        customParam.ParamName = "Reader/Ex10fastmode";
        int size = 20;
        byte[] bParam = new byte[2 + size];
        bParam[0] = 0;
        bParam[1] = (byte) size;
        for (int i = 0; i < size; i++) {
            bParam[2 + i] = 0;
        }
        customParam.ParamVal = bParam;
        UHFParamsOperator.getInstance().setCustomParam(customParam);
        // Always succeeds, so run always enters the loop.
        return true;
    }

    private void setReadTid() {
        Reader.EmbeddedData_ST tidData = new Reader.EmbeddedData_ST();
        tidData.accesspwd = null;
        tidData.bank = 0x02;
        tidData.startaddr = 0x00;
        tidData.bytecnt = 0x0C;
        // Hex text becomes bytes at two characters per byte, so an 8-character password gives 4
        // bytes. With no password, accesspwd stays null.
        if (!TextUtils.isEmpty(mParams.accessPwd)) {
            tidData.accesspwd = new byte[mParams.accessPwd.length() / 2];
            UHFUtils.Str2Hex(mParams.accessPwd, mParams.accessPwd.length(), tidData.accesspwd);
        }
        UHFParamsOperator.getInstance().setTagEmbededData(tidData);
    }

    private void inventory() {
        int[] tagCount = new int[1];
        // One synchronous round bounded by mParams.timeout; tagCount[0] receives the number of
        // tags it found.
        Reader.READER_ERR err = mReader.TagInventory_Raw(mParams.ants, mParams.ants.length, mParams.timeout, tagCount);
        if (err != Reader.READER_ERR.MT_OK_ERR) {
            callbackError(err);
            stopInventory();
            return;
        }
        // With no tags the method returns without a pause, so the next round starts at once.
        if (tagCount[0] <= 0) {
            return;
        }
        List<Reader.TagInfo> tagInfoList = new ArrayList<>();
        for (int i = 0; i < tagCount[0]; i++) {
            Reader.TagInfo tagInfo = new Reader.TagInfo();
            // A failed fetch ends the pass after the pause, and the tags collected so far in this
            // pass are not posted.
            if (mReader.GetNextTag(tagInfo) != Reader.READER_ERR.MT_OK_ERR) {
                SystemClock.sleep(mIntervalTime);
                return;
            }
            // When readTid returns null, the tag keeps the embedded data it arrived with.
            if (mParams.isReadTid) {
                byte[] tidBytes = readTid(tagInfo);
                if (tidBytes != null) {
                    tagInfo.EmbededData = tidBytes;
                    tagInfo.EmbededDatalen = (short) tidBytes.length;
                }
            }
            exeGpo(Reader.bytes_Hexstr(tagInfo.EpcId));
            tagInfoList.add(tagInfo);
        }
        mHandler.post(() -> {
            if (mReadListener != null) {
                mReadListener.tagRead(tagInfoList);
            }
        });
        SystemClock.sleep(mIntervalTime);
    }

    /**
     * 通过过滤的方式获取读取tid
     */
    private byte[] readTid(Reader.TagInfo tag) {
        try {
            byte[] tidData = new byte[12];
            byte[] accessPwd = new byte[4];
            Reader.TagFilter_ST filter = new Reader.TagFilter_ST();
            // The filter matches the tag's full EPC in bank 1 from bit address 0x20. flen counts
            // bits, so a 12-byte EPC gives 96.
            filter.fdata = tag.EpcId;
            filter.flen = tag.EpcId.length * 8;
            filter.isInvert = 0;
            filter.bank = 1;
            filter.startaddr = 0x20;
            UHFParamsOperator.getInstance().setTagFilter(filter);
            // Reads bank 0x02 from address 0, with count 6, into the 12-byte buffer, passing the
            // new four-byte accessPwd array and a 1000 ms timeout.
            Reader.READER_ERR err = UHFEngine.getEngine().getTagData(tag.AntennaID, (char) 0x02,
                    0x00, 6, tidData, accessPwd, (short) 1000);
            // Any error code or exception gives null.
            if (err == Reader.READER_ERR.MT_OK_ERR) {
                return tidData;
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The filter is cleared after the read, whether it worked or not, so later inventories
            // are not limited to this tag.
            UHFParamsOperator.getInstance().setTagFilter(null);
        }
        return null;
    }

    /**
     * Blocks the worker for each tag. Mode 1 waits 1000 ms for a listed tag and about 60 ms for
     * others, and mode 2 waits 100 ms or 300 ms. A null gpoDemoAuthorTags turns GPO off, and other
     * modes do nothing.
     */
    private void exeGpo(String epcHex) {
        if (mParams.gpoDemoAuthorTags == null) {
            return;
        }
        switch (mParams.gpoDemoMode) {
            case 1://授权标签: G1、G2 持续1秒; 其他标签: G1 闪烁3次
                if (mParams.gpoDemoAuthorTags.contains(epcHex)) {
                    mReader.SetGPO(1, 1);
                    mReader.SetGPO(2, 1);
                    SystemClock.sleep(1000L);
                    mReader.SetGPO(1, 0);
                    mReader.SetGPO(2, 0);
                } else {
                    for (int i = 0; i < 3; i++) {
                        mReader.SetGPO(1, 1);
                        SystemClock.sleep(20L);
                        mReader.SetGPO(1, 0);
                    }
                }
                break;
            case 2://授权标签: G1 持续100毫秒; 其他标签: G2 持续300毫秒
                if (mParams.gpoDemoAuthorTags.contains(epcHex)) {
                    mReader.SetGPO(1, 1);
                    SystemClock.sleep(100);
                    mReader.SetGPO(1, 0);
                } else {
                    mReader.SetGPO(2, 1);
                    SystemClock.sleep(300);
                    mReader.SetGPO(2, 0);
                }
                break;
            case 3://找到标签,自定义外置闪烁
                if (mParams.gpoDemoAuthorTags.contains(epcHex)) {
                    triggerGPO();
                }
                break;
            case 4://找不到的触发
                if (!mParams.gpoDemoAuthorTags.contains(epcHex)) {
                    triggerGPO();
                }
                break;
            default:
                break;
        }
    }

    private void callbackError(Reader.READER_ERR err) {
        mHandler.post(() -> {
            if (mExceptionListener != null) {
                mExceptionListener.tagReadException(err);
            }
        });
    }

    /**
     * Switches on each output whose gpodemo flag is set, holds them for gpodemotime milliseconds,
     * then switches the same outputs off.
     */
    private void triggerGPO() {
        if (mParams.gpodemo1)
            mReader.SetGPO(1, 1);
        if (mParams.gpodemo2)
            mReader.SetGPO(2, 1);
        if (mParams.gpodemo3)
            mReader.SetGPO(3, 1);
        if (mParams.gpodemo4)
            mReader.SetGPO(4, 1);
        SystemClock.sleep(mParams.gpodemotime);
        if (mParams.gpodemo1)
            mReader.SetGPO(1, 0);
        if (mParams.gpodemo2)
            mReader.SetGPO(2, 0);
        if (mParams.gpodemo3)
            mReader.SetGPO(3, 0);
        if (mParams.gpodemo4)
            mReader.SetGPO(4, 0);
    }

}
