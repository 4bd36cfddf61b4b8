package com.daltavel.api.cls;

import java.util.List;

/** Receives each batch of tags an inventory read. */
public interface ReadListener {
    void tagRead(List<Reader.TagInfo> tags);
}
