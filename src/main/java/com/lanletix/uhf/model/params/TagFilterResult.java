package com.lanletix.uhf.model.params;

import com.daltavel.api.cls.Reader;

public class TagFilterResult {
    public Reader.READER_ERR code;
    public Reader.TagFilter_ST value;
}
