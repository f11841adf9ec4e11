/*
 * Wraps an in-memory byte array as a Resource with no file location; each openStream call returns
 * a fresh stream starting at the first byte.
 */
package com.tormerel.archive;

import com.tormerel.handler.ISoeContext;
import com.tormerel.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;

public final class ByteArrayResource implements Resource {

    private final byte[] bytes;

    public ByteArrayResource(final byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final String getLocation() {
        return null;
    }

    @Override
    public final InputStream openStream() {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Unlike openStream, this puts the bytes on disk; path, location and context are passed to
     * FileUtils unchanged.
     */
    public final File saveTo(final Path path, final String location, final ISoeContext context) {
        return FileUtils.writeToFile(path, location, bytes, context);
    }
}
