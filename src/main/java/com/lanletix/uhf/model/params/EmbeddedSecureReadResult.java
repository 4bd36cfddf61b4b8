package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class EmbeddedSecureReadResult {
    public Reader.READER_ERR code;
    public Reader.EmbeddedSecureRead_ST value;
}
