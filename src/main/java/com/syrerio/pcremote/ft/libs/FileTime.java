/*
 * Mutable holder for a file time as two int halves, both starting at zero.
 */
package com.syrerio.pcremote.ft.libs;

public class FileTime {

    public int lowDateTime;
    public int hiDateTime;

    public FileTime() {
        lowDateTime = 0;
        hiDateTime = 0;
    }

}
