package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class TestInventoryResult {
    public Reader.READER_ERR code;
    public int count;
}
