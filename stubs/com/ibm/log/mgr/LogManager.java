// Stand-in for LogManager of the com.ibm.log logging library, which is not served: hands out
// one logger per name, configured from its data store.
package com.ibm.log.mgr;

import com.ibm.log.PDLogger;

import java.util.HashMap;
import java.util.Map;

public class LogManager {
    private final DataStore store;
    private final Map<String, PDLogger> loggers = new HashMap<>();

    private LogManager(DataStore store) {
        this.store = store;
    }

    public static LogManager getManager(DataStore store) {
        return new LogManager(store);
    }

    public synchronized Object getLogger(String name) {
        PDLogger logger = loggers.get(name);
        if (logger == null) {
            logger = new PDLogger(name, store.getProperties());
            loggers.put(name, logger);
        }
        return logger;
    }
}
