/*
 * Copies a Resource's stream either into a file under the provider's base path or into a byte
 * array. Each instance draws a new uid in its constructor, so its file name
 * "syn_<uid>.<fileFormat>" and its path stay fixed for the object's lifetime. Subclasses reuse the
 * uid to name companion files.
 */
package com.tormerel.data.sync;

import com.tormerel.archive.Resource;
import com.tormerel.comm.image.EImageFormat;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageFileWriter {

    private final String uid;
    private final String path;
    private final String fileName;
    private final Resource source;
    private final EImageFormat format;

    public ImageFileWriter(PathProvider pathProvider, Resource source,
            EImageFormat format) {
        this.uid = StringUtil.createUID();
        fileName = String.format("syn_%s.%s",
                uid, format.getFileFormat());
        // No separator is inserted, so getBasePath must already end with one; for example,
        // "/tmp/out/" + "syn_ab12.png".
        path = pathProvider.getBasePath() + fileName;
        this.source = source;
        this.format = format;
    }

    protected final String getUid() {
        return uid;
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getPath() {
        return path;
    }

    /**
     * Copies the resource in 1024-byte chunks until read returns 0 or -1.
     */
    private void copyTo(OutputStream output) throws IOException {
        // The stream is opened anew on every copy and closed by try-with-resources, which lets
        // toByteArray and write both be called on the same instance.
        try (InputStream input = source.openStream()) {
            byte buffer[] = new byte[1024];
            int size;
            while ((size = input.read(buffer)) > 0)
                output.write(buffer, 0, size);
        }
    }

    public final byte[] toByteArray() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyTo(output);
        output.close();
        return output.toByteArray();
    }

    public void write(ISoeContext context) throws IOException {
        // Creates or overwrites the file at path; the stream is closed even when copying fails.
        try (FileOutputStream output = new FileOutputStream(path)) {
            copyTo(output);
        }
    }

}
