package com.syrerio.pcremote.ft.console;

/**
 * Attributes of one file as they travel in the file transfer protocol: DOS-style date and time,
 * size and attribute flags (0x10 marks a directory).
 */
public class FileAttrs {
    public byte hours;
    public byte minutes;
    public byte seconds;
    public byte hundredths;
    public byte day;
    public byte month;
    /**
     * Year is an int, unlike the other date parts, because a four-digit year does not fit in a
     * byte.
     */
    public int year;
    public short timezone;
    public byte weekday;
    public long size;
    public long flags;
}
