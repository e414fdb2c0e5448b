/*
 * Interface of String constants, each named FTnnn and holding the message identifier RCFTnnn, so
 * code refers to messages by a short name while the stored value carries the RC prefix. It has no
 * methods. A class can implement the interface to use the names unqualified, or qualify them with
 * the interface name. The fields are implicitly public, static and final, and as compile-time
 * constants their text is copied into every class that reads them. Changing a value therefore
 * means recompiling every class that uses it.
 */
package com.syrerio.pcremote.ft.libs;

public interface FtMsgCode {
    /**
     * Numbering starts at 000, so the set runs to FT062 and holds 63 codes.
     */
    public static final String FT000 = "RCFT000";
    public static final String FT001 = "RCFT001";
    public static final String FT002 = "RCFT002";
    public static final String FT003 = "RCFT003";
    public static final String FT004 = "RCFT004";
    public static final String FT005 = "RCFT005";
    public static final String FT006 = "RCFT006";
    public static final String FT007 = "RCFT007";
    public static final String FT008 = "RCFT008";
    public static final String FT009 = "RCFT009";
    public static final String FT010 = "RCFT010";
    public static final String FT011 = "RCFT011";
    public static final String FT012 = "RCFT012";
    public static final String FT013 = "RCFT013";
    public static final String FT014 = "RCFT014";
    public static final String FT015 = "RCFT015";
    public static final String FT016 = "RCFT016";
    public static final String FT017 = "RCFT017";
    public static final String FT018 = "RCFT018";
    public static final String FT019 = "RCFT019";
    public static final String FT020 = "RCFT020";
    public static final String FT021 = "RCFT021";
    public static final String FT022 = "RCFT022";
    public static final String FT023 = "RCFT023";
    public static final String FT024 = "RCFT024";
    public static final String FT025 = "RCFT025";
    public static final String FT026 = "RCFT026";
    public static final String FT027 = "RCFT027";
    public static final String FT028 = "RCFT028";
    public static final String FT029 = "RCFT029";
    public static final String FT030 = "RCFT030";
    public static final String FT031 = "RCFT031";
    public static final String FT032 = "RCFT032";
    public static final String FT033 = "RCFT033";
    public static final String FT034 = "RCFT034";
    public static final String FT035 = "RCFT035";
    public static final String FT036 = "RCFT036";
    public static final String FT037 = "RCFT037";
    public static final String FT038 = "RCFT038";
    public static final String FT039 = "RCFT039";
    public static final String FT040 = "RCFT040";
    public static final String FT041 = "RCFT041";
    public static final String FT042 = "RCFT042";
    public static final String FT043 = "RCFT043";
    public static final String FT044 = "RCFT044";
    public static final String FT045 = "RCFT045";
    public static final String FT046 = "RCFT046";
    public static final String FT047 = "RCFT047";
    public static final String FT048 = "RCFT048";
    public static final String FT049 = "RCFT049";
    public static final String FT050 = "RCFT050";
    public static final String FT051 = "RCFT051";
    public static final String FT052 = "RCFT052";
    public static final String FT053 = "RCFT053";
    public static final String FT054 = "RCFT054";
    public static final String FT055 = "RCFT055";
    public static final String FT056 = "RCFT056";
    public static final String FT057 = "RCFT057";
    public static final String FT058 = "RCFT058";
    public static final String FT059 = "RCFT059";
    public static final String FT060 = "RCFT060";
    public static final String FT061 = "RCFT061";
    /**
     * Any new code follows the same pattern: a three-digit, zero-padded FTnnn name whose value is
     * RCFTnnn.
     */
    public static final String FT062 = "RCFT062";
}
