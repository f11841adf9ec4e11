package com.tormerel.log;

/**
 * Log of the server object extension; messages are String.format patterns
 */
public interface ILog {

    void debug(ELogCategory category, String format, Object... args);

    void fine(ELogCategory category, String format, Object... args);

    void info(ELogCategory category, String format, Object... args);

    /**
     * Warn and severe take no message; the throwable is what gets logged.
     */
    void warn(ELogCategory category, Throwable throwable);

    void severe(ELogCategory category, Throwable throwable);
}
