package com.syrerio.pcremote.ft.libs;

/**
 * A set of long values as IntelByteBuffer reads it from a buffer.
 */
public class LongValueSet {
    private long[] values;

    /**
     * The array is kept by reference, so later changes by the caller show in this set.
     */
    public LongValueSet(long[] values) {
        this.values = values;
    }
}
