package com.syrerio.pcremote.ft.libs;

/**
 * <code>DateTime</code> - This is a wrapper class. If you want an object that
 * contains both a 32 bit date field and a 32 bit time field. 
 *          
 */
public class DateTime
{
    /** date */
    public int date = 0;
    /** time */
    public int time = 0;
}
