/*
 * Declares native enable and restore calls, loading eqntfc32.dll from a directory via System.load.
 */
package com.syrerio.pcremote.ft.dsk;

class DskLib
{
	static void init(String loadPath)
	{
		// Load the DLL
		String tempStr = new String(loadPath);
		tempStr = tempStr.concat("\\eqntfc32");
		System.load(tempStr.concat(".dll"));
	}

	public native int Enable(String drive);

	public native void Restore();
}
