package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class ErrorDataResult {
    public Reader.READER_ERR code;
    public byte[] value;
}
