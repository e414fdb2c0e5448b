// Stand-in for CorporateLevelLogger of the com.ibm.log logging library, which is not served:
// writes one line (time, level, client, server, text) per call at or above its level to its file.
package com.ibm.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CorporateLevelLogger extends LevelLoggerSupport {
    protected String client = "";
    protected String server = "";
    protected File file;
    protected String messageFile;

    public void setClient(String client) {
        this.client = client;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Logs the text that key names in the message file, filled with params.
     */
    public void message(Level lev, String className, String methodName, String key, Object... params) {
        if (!isLoggable(lev))
            return;
        String text = key;
        try {
            text = ResourceBundle.getBundle(messageFile).getString(key);
        } catch (MissingResourceException | NullPointerException e) {
            // An unknown key is logged as it is.
        }
        write(lev, MessageFormat.format(text, params));
    }

    /**
     * Logs text, filled with params when there are any.
     */
    public void text(Level lev, String className, String methodName, String text, Object... params) {
        if (isLoggable(lev))
            write(lev, params.length == 0 ? text : MessageFormat.format(text, params));
    }

    private synchronized void write(Level lev, String text) {
        if (file == null)
            return;
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + lev + " "
                      + client + " " + server + " " + text + System.lineSeparator());
        } catch (IOException e) {
            System.err.println(e);
        }
    }
}
