package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class AntPowerConfResult {
    public Reader.READER_ERR code;
    public Reader.AntPowerConf value;
}
