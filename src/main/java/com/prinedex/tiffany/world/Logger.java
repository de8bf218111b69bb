/*
 * Static logging front end that forwards each call to the replaceable sink, which starts as a
 * LogcatSink.
 */
package com.prinedex.tiffany.world;

public class Logger {
    
    public static void verbose(String tag, String message) {
        // Each method re-reads sink, so assigning null silences logging and assigning another sink
        // takes effect on the next call.
        if (Logger.sink != null) {
            Logger.sink.verbose(tag, message);
        }
    }
    
    public static void info(String tag, String message) {
        if (Logger.sink != null) {
            Logger.sink.info(tag, message);
        }
    }
    
    public static void debug(String tag, String message) {
        if (Logger.sink != null) {
            Logger.sink.debug(tag, message);
        }
    }
    
    public static void warning(String tag, String message) {
        if (Logger.sink != null) {
            Logger.sink.warning(tag, message);
        }
    }
    
    public static void error(String tag, String message) {
        if (Logger.sink != null) {
            Logger.sink.error(tag, message);
        }
    }
    
    /**
     * Holds the LogcatSink instance, so sink can be set back to it after being replaced.
     */
    public final static LogSink defaultSink = new LogcatSink();
    public static LogSink sink = defaultSink;
}
