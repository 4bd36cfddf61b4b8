package com.lanletix.uhf;

import com.daltavel.api.cls.ReadExceptionListener;
import com.daltavel.api.cls.ReadListener;
import com.daltavel.api.cls.Reader;
import com.lanletix.uhf.internal.UHFEngineInternalImpl;
import com.lanletix.uhf.model.InventoryParams;

/**
 * Entry point to the UHF module: power, connection on its UART, inventory and the tag memory
 * operations. Access passwords are 4 bytes.
 */
public abstract class UHFEngine {

    public static UHFEngine getEngine() {
        return UHFEngineInternalImpl.getEngine();
    }

    public abstract void powerOn();

    public abstract void powerOff();

    public abstract Reader.READER_ERR connectModule(String devPath, int antCount);

    public abstract void disconnectModule();

    /** Starts an inventory that runs until stopInventory; throws when one already runs. */
    public abstract void startInventory(InventoryParams params, ReadListener readListener,
                                        ReadExceptionListener exceptionListener);

    /** Safe to call when no inventory runs. */
    public abstract void stopInventory();

    public abstract Reader.READER_ERR getTagData(int ant, char bank, int wordAddr, int wordCnt,
                                                 byte[] out, byte[] accessPwd, short timeout);

    public abstract Reader.READER_ERR writeTagData(int ant, char bank, int wordAddr, byte[] data,
                                                   int dataLen, byte[] accessPwd, short timeout);

    public abstract Reader.READER_ERR writeTagEpcEx(int ant, byte[] epc, int epcLen, byte[] accessPwd,
                                                    short timeout);

    public abstract Reader.READER_ERR lockTag(int ant, byte lockObj, short lockType, byte[] accessPwd,
                                              short timeout);

    public abstract Reader.READER_ERR killTag(int ant, byte[] killPwd, short timeout);
}
