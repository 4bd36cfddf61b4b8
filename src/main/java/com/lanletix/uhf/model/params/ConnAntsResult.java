package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class ConnAntsResult {
    public Reader.READER_ERR code;
    public Reader.ConnAnts_ST value;
}
