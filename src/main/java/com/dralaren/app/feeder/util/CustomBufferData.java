package com.dralaren.app.feeder.util;

/**
 * One PCM chunk; head.length bytes of data are valid.
 */
public class CustomBufferData {
    public CustomBufferHead head;
    public byte[] data;
}
