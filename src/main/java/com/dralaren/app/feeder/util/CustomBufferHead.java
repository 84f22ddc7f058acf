/*
 * Chunk header; AudioPlayer writes only length bytes of the chunk.
 */
package com.dralaren.app.feeder.util;

public class CustomBufferHead {
    public int length;
    public int startcode;
}
