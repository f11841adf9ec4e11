/*
 * Exposes a file on disk as a Resource, reporting its absolute path as the location and opening a
 * new input stream on each call; a missing file surfaces only when openStream runs.
 */
package com.tormerel.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class FileResource implements Resource {

    private final File file;

    public FileResource(final File file) {
        this.file = file;
    }

    @Override
    public final String getLocation() {
        return file.getAbsolutePath();
    }

    @Override
    public final InputStream openStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public final String getName() {
        return file.getName();
    }
}
