/*
 * Configures and wraps two loggers from the logging library, one for messages and one for traces,
 * held in static fields that all callers share. activateMessageLogging must run first. Its helper
 * getDataStore fills a Properties set with defaults and picks file names, timestamped or numbered
 * on a FAT file system. It then merges an optional per-role override file, writes everything to
 * temp.cfg and hands that file to the log manager. The level, server and client methods then
 * adjust the live loggers, and the message and trace overloads forward keyed entries only while
 * the matching logger exists and is logging.
 */
package com.syrerio.pcremote.log;

import com.ibm.log.CorporateLevelLogger;
import com.ibm.log.Level;
import com.ibm.log.LevelLoggerSupport;
import com.ibm.log.LogEventProducerImpl;
import com.ibm.log.PDLogger;
import com.ibm.log.mgr.DataStore;
import com.ibm.log.mgr.LogManager;
import com.ibm.log.mgr.PropertyFileDataStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class Logger {
    private static LogManager logMgr = null;
    /**
     * Both loggers stay null until activateMessageLogging obtains a manager; the message, trace,
     * server and client methods check for null before using them.
     */
    private static PDLogger msgLogger = null;
    private static PDLogger traceLogger = null;
    /**
     * These names are appended to the caller's log directory, so message logs and traces land in
     * separate folders.
     */
    private static final String logDirName = "Logs";
    private static final String traceDirName = "Trace";
    private static final String traceFileExt = ".trc";
    private static final String logFileExt = ".log";
    /**
     * The logger type selects the file prefix, the override file and the message resource in
     * getDataStore's switch; any other value matches no case and gets none of these.
     */
    public static final int FT_CLIENT = 1;
    public static final int FT_SERVER = 2;
    public static final int CHAT_CLIENT = 3;
    public static final int CHAT_SERVER = 4;
    /**
     * Each role reads its own optional file from the log directory: FT_CLIENT reads ft_ctl.cfg,
     * FT_SERVER ft_tgt.cfg, CHAT_CLIENT ch_ctl.cfg and CHAT_SERVER ch_tgt.cfg.
     */
    public static final String FT_TGT_LOGCFG_FILE = "ft_tgt.cfg";
    public static final String FT_CTL_LOGCFG_FILE = "ft_ctl.cfg";
    public static final String CH_TGT_LOGCFG_FILE = "ch_tgt.cfg";
    public static final String CH_CTL_LOGCFG_FILE = "ch_ctl.cfg";
    /**
     * Aliases of the library's levels, for passing to message, trace and the level setters.
     */
    public static final Level INFO = Level.INFO;
    public static final Level WARN = Level.WARN;
    public static final Level ERROR = Level.ERROR;
    public static final Level DEBUG_MIN = Level.DEBUG_MIN;
    public static final Level DEBUG_MID = Level.DEBUG_MID;
    public static final Level DEBUG_MAX = Level.DEBUG_MAX;
    /**
     * Filled by getDataStore and overrideDefaults and read again for the starting levels; it is
     * never cleared, so keys from an earlier activation's override file remain unless overwritten.
     */
    private static Properties props = new Properties();

    /**
     * Failures are printed rather than thrown, so the caller gets no signal that logging did not
     * start.
     */
    public static void activateMessageLogging(int loggerType, String logName, String logDirectory, String clientID, String serverID) {
        DataStore ds;
        try {
            // This is a JVM-wide system property, set before the manager is obtained.
            System.setProperty("jlog.noLogCmd", "true");
            ds = getDataStore(loggerType, logName, logDirectory, clientID, serverID);
            logMgr = LogManager.getManager(ds);
            // If no manager is returned, the logger fields keep their earlier values, which are
            // null on a first call.
            if (logMgr != null) {
                // These names must match the tmeLogger.msg and tmeLogger.trc keys written by
                // getDataStore.
                msgLogger = (PDLogger) logMgr.getLogger("tmeLogger.msg");
                traceLogger = (PDLogger) logMgr.getLogger("tmeLogger.trc");
            }
            // Levels are read after the override merge, so an entry such as
            // tmeLogger.msg.level=WARN in the role's cfg file replaces the ERROR default. An
            // exception from these calls lands in the catch below.
            setLogLevel(Level.getLevel(props.getProperty("tmeLogger.msg.level")));
            setTraceLevel(Level.getLevel(props.getProperty("tmeLogger.trc.level")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when writing temp.cfg or building the data store fails.
     */
    private static DataStore getDataStore(int loggerType, String logName, String logDirectory, String clientID, String serverID) {
        DataStore ds = null;
        // Example: a logDirectory of /opt/pcr gives /opt/pcr/Logs and /opt/pcr/Trace.
        String logsDirectory = logDirectory.concat(File.separator + logDirName);
        String traceDirectory = logDirectory.concat(File.separator + traceDirName);
        DateFormat df = new SimpleDateFormat("yyyyMMdd@HHmmss");
        File logs_dir = new File(logsDirectory);
        File trace_dir = new File(traceDirectory);
        String[] logsDirContents, traceDirContents;
        boolean fatFileSystem = false;
        // The maxima start at 0, so on FAT the first file of each kind gets number 1.
        int tmpIndex, ftpLogCounterMax, ftpTraceCounterMax, chatLogCounterMax, chatTraceCounterMax;
        String tmpStr;
        ftpLogCounterMax = 0;
        ftpTraceCounterMax = 0;
        chatLogCounterMax = 0;
        chatTraceCounterMax = 0;
        // These are defaults; the role's override file, merged in the switch below, can replace
        // any of them.
        props.setProperty("tmeLogger.logging", "true");
        props.setProperty("tmeLogger.msg.listenerNames", "file.message");
        props.setProperty("tmeLogger.msg.level", "ERROR");
        props.setProperty("tmeLogger.trc.listenerNames", "file.trace");
        props.setProperty("tmeLogger.trc.level", "DEBUG_MIN");
        props.setProperty("file.maxFiles", "3");
        props.setProperty("file.formatterName", "formatter");
        props.setProperty("file.appending", "true");
        props.setProperty("file.message.className", "com.ibm.log.FileHandler");
        props.setProperty("file.trace.className", "com.ibm.log.FileHandler");
        props.setProperty("formatter.className", "com.ibm.log.Formatter");
        props.setProperty("formatter.dateFormat", "LOCALIZED");
        props.setProperty("formatter.timeFormat", "LOCALIZED");
        props.setProperty("tmeLogger.className", "com.ibm.log.PDLogger");
        props.setProperty("protocol.backup.backupCapacity", "100000");
        props.setProperty("tmeLogger.serverFormat", "");
        // A file name that does not fit the 8.3 format cannot be created on a FAT
        // file system, so failing to create one is taken as a sign of FAT.
        try {
            // The probe is made in the current working directory, not the log directory.
            // createNewFile also returns false when a file of that name already exists, and that
            // case likewise sets fatFileSystem.
            System.out.println("Trying to create file 1234567890.12345");
            File f = new File("1234567890.12345");
            if (f.createNewFile())
                f.delete();
            else
                fatFileSystem = true;
        } catch (Exception e) {
            // Any failure to create the file is treated as FAT as well.
            fatFileSystem = true;
        }
        // On non-FAT systems the names are logName followed by a yyyyMMdd@HHmmss stamp and .trc or
        // .log.
        if (!fatFileSystem) {
            System.out.println("File systems seems not to be FAT.");
            // Each name calls new Date() separately, so the trace and message stamps can differ
            // when the calls straddle a second.
            props.setProperty("file.trace.fileName", (logName + df.format(new Date()) + traceFileExt));
            props.setProperty("file.message.fileName", (logName + df.format(new Date()) + logFileExt));
        }
        else {
            // On FAT, files are numbered instead: find the highest progress number
            // already used in the log and trace directories.
            System.out.println("File systems seems to be FAT.");
            // list() returns null for a missing or unreadable directory, and that case is reported
            // below as having no files.
            logsDirContents = logs_dir.list();
            traceDirContents = trace_dir.list();
            System.out.println("Starting logs parsing...");
            if (logsDirContents != null) {
                for (int i = 0; i < logsDirContents.length; i++) {
                    System.out.println("Examining " + logsDirContents[i] + "...");
                    // The extension and prefix tests are case-insensitive, so FT3.LOG and ft3.log
                    // both count.
                    if (!logsDirContents[i].toLowerCase().endsWith(logFileExt))
                        continue;
                    else {
                        System.out.println(logsDirContents[i] + " is a log file.");
                        if (logsDirContents[i].toLowerCase().startsWith("ch")) {
                            System.out.println(logsDirContents[i] + " is a chat log file.");
                            // The number is the text between the two-letter prefix and the last
                            // dot: CH12.log gives 12. A non-numeric middle, as in chat.log giving
                            // "at", parses as 0 and never raises the maximum.
                            tmpStr = logsDirContents[i].substring(2, logsDirContents[i].lastIndexOf('.'));
                            System.out.println("Chat log file progress number is " + tmpStr);
                            try {
                                tmpIndex = Integer.parseInt(tmpStr);
                            } catch (NumberFormatException e) {
                                tmpIndex = 0;
                            }
                            if (tmpIndex > chatLogCounterMax) {
                                chatLogCounterMax = tmpIndex;
                                System.out.println("New chat log max is " + chatLogCounterMax);
                            }
                        }
                        else if (logsDirContents[i].toLowerCase().startsWith("ft")) {
                            System.out.println(logsDirContents[i] + " is a ft log file.");
                            tmpStr = logsDirContents[i].substring(2, logsDirContents[i].lastIndexOf('.'));
                            System.out.println("FT log file progress number is " + tmpStr);
                            try {
                                tmpIndex = Integer.parseInt(tmpStr);
                            } catch (NumberFormatException e) {
                                tmpIndex = 0;
                            }
                            if (tmpIndex > ftpLogCounterMax) {
                                ftpLogCounterMax = tmpIndex;
                                System.out.println("New ft log max is " + ftpLogCounterMax);
                            }
                        }
                    }
                }
            }
            else
                System.out.println("No log files!");
            System.out.println("Logs parsing completed. Max values are " + ftpLogCounterMax + " for FT and " + chatLogCounterMax + " for chat.");
            System.out.println("Starting traces parsing...");
            // Traces are scanned into their own counters, so log and trace numbers can drift
            // apart. With CH4.log and CH2.trc present, a chat client writes CH5.log and CH3.trc.
            if (traceDirContents != null) {
                for (int i = 0; i < traceDirContents.length; i++) {
                    System.out.println("Examining " + traceDirContents[i] + "...");
                    if (!traceDirContents[i].toLowerCase().endsWith(traceFileExt))
                        continue;
                    else {
                        System.out.println(traceDirContents[i] + " is a trace file.");
                        if (traceDirContents[i].toLowerCase().startsWith("ch")) {
                            System.out.println(traceDirContents[i] + " is a chat trace file.");
                            tmpStr = traceDirContents[i].substring(2, traceDirContents[i].lastIndexOf('.'));
                            System.out.println("Chat trace file progress number is " + tmpStr);
                            try {
                                tmpIndex = Integer.parseInt(tmpStr);
                            } catch (NumberFormatException e) {
                                tmpIndex = 0;
                            }
                            if (tmpIndex > chatTraceCounterMax) {
                                chatTraceCounterMax = tmpIndex;
                                System.out.println("New chat trace max is " + chatTraceCounterMax);
                            }
                        }
                        else if (traceDirContents[i].toLowerCase().startsWith("ft")) {
                            System.out.println(traceDirContents[i] + " is a ft trace file.");
                            tmpStr = traceDirContents[i].substring(2, traceDirContents[i].lastIndexOf('.'));
                            System.out.println("FT trace file progress number is " + tmpStr);
                            try {
                                tmpIndex = Integer.parseInt(tmpStr);
                            } catch (NumberFormatException e) {
                                tmpIndex = 0;
                            }
                            if (tmpIndex > ftpTraceCounterMax) {
                                ftpTraceCounterMax = tmpIndex;
                                System.out.println("New ft trace max is " + ftpTraceCounterMax);
                            }
                        }
                    }
                }
            }
            else
                System.out.println("No trace files!");
            System.out.println("Traces parsing completed. Max values are " + ftpTraceCounterMax + " for FT and " + chatTraceCounterMax + " for chat.");
        }

        // Specific parameters apply to client/server logs
        props.setProperty("file.message.fileDir", logsDirectory);
        props.setProperty("file.trace.fileDir", traceDirectory);
        // serverID must not be null, because Properties rejects null values; that exception
        // propagates up to activateMessageLogging's catch.
        props.setProperty("tmeLogger.server", serverID);
        if (clientID != null)
            props.setProperty("tmeLogger.client", clientID);
        else
            props.setProperty("tmeLogger.client", "");
        // Only the counters of the role being started are incremented. Example: with FT7.log the
        // highest FT log present, an FT client writes FT8.log.
        switch (loggerType) {
        case FT_CLIENT:
            if (fatFileSystem) {
                ftpLogCounterMax++;
                ftpTraceCounterMax++;
                props.setProperty("file.trace.fileName", ("FT" + ftpTraceCounterMax + traceFileExt));
                props.setProperty("file.message.fileName", ("FT" + ftpLogCounterMax + logFileExt));
            }
            // The override file is merged after the names are chosen, so it can replace file
            // names, directories and levels. tmeLogger.messageFile is set after the merge, so the
            // override cannot change it.
            overrideDefaults(logDirectory, FT_CTL_LOGCFG_FILE);
            props.setProperty("tmeLogger.messageFile", "com.syrerio.pcremote.rcresources.FtpResources");
            break;
        case FT_SERVER:
            // The FT server always uses the bare logName, replacing any timestamped name and
            // skipping FAT numbering: a logName of ftsrv gives ftsrv.trc and ftsrv.log.
            props.setProperty("file.trace.fileName", (logName + traceFileExt));
            props.setProperty("file.message.fileName", (logName + logFileExt));
            overrideDefaults(logDirectory, FT_TGT_LOGCFG_FILE);
            props.setProperty("tmeLogger.messageFile", "com.syrerio.pcremote.rcresources.FtpResources");
            break;
        case CHAT_CLIENT:
            if (fatFileSystem) {
                chatLogCounterMax++;
                chatTraceCounterMax++;
                props.setProperty("file.trace.fileName", ("CH" + chatTraceCounterMax + traceFileExt));
                props.setProperty("file.message.fileName", ("CH" + chatLogCounterMax + logFileExt));
            }
            overrideDefaults(logDirectory, CH_CTL_LOGCFG_FILE);
            props.setProperty("tmeLogger.messageFile", "com.syrerio.pcremote.rcresources.ChatResources");
            break;
        case CHAT_SERVER:
            if (fatFileSystem) {
                // The chat server uses the same CH prefix and counters as the chat client, so both
                // roles number their files in one sequence within a directory.
                chatLogCounterMax++;
                chatTraceCounterMax++;
                props.setProperty("file.trace.fileName", ("CH" + chatTraceCounterMax + traceFileExt));
                props.setProperty("file.message.fileName", ("CH" + chatLogCounterMax + logFileExt));
            }
            overrideDefaults(logDirectory, CH_TGT_LOGCFG_FILE);
            props.setProperty("tmeLogger.messageFile", "com.syrerio.pcremote.rcresources.ChatResources");
            break;
        }
        // All properties are written to temp.cfg in logDirectory, and the data store reads them
        // back from that file; each activation overwrites it.
        String tmpCfgFileName = logDirectory + File.separator + "temp.cfg";
        File tempCfgFile = new File(tmpCfgFileName);
        FileOutputStream tmp;
        try {
            tmp = new FileOutputStream(tempCfgFile);
            props.store(tmp, null);
            tmp.flush();
            tmp.close();
            ds = new PropertyFileDataStore(tmpCfgFileName);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception occurred.");
        }
        return ds;
    }

    /**
     * Reads name=value lines from candidateDir joined with the given file name and merges them
     * over props; a missing file leaves props unchanged.
     */
    private static void overrideDefaults(String candidateDir, String tmpCfgFileName) {
        File testFile;
        FileReader tmpfin;
        BufferedReader tmpin;
        String tmpLine, propName, propValue;
        Properties auxProps = new Properties();
        int separator;

        testFile = new File(candidateDir + File.separator + tmpCfgFileName);
        System.out.println("Looking for file " + testFile.getName());
        if (testFile.exists() && testFile.isFile()) {
            System.out.println("File " + testFile.getAbsolutePath() + " found!");
            try {
                tmpfin = new FileReader(testFile);
                tmpin = new BufferedReader(tmpfin);
                propName = "";
                propValue = "";
                for (tmpLine = tmpin.readLine(); tmpLine != null; tmpLine = tmpin.readLine()) {
                    // Lines are split at the first '=', so a=b=c gives name a and value b=c.
                    // Nothing is trimmed, so spaces around '=' stay in the name or value. Lines
                    // without '=' are skipped.
                    separator = tmpLine.indexOf('=');
                    if (separator != -1) {
                        propName = tmpLine.substring(0, separator);
                        System.out.println("propName is " + propName);
                        propValue = tmpLine.substring(separator + 1, tmpLine.length());
                        System.out.println("propValue is " + propValue);
                        auxProps.setProperty(propName, propValue);
                        System.out.println("Property set.");
                    } else
                        System.out.println("Skipping line: " + tmpLine);
                }
                tmpin.close();
                // Entries are collected first and merged in one step, so an exception while
                // reading leaves props without any of this file's values.
                if (!auxProps.isEmpty()) {
                    props.putAll(auxProps);
                    System.out.println("Properties merged.");
                }
                else
                    System.out.println("auxProps is empty.");
            } catch (Exception e) {
                System.out.println("Exception managing file " + testFile.getName());
                e.printStackTrace();
            }
        } else
            System.out.println("File " + testFile.getAbsolutePath() + " not found!");
    }

    /**
     * The casts need msgLogger and traceLogger to be set by activateMessageLogging first; these
     * setters and the two getters below have no null check.
     */
    public static void setLogLevel(Level theLmsLev) {
        ((LevelLoggerSupport) msgLogger).setLevel(theLmsLev);
        System.out.println("Log level set to " + theLmsLev);
    }

    public static void setTraceLevel(Level theLmsLev) {
        ((LevelLoggerSupport) traceLogger).setLevel(theLmsLev);
        System.out.println("Trace level set to " + theLmsLev);
    }

    public static Level getLogLevel() {
        return ((LevelLoggerSupport) msgLogger).getLevel();
    }

    public static Level getTraceLevel() {
        return ((LevelLoggerSupport) traceLogger).getLevel();
    }

    /**
     * Before activation both loggers are null, so setServer and setClient do nothing then.
     */
    public static void setServer(String server) {
        if (msgLogger != null) {
            ((CorporateLevelLogger) msgLogger).setServer(server);
        }

        if (traceLogger != null) {
            ((CorporateLevelLogger) traceLogger).setServer(server);
        }
    }

    public static void setClient(String client) {
        if (msgLogger != null) {
            ((CorporateLevelLogger) msgLogger).setClient(client);
        }

        if (traceLogger != null) {
            ((CorporateLevelLogger) traceLogger).setClient(client);
        }
    }

    /**
     * Each message overload passes the level and key plus zero, one or two parameters; nothing is
     * sent unless msgLogger exists and isLogging() reports true.
     */
    public static void message(Level lev, String key) {
        if (msgLogger != null && ((LogEventProducerImpl) msgLogger).isLogging()) {
            ((CorporateLevelLogger) msgLogger).message(lev, "", "", key);
        }
    }

    public static void message(Level lev, String key, Object param0) {
        if (msgLogger != null && ((LogEventProducerImpl) msgLogger).isLogging()) {
            ((CorporateLevelLogger) msgLogger).message(lev, "", "", key, param0);
        }
    }

    public static void message(Level lev, String key, Object param0, Object param1) {
        if (msgLogger != null && ((LogEventProducerImpl) msgLogger).isLogging()) {
            ((CorporateLevelLogger) msgLogger).message(lev, "", "", key, param0, param1);
        }
    }

    /**
     * Trace entries go through the library's text call on traceLogger rather than message, behind
     * the same null and isLogging() guard.
     */
    public static void trace(Level lev, String key) {
        if (traceLogger != null && ((LogEventProducerImpl) traceLogger).isLogging()) {
            ((CorporateLevelLogger) traceLogger).text(lev, "", "", key);
        }
    }

    public static void trace(Level lev, String key, Object param0) {
        if (traceLogger != null && ((LogEventProducerImpl) traceLogger).isLogging()) {
            ((CorporateLevelLogger) traceLogger).text(lev, "", "", key, param0);
        }
    }

    public static void trace(Level lev, String key, Object param0, Object param1) {
        if (traceLogger != null && ((LogEventProducerImpl) traceLogger).isLogging()) {
            ((CorporateLevelLogger) traceLogger).text(lev, "", "", key, param0, param1);
        }
    }

    /**
     * The whole parameter array is handed to the library in a single call.
     */
    public static void trace(Level lev, String key, Object params[]) {
        if (traceLogger != null && ((LogEventProducerImpl) traceLogger).isLogging()) {
            ((CorporateLevelLogger) traceLogger).text(lev, "", "", key, params);
        }
    }
}
