/*
 * The Bluetooth plug-in's log levels, each with its Android log priority.
 */
package com.lib.flutter_blue_plus;

public enum LogLevel {
    ERROR(6),
    WARNING(5),
    DEBUG(3);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
