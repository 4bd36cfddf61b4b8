package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class ReaderVersionResult {
    public Reader.READER_ERR code;
    public Reader.ReaderVersion value;
}
