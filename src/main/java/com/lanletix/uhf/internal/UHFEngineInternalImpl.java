package com.lanletix.uhf.internal;

import android.util.Log;

import com.daltavel.api.cls.ReadExceptionListener;
import com.daltavel.api.cls.ReadListener;
import com.daltavel.api.cls.Reader;
import com.lanletix.powercntrl.PowerControl;
import com.lanletix.uhf.UHFEngine;
import com.lanletix.uhf.model.InventoryMode;
import com.lanletix.uhf.model.InventoryParams;

/**
 * The engine: one reader for the module's whole life, and the inventory thread that runs. Fast
 * (async) reading serves the fast and E7 modes, synchronous rounds the single-tag and handheld ones.
 */
public class UHFEngineInternalImpl extends UHFEngine {

    private static final String TAG = "UHFEngine";
    private static final long STOP_WAIT_MS = 1000;

    /** Created once and never replaced: connect and disconnect open and close this reader. */
    public static final Reader sReader = new Reader();
    private static final UHFEngineInternalImpl sEngine = new UHFEngineInternalImpl();

    private volatile ReadListener mReadListener;
    private volatile ReadExceptionListener mExceptionListener;
    private FastInventoryThread mFastThread;
    private NormalInventoryThread mNormalThread;

    public static UHFEngineInternalImpl getEngine() {
        return sEngine;
    }

    @Override
    public void powerOn() {
        power(1);
    }

    @Override
    public void powerOff() {
        power(0);
    }

    /** Without the power-control library the module's power is left as it is. */
    private void power(int state) {
        try {
            PowerControl pc = new PowerControl();
            pc.uhfPower(state);
            pc.uhfCtrl(state);
        } catch (LinkageError e) {
            Log.w(TAG, "no power control, power " + state + " skipped: " + e);
        }
    }

    @Override
    public Reader.READER_ERR connectModule(String devPath, int antCount) {
        return sReader.InitReader(devPath, antCount);
    }

    @Override
    public void disconnectModule() {
        sReader.CloseReader();
    }

    @Override
    public synchronized void startInventory(InventoryParams params, ReadListener readListener,
                                            ReadExceptionListener exceptionListener) {
        if (mFastThread != null || mNormalThread != null) {
            throw new IllegalStateException("inventory already running");
        }
        if (params.inventoryMode == InventoryMode.MULTI_TAG_FAST
                || params.inventoryMode == InventoryMode.E7_NEW_FAST) {
            mFastThread = new FastInventoryThread(params, sReader, readListener, exceptionListener);
            mFastThread.startInventory();
        } else {
            mNormalThread = new NormalInventoryThread(params, sReader, readListener, exceptionListener);
            mNormalThread.startInventory();
        }
    }

    /** Waits for the thread to end, so a following start never shares the reader with it. */
    @Override
    public synchronized void stopInventory() {
        Thread t = mFastThread != null ? mFastThread : mNormalThread;
        if (mFastThread != null) mFastThread.stopInventory();
        if (mNormalThread != null) mNormalThread.stopInventory();
        mFastThread = null;
        mNormalThread = null;
        if (t == null) return;
        try {
            t.join(STOP_WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void setReadListener(ReadListener listener) {
        mReadListener = listener;
    }

    public void setReadExceptionListener(ReadExceptionListener listener) {
        mExceptionListener = listener;
    }

    public void removeReadListener() {
        mReadListener = null;
    }

    public void removeReadExceptionListener() {
        mExceptionListener = null;
    }

    @Override
    public Reader.READER_ERR getTagData(int ant, char bank, int wordAddr, int wordCnt, byte[] out,
                                        byte[] accessPwd, short timeout) {
        return sReader.GetTagData(ant, bank, wordAddr, wordCnt, out, accessPwd, timeout);
    }

    @Override
    public Reader.READER_ERR writeTagData(int ant, char bank, int wordAddr, byte[] data, int dataLen,
                                          byte[] accessPwd, short timeout) {
        return sReader.WriteTagData(ant, bank, wordAddr, data, dataLen, accessPwd, timeout);
    }

    @Override
    public Reader.READER_ERR writeTagEpcEx(int ant, byte[] epc, int epcLen, byte[] accessPwd,
                                           short timeout) {
        return sReader.WriteTagEpcEx(ant, epc, epcLen, accessPwd, timeout);
    }

    @Override
    public Reader.READER_ERR lockTag(int ant, byte lockObj, short lockType, byte[] accessPwd,
                                     short timeout) {
        return sReader.LockTag(ant, lockObj, lockType, accessPwd, timeout);
    }

    @Override
    public Reader.READER_ERR killTag(int ant, byte[] killPwd, short timeout) {
        return sReader.KillTag(ant, killPwd, timeout);
    }
}
