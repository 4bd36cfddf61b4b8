package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class HopTableDataResult {
    public Reader.READER_ERR code;
    public Reader.HoptableData_ST value;
}
