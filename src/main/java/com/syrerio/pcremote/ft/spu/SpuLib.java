package com.syrerio.pcremote.ft.spu;

/**
 * SpuLib serves as an encapsulation of the underlying OS calls to SuppressPopUps.
 */
class SpuLib
{
    /**
     * Suppresses pop ups on the target machine.
     */
    public native void SuppressPopUps();

    /**
     * Loads the native library needed by <b>SuppressPopUps</b>
     */
    static void init(String lcidPath)
    {
        // Loads the library eqnspu.dll from the directory lcidPath, with a backslash separator.
        System.load((new String(lcidPath)).concat("\\eqnspu.dll"));
    }
}
