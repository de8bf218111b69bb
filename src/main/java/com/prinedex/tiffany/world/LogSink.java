/*
 * Receives tagged log messages at five levels, from verbose to error.
 */
package com.prinedex.tiffany.world;

public interface LogSink {
    void verbose(String tag, String message);
    void info(String tag, String message);
    void debug(String tag, String message);
    void warning(String tag, String message);
    void error(String tag, String message);
}
