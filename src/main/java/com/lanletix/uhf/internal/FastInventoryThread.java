/*
 * Runs a UHF tag inventory on its own thread using the reader's asynchronous reading mode.
 * startInventory sets the running flag and starts the thread. run sets up the reader for the
 * chosen mode, attaches the listeners to the engine and starts asynchronous reading. It then
 * loops: each pass drains the buffered tags, may pulse GPO outputs for each tag, and posts the
 * batch to the main thread. stopInventory clears the flag, stops reading and detaches the engine
 * listeners, and the loop calls it itself after a failed tag count.
 */
package com.lanletix.uhf.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanletix.uhf.UHFParamsOperator;
import com.lanletix.uhf.model.InventoryParams;
import com.daltavel.api.cls.ReadExceptionListener;
import com.daltavel.api.cls.ReadListener;
import com.daltavel.api.cls.Reader;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 开启快速盘存时使用本线程
 */
public class FastInventoryThread extends Thread {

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
     * Bound to the main looper, so tag batches and errors reach the listeners on the main thread,
     * not on this worker.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 循环读标签的间隔时间,单位为毫秒
     */
    private long mIntervalTime = 50L;

    public FastInventoryThread(InventoryParams params, Reader reader, ReadListener readListener,
                               ReadExceptionListener exceptionListener) {
        this.mParams = params;
        this.mReader = reader;
        this.mReadListener = readListener;
        this.mExceptionListener = exceptionListener;
    }

    /**
     * The flag is set before start, so the loop in run sees true on its first check. A Thread can
     * be started only once, so a stopped instance cannot be restarted.
     */
    public void startInventory() {
        isRunning = true;
        start();
    }

    /**
     * May run on the worker itself after a failed tag count. The loop ends only at its next check,
     * so a pass already under way finishes first.
     */
    public void stopInventory() {
        isRunning = false;
        mReader.AsyncStopReading();
        UHFEngineInternalImpl.getEngine().removeReadListener();
        UHFEngineInternalImpl.getEngine().removeReadExceptionListener();
    }

    @Override
    public void run() {
        super.run();

        // A failed setup has already posted its error, so the thread just ends.
        if (!initInventory()) {
            return;
        }

        while (isRunning) {
            inventory();
        }
    }

    /**
     * 开始快速盘存前,设置参数
     */
    private boolean initInventory() {
        Reader.READER_ERR err = Reader.READER_ERR.MT_OK_ERR;
        // Single-tag mode uses Gen2 session 0 and both multi-tag modes use session 1. The E7
        // branch does not assign err, so the check below can fail only in the session branches.
        switch (mParams.inventoryMode) {
            case SINGLE_TAG:// 单标签: Session0
                err = UHFParamsOperator.getInstance().setGen2Session(0);
                break;
            case MULTI_TAG_FAST:// 快速多标签: Session1
                err = UHFParamsOperator.getInstance().setGen2Session(1);
                break;
            case MULTI_TAG_HANDHELD:// 手持多标签: Session1
                err = UHFParamsOperator.getInstance().setGen2Session(1);
                break;
            case E7_NEW_FAST:// E7 新型快速模式
                Reader.CustomParam_ST customParam = new Reader.CustomParam_ST();
                customParam.ParamName = "Reader/Ex10fastmode";
                int size = 20;
                // The 22-byte value is a leading 1, the count 20, then the bytes 0 through 19.
                byte[] bParam = new byte[2 + size];
                bParam[0] = 1;
                bParam[1] = (byte) size;
                for (int i = 0; i < size; i++) {
                    bParam[2 + i] = (byte) i;
                }
                customParam.ParamVal = bParam;
                UHFParamsOperator.getInstance().setCustomParam(customParam);
                break;
        }
        if (err != Reader.READER_ERR.MT_OK_ERR) {
            callbackError(err);
            return false;
        }
        // These stay on the engine until stopInventory, or the failure path below, removes them.
        UHFEngineInternalImpl.getEngine().setReadListener(mReadListener);
        UHFEngineInternalImpl.getEngine().setReadExceptionListener(mExceptionListener);

        err = mReader.AsyncStartReading(mParams.ants, mParams.ants.length, mParams.option);
        if (err != Reader.READER_ERR.MT_OK_ERR) {
            callbackError(err);
            // No reading started, so the listeners attached above are taken off again.
            UHFEngineInternalImpl.getEngine().removeReadListener();
            UHFEngineInternalImpl.getEngine().removeReadExceptionListener();
            return false;
        }

        return true;
    }

    private void inventory() {
        // One-element out-parameter for the number of tags buffered by asynchronous reading.
        int[] tagCount = new int[1];
        Reader.READER_ERR err = mReader.AsyncGetTagCount(tagCount);
        if (err != Reader.READER_ERR.MT_OK_ERR) {
            callbackError(err);
            // 如果出现错误就停止盘存
            stopInventory();
            return;
        }
        // With no tags the method returns without sleeping, so the loop polls again at once.
        if (tagCount[0] <= 0) {
            return;
        }
        // A fresh list each pass, so the worker never touches the batch once it is posted.
        List<Reader.TagInfo> tagInfoList = new ArrayList<>();
        // 循环读出所有标签的信息
        for (int i = 0; i < tagCount[0]; i++) {
            Reader.TagInfo tagInfo = new Reader.TagInfo();
            // A failed fetch ends the pass after the usual pause, and the tags collected so far in
            // this pass are not posted.
            if (mReader.AsyncGetNextTag(tagInfo) != Reader.READER_ERR.MT_OK_ERR) {
                SystemClock.sleep(mIntervalTime);
                return;
            }
            // 对每个标签按 GPO 演示模式执行动作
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
     * Blocks the worker, so each tag's pulse time adds to the pass. For example, in mode 2 five
     * tags not in the list take at least 5 × 300 = 1500 ms before the batch is posted. A null
     * gpoDemoAuthorTags turns GPO off, and modes other than 1 to 4 do nothing.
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
                    // Output 1 is lit for 20 ms three times, with no pause after each off, so the
                    // pulses take about 60 ms in all.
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
     * Each output whose gpodemo flag is set is switched on, held for gpodemotime milliseconds,
     * then switched off. The same flags are checked in both halves, so every output turned on is
     * turned off.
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
