/*
 * Implements ILog by routing every call to the java.util.logging logger of its category. debug
 * maps to FINER, fine to FINE, info to INFO, warn to WARNING and severe to SEVERE. Messages are
 * formatted only when the level is enabled.
 */
package com.tormerel.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * {@link ILog} over java.util.logging, one logger per category; debug is logged below fine
 */
public final class SoeLog implements ILog {

    private static void log(Level level, ELogCategory category, Throwable thrown, String format, Object... args) {
        // The logger name joins the prefix to the enum constant's name, for example
        // com.tormerel.HANDLER.
        Logger logger = Logger.getLogger("com.tormerel." + category);
        // Checking the level first skips String.format for messages that would be dropped.
        if (logger.isLoggable(level)) {
            // A null pattern logs a null message and is not passed to String.format.
            logger.log(level, format == null ? null : String.format(format, args), thrown);
        }
    }

    @Override
    public void debug(ELogCategory category, String format, Object... args) {
        log(Level.FINER, category, null, format, args);
    }

    @Override
    public void fine(ELogCategory category, String format, Object... args) {
        log(Level.FINE, category, null, format, args);
    }

    @Override
    public void info(ELogCategory category, String format, Object... args) {
        log(Level.INFO, category, null, format, args);
    }

    @Override
    public void warn(ELogCategory category, Throwable throwable) {
        // The throwable becomes both the message, through its toString, and the attached
        // exception, so handlers can print its stack trace.
        log(Level.WARNING, category, throwable, "%s", throwable);
    }

    @Override
    public void severe(ELogCategory category, Throwable throwable) {
        log(Level.SEVERE, category, throwable, "%s", throwable);
    }
}
