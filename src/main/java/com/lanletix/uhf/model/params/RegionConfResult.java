package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class RegionConfResult {
    public Reader.READER_ERR code;
    public Reader.Region_Conf value;
}
