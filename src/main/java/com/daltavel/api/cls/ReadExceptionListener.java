package com.daltavel.api.cls;

/** Receives the error that ended or broke an inventory. */
public interface ReadExceptionListener {
    void tagReadException(Reader.READER_ERR err);
}
