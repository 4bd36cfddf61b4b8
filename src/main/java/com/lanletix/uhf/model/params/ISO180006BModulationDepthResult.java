package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class ISO180006BModulationDepthResult {
    public Reader.READER_ERR code;
    public int value;
}
