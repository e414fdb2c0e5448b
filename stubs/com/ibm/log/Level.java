// Stand-in for the Level class of the com.ibm.log logging library, which is not served:
// the seven levels that log/Logger and log/LevelWrapper use, ordered by severity.
package com.ibm.log;

public class Level {
    public static final Level DEBUG_MAX = new Level("DEBUG_MAX", 1);
    public static final Level DEBUG_MID = new Level("DEBUG_MID", 2);
    public static final Level DEBUG_MIN = new Level("DEBUG_MIN", 3);
    public static final Level INFO = new Level("INFO", 4);
    public static final Level WARN = new Level("WARN", 5);
    public static final Level ERROR = new Level("ERROR", 6);
    public static final Level OFF = new Level("OFF", 7);
    private static final Level[] levels = { DEBUG_MAX, DEBUG_MID, DEBUG_MIN, INFO, WARN, ERROR, OFF };
    private final String name;
    private final int value;

    private Level(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the level with the given name, or null for an unknown or null name.
     */
    public static Level getLevel(String name) {
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].name.equals(name))
                return levels[i];
        }
        return null;
    }

    public String getDescription() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return name;
    }
}
