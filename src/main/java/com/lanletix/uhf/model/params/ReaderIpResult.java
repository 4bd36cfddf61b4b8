package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class ReaderIpResult {
    public Reader.READER_ERR code;
    public Reader.Reader_Ip value;
}
