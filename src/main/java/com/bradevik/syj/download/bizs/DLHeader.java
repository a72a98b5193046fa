/*
 * Holds one HTTP header as an unchangeable key and value pair.
 */
package com.bradevik.syj.download.bizs;

/**
 * HTTP header information holder.
 */
public class DLHeader {
    public final String key;
    public final String value;

    public DLHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
