/*
 * Shared numeric and string constants for the file-transfer code: request codes, buffer sizes,
 * result and error codes, platform and chunk flags, attribute masks, path delimiters and field
 * widths. Classes implementing the interface use the names unqualified. Being compile-time
 * constants, the values are copied into the classes that use them, so changing one means
 * recompiling those classes.
 */
package com.syrerio.pcremote.ft.libs;

public interface FtConstants {

    /**
     * Request codes in hex; from DOES_FILE_EXIST on they are typed long, so comparing them with an
     * int widens the int first.
     */
    public final static int PUT_LOCAL_FILES = 0x0201;
    public final static int GET_REMOTE_FILES = 0x0202;
    public final static int MAKE_LOCAL_DIRECTORY = 0x0203;
    public final static int GET_LOCAL_PROPERTIES = 0x0204;
    public final static int DELETE_LOCAL_FILES = 0x0205;
    public final static int DOES_DIR_EXIST = 0x0206;
    public final static long DOES_FILE_EXIST = 0x0207;
    public final static long IS_DIRECTORY = 0x0208;
    public final static long IS_ABSOLUTE = 0x0209;
    public final static long CAN_WRITE = 0x0210;
    public final static long IS_DRIVE_SYSTEM = 0x0211;
    public final static long GET_DRIVES = 0x0212;
    /**
     * Single-byte flags sent with drive-related requests, 0 for a drive system and 1 otherwise.
     */
    public final static byte SOURCE_IS_DRIVE_SYSTEM = 0x00;
    public final static byte SOURCE_NOT_DRIVE_SYSTEM = 0x01;

    public final static byte NO_SW_LIMIT = 0x00;
    public final static byte SW_LIMIT = 0x01;

    /**
     * These codes are hex, so 0x0109 is 265 and 0x0110 is 272; the series is not contiguous in
     * value and cannot serve as a dense array index.
     */
    public final static int STATELESS_DIR_LIST = 0x0102;
    public final static int STATELESS_FILE_LIST = 0x0103;
    public final static int STATELESS_SEND_FILE = 0x0104;
    public final static int STATELESS_RECV_FILE = 0x0105;
    public final static int STATELESS_DELETE_FILE = 0x0106;
    public final static int STATELESS_GET_ATTRIBS = 0x0107;
    public final static int STATELESS_GET_DRIVE_INFO = 0x0108;
    public final static int STATELESS_MAKE_DIR = 0x0109;
    public final static int STATELESS_REMOVE_DIR = 0x0110;
    public final static int STATELESS_CLOSE_CONNECTION = 0x0111;
    public final static int STATELESS_KEEP_ALIVE = 0x0112;
    public final static int STATELESS_SW_LIMIT = 0x0113;
    public final static int CONTROLLER_NAME = 0x0114;
    public final static int STATELESS_CAN_ACCESS = 0x0115;
    public final static int STATELESS_CHECK_DISK_SPACE = 0x0116;
    public final static int STATELESS_GET_FILE_SIZE = 0x0117;
    public final static int TARGET_NAME = 0x0118;


    /**
     * In decimal, 65500 is the default buffer limit, 0x20000 is 131072 bytes and 0xC000 is 49152
     * bytes.
     */
    public final static int DEFAULT_MAXIMUM_BUFFER_SIZE = 65500;
    public final static int DRIVE_SIZE = 64;
    public final static int MAXIMUM_BUFFER_SIZE = 0x20000;
    public final static int WORK_AREA_SIZE = 512;
    public final static long MAX_READ_WRITE_FILE_SIZE = 0xC000;


    /**
     * Result codes are listed out of numeric order but are all distinct, ranging from 0 for
     * success to 56.
     */
    public final static int FILE_TRANSFER_BASE_SUCCESS = 0;
    public final static int FILE_TRANSFER_BASE_INSUFFICIENT_STORAGE = 3;
    public final static int FILE_TRANSFER_BASE_SYSTEM_NOT_AVAILABLE = 19;
    public final static int FILE_TRANSFER_BASE_INVALID_PARAMETER = 17;
    public final static int FILE_TRANSFER_BASE_TIME_OUT = 42;
    public final static int FILE_TRANSFER_BASE_FILE_NOT_FOUND = 21;
    public final static int FILE_TRANSFER_BASE_UNEXPECTED_ERROR = 2;
    public final static int FILE_TRANSFER_BASE_NOT_AUTHORIZED = 18;
    public final static int FILE_TRANSFER_BASE_DIRECTORY_ALREADY_EXISTS = 20;
    public final static int FILE_TRANSFER_BASE_DIRECTORY_DOES_NOT_EXIST = 22;
    public final static int FILE_TRANSFER_BASE_DIRECTORY_NOT_EMPTY = 47;
    public final static int FILE_TRANSFER_BASE_RMDIR_FAILED = 48;
    public final static int FILE_TRANSFER_BASE_OPEN_FAILED = 49;
    public final static int FILE_TRANSFER_BASE_MKDIR_FAILED = 50;
    public final static int FILE_TRANSFER_SIZE_MISMATCH = 51;
    public final static int FILE_TRANSFER_BASE_ALREADY_EXISTS = 52;
    public final static int FILE_TRANSFER_BASE_CANNOT_OVERWRITE = 53;
    public final static int FILE_TRANSFER_BASE_NO_DISK_SPACE = 54;
    public final static int FILE_TRANSFER_BASE_SEND_FAILED = 55;
    public final static int FILE_TRANSFER_ACTION_CANCELLED = 56;

    /**
     * The L suffix keeps this a positive long, 4294901762; without it the int literal would be
     * negative and stay -65534 when widened.
     */
    public final static long TIMEOUT = 0xFFFF0002L;


    /**
     * Status codes in the 1037 to 1061 range, apart from the FILE_TRANSFER_* result codes above.
     */
    public final static int DOSOPENT_FAIL = 1037;
    public final static int NEED_MORE_INFO = 1050;
    public final static int MKDIR_FAILED = 1051;
    public final static int RMDIR_FAILED = 1052;
    public final static int REMOVE_FILE_FAILED = 1053;
    public final static int FILE_NOT_FOUND = 1054;
    public final static int AMBIGUOUS = 1055;
    public final static int OPEN_FAILED = 1056;
    public final static int MEMORY_CONSTRAINED = 1057;
    public final static int SEEK_FAILED = 1058;
    public final static int INSUFFICIENT_INPUT_PARMS = 1059;
    public final static int INVALID_INPUT_PARM = 1060;
    public final static int TOO_MANY = 1061;

    /**
     * Single-bit platform flags that can be ORed together; 0 means none is set.
     */
    public final static int NO_PLATFORM = 0x00000;
    public final static int WIN3X_PLATFORM = 0x00001;
    public final static int WIN9X_PLATFORM = 0x00002;
    public final static int WINNT_PLATFORM = 0x00004;
    public final static int OS2_PLATFORM = 0x00008;


    /**
     * NIL and MIDDLE_CHUNK are both 0, and ONLY_CHUNK (3) equals FIRST_CHUNK|LAST_CHUNK, so a
     * one-chunk transfer carries both bits.
     */
    public final static short NIL = 0x0000;
    public final static short FIRST_CHUNK = 0x0001;
    public final static short MIDDLE_CHUNK = 0x0000;
    public final static short LAST_CHUNK = 0x0002;
    public final static short ONLY_CHUNK = 0x0003;

    public final static int INTEL_BYTE_BUFF = 0x0200;

    /**
     * Single-bit masks with values 1, 2, 4, 0x10 and 0x20, with no mask at 0x08.
     */
    public final static int MA_R = 0x0001;
    public final static int MA_H = 0x0002;
    public final static int MA_S = 0x0004;
    public final static int MA_D = 0x0010;
    public final static int MA_A = 0x0020;


    /**
     * The Java literal \\ is one backslash character, so the name, path and root defaults are each
     * a single backslash.
     */
    public final static String ADDRESS_DELIMITER = "::";
    public final static String DEFAULT_DRIVE_DELIMITER = ":";
    public final static String DEFAULT_NAME_DELIMITER = "\\";
    public final static String DEFAULT_PATH_DELIMITER = "\\";
    public final static String DEFAULT_ROOT = "\\";
    public final static String DEFAULT_SEARCH_STRING = "*.*";

    /**
     * Byte widths of external data fields rather than Java types: SIZEOF_LONG is 4 and SIZEOF_CHAR
     * is 1, whereas a Java long takes 8 bytes and a char 2.
     */
    public final static int SIZEOF_LONG64 = 8;
    public final static int SIZEOF_DOUBLE = 8;
    public final static int SIZEOF_FLOAT = 4;
    public final static int SIZEOF_ULONG = 4;
    public final static int SIZEOF_LONG = 4;
    public final static int SIZEOF_USHORT = 2;
    public final static int SIZEOF_UNICODE = 2;
    public final static int SIZEOF_SHORT = 2;
    public final static int SIZEOF_UCHAR = 1;
    public final static int SIZEOF_CHAR = 1;


}
