/*
 * Pairs each server environment with the name string it reports and the log level it starts with:
 * RELEASE starts at INFO, DEBUG at DEBUG.
 */
package com.xd.sdk;

import com.xd.log.LogLevel;

/**
 * Server environment, with the log level it starts with.
 */
public enum EnvMode {

    RELEASE("release", LogLevel.INFO),
    DEBUG("debug", LogLevel.DEBUG),
    ;

    private final String name;
    private final LogLevel logLevel;

    EnvMode(String name, LogLevel logLevel) {
        this.name = name;
        this.logLevel = logLevel;
    }

    public String getName() {
        return name;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
