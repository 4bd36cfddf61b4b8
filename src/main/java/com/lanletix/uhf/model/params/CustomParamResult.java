package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class CustomParamResult {
    public Reader.READER_ERR code;
    public Reader.CustomParam_ST value;
}
