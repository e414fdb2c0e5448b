package com.syrerio.pcremote.ft.libs;

import java.util.TreeSet;

/**
 * A set of int values, handed back in ascending order.
 */
public class IntValueSet {
    /**
     * TreeSet keeps each value once and sorted; inserting a duplicate leaves the set unchanged.
     */
    private TreeSet<Integer> values = new TreeSet<Integer>();

    public void InsertValue(int value) {
        values.add(value);
    }

    public int[] GetValues() {
        int[] result = new int[values.size()];
        int i = 0;
        for (Integer value : values)
            result[i++] = value;
        return result;
    }
}
