/*
 * Unpacks a zip archive read from a path in the data reference through the shared extraction in
 * the parent constructor.
 */
package com.tormerel.archive;

import com.tormerel.comm.beans.ssc.Type_Data_Ref_Zipshare;
import com.tormerel.handler.ISoeContext;

import java.nio.file.Files;
import java.nio.file.Paths;

public final class ZipShareSource extends AbstractZipSource {

    public ZipShareSource(final Type_Data_Ref_Zipshare data, final ISoeContext context) {
        super(data, context);
    }

    @Override
    protected final byte[] readBytes() {
        // The whole archive is read into memory; a read failure propagates as the original checked
        // exception and is wrapped by the parent constructor.
        try {
            return Files.readAllBytes(Paths.get(((Type_Data_Ref_Zipshare) getRef()).getData()));
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public final String toString() {
        return String.format("%s (path: %s)", getClass().getSimpleName(), (
                (Type_Data_Ref_Zipshare) getRef()).getData());
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
