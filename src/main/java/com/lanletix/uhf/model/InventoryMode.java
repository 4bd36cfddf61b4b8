package com.lanletix.uhf.model;

/** Inventory modes: one tag, fast multi-tag, handheld multi-tag, E7 fast mode. */
public enum InventoryMode {
    SINGLE_TAG,
    MULTI_TAG_FAST,
    MULTI_TAG_HANDHELD,
    E7_NEW_FAST
}
