package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class TagEmbeddedResult {
    public Reader.READER_ERR code;
    public Reader.EmbeddedData_ST value;
}
