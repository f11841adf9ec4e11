/*
 * Turns a zip archive supplied by a subclass into files under the map server's physical output
 * directory. The constructor does all the work: it makes a folder named by the data id, writes the
 * bytes from readBytes() there as a zip file, extracts each entry into the same folder and records
 * a FileResource for each extracted file. getPath and getResources only return what the
 * constructor built, so every failure surfaces at construction.
 */
package com.tormerel.archive;

import com.esri.arcgis.carto.IMapServerInit;
import com.tormerel.comm.beans.ssc.Type_Data_Ref;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class AbstractZipSource extends PathDataSource {

    /**
     * Extracted files in archive order; folder entries and the written zip itself are left out.
     */
    private final List entries = new ArrayList();

    private final String path;

    /**
     * readBytes() runs here, before subclass fields are initialised, so implementations may use
     * only getRef(), already set by super(data).
     */
    public AbstractZipSource(final Type_Data_Ref data, final ISoeContext context) {
        super(data);

        try {
            final IMapServerInit init = (IMapServerInit) context.getServerObject();
            final String outputDir = init.getPhysicalOutputDirectory();
            final File baseDirectory = new File(outputDir);
            final File directory = new File(outputDir, data.getData_Id());
            // A data id containing .. could otherwise place the folder outside the output
            // directory.
            if (!isWithin(baseDirectory, directory)) {
                throw new IOException("data id outside of output directory: " + data.getData_Id());
            }
            directory.mkdir();
            path = directory.getAbsolutePath();

            final String fileName = String.format("syn_%s.%s", data.getData_Id(), "zip");
            final File zipFile = new File(directory, fileName);
            if (!isWithin(baseDirectory, zipFile)) {
                throw new IOException("data id outside of output directory: " + data.getData_Id());
            }
            try (FileOutputStream fos = new FileOutputStream(zipFile)) {
                fos.write(readBytes());
            }

            try (ZipFile zip = new ZipFile(zipFile)) {
                final Enumeration enumeration = zip.entries();
                final byte[] buff = new byte[1024];
                // With the trailing separator, an entry resolving to a sibling folder whose name
                // merely starts with the same characters fails the prefix test.
                final String root = directory.getCanonicalPath() + File.separator;
                while (enumeration.hasMoreElements()) {
                    final ZipEntry current = (ZipEntry) enumeration.nextElement();
                    final File file = new File(directory, current.getName());
                    // reject entries that would be extracted outside the target directory
                    if (!file.getCanonicalPath().startsWith(root)) {
                        throw new IOException("zip entry outside of target directory: " + current.getName());
                    }
                    if (current.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent folders are created on demand, since a file entry may come before its
                    // folder entry or have none.
                    file.getParentFile().mkdirs();
                    try (InputStream is = zip.getInputStream(current); FileOutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = is.read(buff)) > 0) {
                            out.write(buff, 0, read);
                        }
                    }

                    entries.add(new FileResource(file));
                }
            }
        } catch (final Throwable t) {
            // Any failure, including errors from readBytes, is rethrown as the unchecked exception
            // the context builds.
            throw context.getUncheckedException(t, ELogCode.ERROR_DATA, "failed to unzip");
        }
    }

    protected abstract byte[] readBytes();

    /**
     * Example: base /out gives prefix /out/; /out/a and /out itself pass, /out2 fails. Canonical
     * paths resolve .. before the comparison.
     */
    private static boolean isWithin(final File base, final File file) throws IOException {
        final String root = base.getCanonicalPath();
        final String target = file.getCanonicalPath();
        final String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        return target.equals(root) || target.startsWith(prefix);
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final List getResources() {
        return entries;
    }
}
