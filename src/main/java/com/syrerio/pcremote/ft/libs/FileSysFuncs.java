/*
 * Static file-system helpers for copying, moving, attributes, volume listing and size, file times
 * and the error mode. They call the bmfsfunc native library when it loaded, and otherwise fall
 * back to java.io or return fixed failure values. The static initializer sets isNative and
 * nativeSep once, before any call. Each native-backed wrapper branches on isNative, and those
 * taking a path replace every backslash with nativeSep first. GetVolumes works on its own rules:
 * it reads a system property, may run a helper program, and reads the drives.txt file it leaves
 * behind.
 */
package com.syrerio.pcremote.ft.libs;

import com.syrerio.pcremote.ft.console.FtranGUI;
import com.syrerio.pcremote.ft.target.FtTarget;
import com.syrerio.pcremote.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileSysFuncs {

    /**
     * Set true only after the library loaded and initNativeSep returned, so a failing
     * initNativeSep also leaves the Java fallbacks in use.
     */
    private static boolean isNative = false;
    /**
     * Character put in place of each backslash before a path reaches native code; while it stays a
     * backslash the replace calls leave paths unchanged.
     */
    private static char nativeSep = '\\';
    /**
     * Bytes per read in the fallback copy; a 1000-byte file is copied in reads of 256, 256, 256
     * and 232 bytes, and the next read returns -1.
     */
    private static final int COPY_BLOCK_SIZE = 256;
    /**
     * Picks the directory GetVolumes uses: derived from FtranGUI.logFilePath when true,
     * FtTarget.logFilePath when false; set it before calling GetVolumes.
     */
    public static boolean isController = false;

    static {
        // A denied or failed load is swallowed, so the class always initializes and callers simply
        // get the fallback behaviour.
        try {
            System.loadLibrary("bmfsfunc");
            initNativeSep();
            isNative = true;
        } catch (SecurityException e) {
        } catch (UnsatisfiedLinkError ule) {
        }
    }

    public FileSysFuncs() {
    }

    /**
     * Returns true only when the whole source was written; the fallback refuses a missing source,
     * a directory source, or an existing destination when overwriteDst is false.
     */
    public static boolean CopyFile(String srcPath, String dstPath, boolean overwriteDst) {
        if (isNative) {
            return (NativeCopyFile(srcPath.replace('\\', nativeSep),
                                   dstPath.replace('\\', nativeSep),
                                   overwriteDst));
        } else {
            File             srcFile = new File(srcPath);
            File             dstFile = new File(dstPath);
            BufferedInputStream  src = null;
            BufferedOutputStream dst = null;

            if ((!srcFile.exists()) || (!srcFile.isFile()))
                return false;
            else if ((!overwriteDst) && (dstFile.exists())) {
                return false;
            } else {
                try {
                    int numBytesRead;
                    byte[] buffer = new byte[COPY_BLOCK_SIZE];

                    src = new BufferedInputStream(new FileInputStream(srcFile));
                    // Opening the output stream creates the destination or truncates an existing
                    // one, so this only runs after the overwrite check above.
                    dst = new BufferedOutputStream(new FileOutputStream(dstFile));

                    numBytesRead = src.read(buffer);
                    while (numBytesRead != -1) {
                        dst.write(buffer, 0, numBytesRead);
                        numBytesRead = src.read(buffer);
                    }
                    // Closing the buffered output flushes its last partial block, so it must
                    // happen before reporting success.
                    src.close();
                    dst.close();
                    return true;
                } catch (IOException e) {
                    try {
                        if (src != null) src.close();
                        if (dst != null) dst.close();
                    } catch (IOException e2) {
                    }
                    return false;
                }
            }
        }
    }

    private static native boolean NativeCopyFile(String srcPath, String dstPath,
                                                 boolean overwriteDst);

    /**
     * Same preconditions as CopyFile; the fallback prefers a rename and copies only when the
     * rename is refused.
     */
    public static boolean MoveFile(String srcPath, String dstPath, boolean overwriteDst) {
        if (isNative) {
            return NativeMoveFile(srcPath.replace('\\', nativeSep),
                                  dstPath.replace('\\', nativeSep),
                                  overwriteDst);
        } else {
            File    srcFile = new File(srcPath);
            File    dstFile = new File(dstPath);
            boolean result  = false;

            if ((!srcFile.exists()) || (!srcFile.isFile()))
                return false;
            else if ((!overwriteDst) && (dstFile.exists())) {
                return false;
            } else {
                result = srcFile.renameTo(dstFile);

                // After a refused rename, success needs both the copy and the deletion of the
                // source; if the delete fails the copy remains but false is returned.
                if (!result) {
                    result = CopyFile(srcPath, dstPath, overwriteDst);

                    if (result)
                        result = srcFile.delete();
                }

                return result;
            }
        }
    }

    private static native boolean NativeMoveFile(String srcPath, String dstPath,
                                                 boolean overwriteDst);

    /**
     * Only the read-only bit is acted on: READONLY (1) or NOACCESS (4) makes the file read-only
     * through File.setReadOnly, while any other mask, e.g. 16, returns true without touching the
     * file.
     */
    public static boolean setFileAttributes(String fileName, int fileAttribs) {
        File file = null;

        boolean setRdOnly = (((fileAttribs & FILE_ATTRIBUTE_READONLY) != 0) || ((fileAttribs & FILE_ATTRIBUTE_NOACCESS) != 0));

        if (setRdOnly) {
            try {
                file = new File(fileName);
            } catch (NullPointerException e) {
                System.out.println("NullPointer Exception from the File(String) method");
                return false;
            }
            try {
                file.setReadOnly();
            } catch (SecurityException e) {
                System.out.println("Security Exception from the setReadOnly() method");
                return false;
            }
        }
        return true;
    }

    public static native boolean nativeSetFileAttributes(String fileName, int fileAttribs);

    /**
     * Builds an OR of FILE_ATTRIBUTE_* bits from java.io checks; a readable, writable directory
     * gives 128|16 = 144, a read-only file gives 1 and a missing path gives 2.
     */
    public static int getFileAttributes(String fileName) {
        int result = 0;

        File file = new File(fileName);

        if (!file.exists()) {
            // A path that exists() reports as absent is classed as NOACCESS if isFile or
            // isDirectory still accepts it, otherwise as NOEXISTS.
            if (file.isFile() || file.isDirectory()) {
                result |= FILE_ATTRIBUTE_NOACCESS;
            } else {
                result |= FILE_ATTRIBUTE_NOEXISTS;
            }
        } else {
            if ((!file.canRead()) && (!file.canWrite())) {
                result |= FILE_ATTRIBUTE_NOACCESS;
            }
            if (file.canRead() && !file.canWrite()) {
                result |= FILE_ATTRIBUTE_READONLY;
            }
            if (file.canRead() && file.canWrite()) {
                result |= FILE_ATTRIBUTE_NORMAL;
            }
            if (file.isDirectory()) {
                result |= FILE_ATTRIBUTE_DIRECTORY;
            }
        }

        // A readable-or-writable combination that matches no rule, e.g. write-only, leaves 0; it
        // becomes all bits set (-1), so every bit test on it succeeds.
        if (result == 0)
            result = 0xFFFFFFFF;
        return result;
    }

    public static native int nativeGetFileAttributes(String fileName);

    private static native String[] NativeGetVolumes();

    /**
     * When pcremote.spu is set, each of its characters is a drive letter and the list may be
     * refined by running EQNTOPM.EXE and reading drives.txt; without it File.listRoots is used.
     */
    public static String[] GetVolumes() {
        String volumeNames[] = null;
        String drives = null;

        try {
            drives = System.getProperty("pcremote.spu");
        } catch (SecurityException e) {
            Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
            Logger.trace(Logger.DEBUG_MIN, "Exception " + e.toString() + " occurred trying get pcremote.spu system property.");
        }

        if (drives != null) {
            Process p = null;
            String path1, path2;

            if (isController)
                path1 = FtranGUI.logFilePath.substring(0, FtranGUI.logFilePath.length() - 4) + File.separator + "TGT";
            else
                path1 = FtTarget.logFilePath;

            // Runtime.exec(String) splits the command at whitespace, so 0 and 3 reach the program
            // as two arguments.
            path2 = path1.concat(File.separator + "EQNTOPM.EXE 0 " + "3");

            try {
                p = Runtime.getRuntime().exec(path2);
            } catch (IOException exception) {
                Logger.trace(Logger.DEBUG_MIN, "Exception " + exception.toString() + " occurred trying to run EQNTOPM.EXE.");

                // If the program cannot start, each property character becomes one root, e.g. CD
                // gives C:\ and D:\ with the Windows separator.
                String vols1[] = new String[drives.length()];

                for (int i = 0; i < drives.length(); i++) {
                    String s2 = new String(drives.substring(i, i + 1));
                    String s3 = s2.concat(":" + File.separator);
                    vols1[i] = new String(s3);
                }

                return vols1;
            }

            try {
                // Waiting makes drives.txt be read after the program has exited; an interruption
                // is logged and reading goes on.
                p.waitFor();
            } catch (InterruptedException e) {
                Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
                Logger.trace(Logger.DEBUG_MIN, "Exception " + e.toString() + " occurred in GetVolumes() function.");
            }

            File drivesFile = new File(path1 + File.separator + "drives.txt");

            if (!drivesFile.exists()) {
                volumeNames = new String[drives.length()];

                for (int i = 0; i < drives.length(); i++) {
                    String s1 = new String(drives.substring(i, i + 1));
                    String s2 = s1.concat(":" + File.separator);
                    volumeNames[i] = new String(s2);
                }

                return volumeNames;
            }

            InputStreamReader fs = null;

            try {
                fs = new FileReader(drivesFile);
            } catch (FileNotFoundException exception) {
                Logger.message(Logger.ERROR, "ftpProtocolExceptionError", exception.toString());
                Logger.trace(Logger.DEBUG_MIN, "Enable to find drives.txt.");
            }

            try {
                // Reads until end of stream or a NUL character, keeping only letters in order;
                // text C, D, E gives C:\, D:\ and E:\.
                int ch = fs.read();
                int i = 0;
                char letters[] = new char[27];

                while ((ch != -1) && (ch != 0)) {
                    char c = (char) ch;

                    if (Character.isLetter(c)) {
                        letters[i++] = c;
                    }

                    ch = fs.read();
                }

                // Trims the 27-slot buffer to the letters actually found.
                char foundLetters[] = new char[i];
                for (int index = 0; index < i; index++) {
                    foundLetters[index] = letters[index];
                }

                fs.close();
                String v = new String(foundLetters);
                volumeNames = new String[v.length()];

                for (int j = 0; j < i; j++) {
                    String s2 = new String(v.substring(j, j + 1));
                    String s3 = s2.concat(":" + File.separator);
                    volumeNames[j] = new String(s3);
                }
                return volumeNames;
            } catch (IOException exception) {
                Logger.message(Logger.ERROR, "ftpProtocolExceptionError", exception.toString());
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }

            return volumeNames;
        }

        else {
            // Collects the non-null roots from File.listRoots, e.g. C:\ on Windows or / on
            // Unix-like systems, then copies out exactly count of them.
            String[] volumes = new String[26];
            int count = 0;

            File roots[] = File.listRoots();

            for (int i = 0; i < roots.length; i++) {
                if (roots[i] != null) {
                    volumes[i] = roots[i].getPath();
                    count++;
                }
            }

            String[] vRet = new String[count];
            System.arraycopy(volumes, 0, vRet, 0, count);
            return vRet;
        }
    }

    private static native String NativeGetVolumeName(String rootName);

    /**
     * Returns null when the native library is not loaded.
     */
    public static String GetVolumeName(String rootName) {
        if (isNative) {
            return NativeGetVolumeName(rootName.replace('\\', nativeSep));
        } else {
            return null;
        }
    }

    private static native long NativeGetVolumeSize(String rootName);

    /**
     * Returns -1 when the native library is not loaded, as GetVolumeFreeSpace does.
     */
    public static long GetVolumeSize(String rootName) {
        if (isNative) {
            return NativeGetVolumeSize(rootName.replace('\\', nativeSep));
        } else {

            return -1;
        }
    }

    private static native long NativeGetVolumeFreeSpace(String rootName);

    public static long GetVolumeFreeSpace(String rootName) {
        if (isNative) {
            return NativeGetVolumeFreeSpace(rootName.replace('\\', nativeSep));
        } else {

            return -1;
        }
    }

    /**
     * Returns the value to hand back to RestoreErrorHandling afterwards; 0 without the library.
     */
    public static int DisableErrorHandling() {
        if (isNative)
            return NativeDisableErrorHandling();
        else
            return 0;
    }

    private static native int NativeDisableErrorHandling();

    /**
     * Does nothing when the native library is not loaded.
     */
    public static void RestoreErrorHandling(int oldErrorMode) {
        if (isNative)
            NativeRestoreErrorHandling(oldErrorMode);
    }

    /**
     * Runs the native cleanup first when loaded, then calls stop on the current thread, so callers
     * should not expect it to return normally.
     */
    public static void endThreadAndWindowProcess() {
        if (isNative)
            nativeEndThreadAndWindowProcess();
        Thread.currentThread().stop();
    }

    private static native void nativeEndThreadAndWindowProcess();

    private static native void NativeRestoreErrorHandling(int oldErrorMode);

    private static native void initNativeSep();

    public native static boolean nativeGetFileTime(String fname, FileTime aTime, FileTime wTime, FileTime mTime);

    /**
     * Hands the three caller-supplied FileTime holders to native code; without the library it
     * returns false and leaves them as they were.
     */
    public static boolean getFileTime(String fname, FileTime aTime, FileTime wTime, FileTime mTime) {
        if (isNative)
            return nativeGetFileTime(fname.replace('\\', nativeSep), aTime, wTime, mTime);
        else
            return false;
    }

    public native static boolean nativeFileTimeToDosDateTime(FileTime ft, DateTime dt);

    /**
     * Converts through native code only; returns false and leaves dt unchanged without the
     * library.
     */
    public static boolean FileTimeToDosDateTime(FileTime ft, DateTime dt) {
        if (isNative)
            return nativeFileTimeToDosDateTime(ft, dt);
        else
            return false;
    }

    public native static boolean nativeSetFileTime(String fname, FileTime aTime, FileTime wTime, FileTime mTime);

    /**
     * Needs the native library; otherwise returns false and changes nothing on disk.
     */
    public static boolean setFileTime(String fname, FileTime aTime, FileTime wTime, FileTime mTime) {
        if (isNative)
            return nativeSetFileTime(fname.replace('\\', nativeSep), aTime, wTime, mTime);
        else
            return false;
    }

    public native static boolean nativeDosDateTimeToFileTime(DateTime dt, FileTime ft);

    /**
     * Reverse of FileTimeToDosDateTime; returns false and leaves ft unchanged without the library.
     */
    public static boolean DosDateTimeToFileTime(DateTime dt, FileTime ft) {
        if (isNative)
            return nativeDosDateTimeToFileTime(dt, ft);
        else
            return false;
    }

    /**
     * Each flag is a distinct power of two so they combine with OR; getFileAttributes produces
     * only READONLY, NOEXISTS, NOACCESS, DIRECTORY and NORMAL.
     */
    public final static int FILE_ATTRIBUTE_READONLY = 1;
    public final static int FILE_ATTRIBUTE_NOEXISTS = 2;
    public final static int FILE_ATTRIBUTE_NOACCESS = 4;
    public final static int FILE_ATTRIBUTE_DIRECTORY = 16;
    public final static int FILE_ATTRIBUTE_ARCHIVE = 32;
    public final static int FILE_ATTRIBUTE_NORMAL = 128;
    public final static int FILE_ATTRIBUTE_TEMPORARY = 256;
    public final static int FILE_ATTRIBUTE_COMPRESSED = 2048;
    /**
     * Ends in a space so a file name can be appended directly.
     */
    public final static String SET_READONLY_COMMAND = "attrib +r ";
}
