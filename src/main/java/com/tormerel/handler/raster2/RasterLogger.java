/*
 * Writes raster handler messages to the context's log at debug level.
 */
package com.tormerel.handler.raster2;

import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;

/**
 * Debug log of the raster handlers
 */
final class RasterLogger {

    private RasterLogger() {
    }

    static void log(ISoeContext context, String message) {
        // The message is passed as an argument to "%s", so percent signs in it are not read as
        // format codes.
        context.getLog().debug(ELogCategory.HANDLER, "%s", message);
    }
}
