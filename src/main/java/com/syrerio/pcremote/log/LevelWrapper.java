/*
 * Wraps a logging-library Level in a mutable object. It offers one shared instance per supported
 * level, uses the level's description as its string form, and treats two wrappers as equal when
 * their levels are equal.
 */
package com.syrerio.pcremote.log;

import com.ibm.log.Level;

public class LevelWrapper {
    Level level;
    public static final LevelWrapper OFF = new LevelWrapper(Level.OFF);
    public static final LevelWrapper DEBUG_MIN = new LevelWrapper(Level.DEBUG_MIN);
    public static final LevelWrapper DEBUG_MID = new LevelWrapper(Level.DEBUG_MID);
    public static final LevelWrapper DEBUG_MAX = new LevelWrapper(Level.DEBUG_MAX);
    public static final LevelWrapper INFO = new LevelWrapper(Level.INFO);
    public static final LevelWrapper WARN = new LevelWrapper(Level.WARN);
    public static final LevelWrapper ERROR = new LevelWrapper(Level.ERROR);

    /**
     * Leaves the level null, so setLevel must run before toString or equals is used.
     */
    public LevelWrapper() {
    }

    public LevelWrapper(Level lvl) {
        level = lvl;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level lvl) {
        level = lvl;
    }

    /**
     * Example: a wrapper around Level.INFO prints whatever description the library gives INFO.
     */
    public String toString() {
        return level.getDescription();
    }

    /**
     * Equality is decided by Level.equals, so two separately built wrappers around the same level
     * match; a non-wrapper argument returns false.
     */
    public boolean equals(Object objToCompare) {
        if (objToCompare instanceof LevelWrapper)
            return level.equals(((LevelWrapper) objToCompare).getLevel());
        else
            return false;
    }
}
