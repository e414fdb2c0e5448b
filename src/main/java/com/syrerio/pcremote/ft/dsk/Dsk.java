/*
 * Static wrapper that loads the native library, then calls its enable and restore functions.
 */
package com.syrerio.pcremote.ft.dsk;

public class Dsk
{
	public static int enable(String loadPath, String drive)
	{
		int ret = 0;

		DskLib.init(loadPath);
		ret = dskLib.Enable(drive);
		return ret;
	}

	public static void restore()
	{
		dskLib.Restore();
	}

	private static DskLib dskLib = new DskLib();
}
