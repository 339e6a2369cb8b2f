package com.cydelor.render.constant;

/**
 * Log level handed to the native engine.
 */
public enum LogLevel {
    VERBOSE(2),
    FATAL(7);

    public final int level;

    LogLevel(int level) {
        this.level = level;
    }
}
