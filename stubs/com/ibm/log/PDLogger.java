// Stand-in for PDLogger of the com.ibm.log logging library, which is not served: the logger
// class that LogManager hands out.
package com.ibm.log;

import java.io.File;
import java.util.Properties;

public class PDLogger extends CorporateLevelLogger {

    /**
     * Builds the logger that name (for example tmeLogger.msg) configures in props.
     */
    public PDLogger(String name, Properties props) {
        logging = Boolean.parseBoolean(props.getProperty("tmeLogger.logging", "true"));
        Level lev = Level.getLevel(props.getProperty(name + ".level"));
        if (lev != null)
            level = lev;
        client = props.getProperty("tmeLogger.client", "");
        server = props.getProperty("tmeLogger.server", "");
        messageFile = props.getProperty("tmeLogger.messageFile");
        String listener = props.getProperty(name + ".listenerNames");
        String dir = props.getProperty(listener + ".fileDir");
        String fileName = props.getProperty(listener + ".fileName");
        if (dir != null && fileName != null)
            file = new File(dir, fileName);
    }
}
