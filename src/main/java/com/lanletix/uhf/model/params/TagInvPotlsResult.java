package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class TagInvPotlsResult {
    public Reader.READER_ERR code;
    public Reader.Inv_Potls_ST value;
}
