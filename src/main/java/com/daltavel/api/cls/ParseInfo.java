package com.daltavel.api.cls;

/** Parses a special sensor tag's data out of a reader buffer, starting at pos. */
public interface ParseInfo {
    Reader.READER_ERR ParseSpecialSensorInfo(byte[] buff, int pos);
}
