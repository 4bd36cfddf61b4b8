package com.lanletix.uhf.model;

import com.daltavel.api.cls.Reader;

import java.util.List;

/** Settings of one inventory run, read by the inventory threads. */
public class InventoryParams {
    public int[] ants;
    /** Length of one synchronous inventory round, in ms. */
    public short timeout;
    public Reader.IT_MODE smartMode;
    public InventoryMode inventoryMode;
    public boolean isReadTid;
    /** Metadata bits of async reading: 0x200 RSSI, 0x800 frequency, 0x8000 embedded data. */
    public int option;
    public String accessPwd;
    /** EPCs for the GPO demo; null turns the GPO actions off. */
    public List<String> gpoDemoAuthorTags;
    public int gpoDemoMode;
    public boolean gpodemo1;
    public boolean gpodemo2;
    public boolean gpodemo3;
    public boolean gpodemo4;
    public long gpodemotime;
}
