package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class Gen2TagEncodingResult {
    public Reader.READER_ERR code;
    public int value;
}
