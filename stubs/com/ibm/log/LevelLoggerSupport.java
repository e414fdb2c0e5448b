// Stand-in for LevelLoggerSupport of the com.ibm.log logging library, which is not served:
// a logger with a level; calls below it are dropped.
package com.ibm.log;

public class LevelLoggerSupport extends LogEventProducerImpl {
    protected Level level = Level.ERROR;

    public void setLevel(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    protected boolean isLoggable(Level lev) {
        return level != Level.OFF && lev.getValue() >= level.getValue();
    }
}
