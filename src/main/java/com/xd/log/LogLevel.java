package com.xd.log;

/**
 * Log levels in rising order; a message is written when its level is at least the set one.
 */
public enum LogLevel {
    /**
     * XLog compares levels by declaration order, so NONE must stay last to silence everything.
     */
    VERBOSE, DEBUG, INFO, WARN, ERROR, NONE
}
