package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class TagSearchModeResult {
    public Reader.READER_ERR code;
    public int value;
}
