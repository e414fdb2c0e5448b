// Stand-in for LogEventProducerImpl of the com.ibm.log logging library, which is not served:
// holds whether the logger writes at all (tmeLogger.logging).
package com.ibm.log;

public class LogEventProducerImpl {
    protected boolean logging = true;

    public boolean isLogging() {
        return logging;
    }
}
