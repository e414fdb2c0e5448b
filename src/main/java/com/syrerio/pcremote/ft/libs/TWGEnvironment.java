package com.syrerio.pcremote.ft.libs;

import java.io.File;

/**
 * Facts about the system this program runs on.
 */
public class TWGEnvironment {

    /**
     * Returns true where paths start with a drive letter (Windows, OS/2), false where the file
     * system has one root.
     */
    public static boolean IsDriveSystem() {
        // Only a backslash separator counts as a drive system.
        return File.separatorChar == '\\';
    }
}
