/*
 * Reads a single file named by a path in the data reference, waiting briefly for network share
 * paths to appear. Nothing is cached: each getResources call polls for the path and reads the
 * whole file into memory again.
 */
package com.tormerel.archive;

import com.tormerel.comm.beans.ssc.Type_Data_Ref_Fileshare;
import com.tormerel.util.SoeSonarSootherUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

public final class FileshareSource extends DataSourceBase {

    public FileshareSource(final Type_Data_Ref_Fileshare data) {
        super(data);
    }

    /**
     * Any failure, from an unreadable path to an interrupted wait, ends up as an empty list rather
     * than an exception.
     */
    @Override
    public final List getResources() {
        List value = Collections.emptyList();

        final Path path = resolvePath(((Type_Data_Ref_Fileshare) getRef()).getData());
        if (path != null) {
            try {
                value = Collections.singletonList(new ByteArrayResource(Files.readAllBytes(
                        Paths.get(((Type_Data_Ref_Fileshare) getRef()).getData()))));
            } catch (Exception e) {
                SoeSonarSootherUtil.forgetException(e);
            }
        }

        return value;
    }

    /**
     * Resolves the path, polling every 50 ms; paths on network shares (starting with "\\") are given up to 500 ms
     * to appear. Returns null if the path does not exist.
     */
    private static Path resolvePath(final String location) {
        Path value = null;

        try {
            value = Paths.get(location);
            // Example: a path starting with two backslashes gets a deadline 500 ms ahead, giving
            // about eleven checks 50 ms apart; any other path gets a deadline of now, so it is
            // normally checked once.
            final long networkDelay = value.toString().startsWith("\\\\")
                    ? (System.currentTimeMillis() + 500) : System.currentTimeMillis();
            boolean checking = true;
            while (checking) {
                if (value.toFile().exists()) {
                    return value;
                }
                checking = System.currentTimeMillis() <= networkDelay;
                if (checking) {
                    Thread.sleep(50);
                }
            }
            value = null;
        } catch (Exception e) {
            SoeSonarSootherUtil.forgetException(e);

            value = null;
        }

        return value;
    }

    @Override
    public final String toString() {
        return String.format("%s (path: %s)", getClass().getSimpleName(), (
                (Type_Data_Ref_Fileshare) getRef()).getData());
    }
}
