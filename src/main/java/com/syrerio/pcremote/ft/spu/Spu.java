package com.syrerio.pcremote.ft.spu;

/**
 * Spu serves as an encapsulation of the underlying OS calls to SuppressPopUps.
 */
public class Spu
{
    private static SpuLib spuLib            = new SpuLib();

    /**
     * Calls <b>init</b> in SpuLib to load the native library before actually
     * suppressing pop ups.
     */
    public static void SuppressPopUps(String lcidPath)
    {
        // The native calls below run only when the os.name property contains "Win".
        if(System.getProperty("os.name").indexOf("Win") != -1)
        {
            // The library must be loaded before the native SuppressPopUps call can be resolved.
            spuLib.init(lcidPath);
            spuLib.SuppressPopUps();
        }
    }
}
