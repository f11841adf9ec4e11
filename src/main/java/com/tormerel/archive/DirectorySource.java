/*
 * Lists every file found below a folder named by the data id inside the map server's physical
 * output directory. The constructor resolves and checks the folder, walks it recursively into a
 * flat list of FileResource objects and stores its absolute path; later calls only return these.
 */
package com.tormerel.archive;

import com.esri.arcgis.carto.IMapServerInit;
import com.tormerel.comm.beans.ssc.Type_Data_Ref_Default;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DirectorySource extends PathDataSource {

    private final String directory;

    private final List files = new ArrayList();

    private final String absolutePath;

    public DirectorySource(final Type_Data_Ref_Default data, final ISoeContext context) {
        super(data);

        try {
            this.directory = ((IMapServerInit) context.getServerObject()).getPhysicalOutputDirectory();
            final File dir = new File(directory, data.getData_Id());
            // Keeps a data id containing .. from escaping the output directory.
            if (!isWithin(new File(directory), dir)) {
                throw new IOException("data id outside of output directory: " + data.getData_Id());
            }
            // The scan happens once here, so files added to the folder later are not seen.
            files.addAll(collectFiles(dir));
            absolutePath = dir.getAbsolutePath();
        } catch (final Exception ex) {
            throw context.getUncheckedException(ex, ELogCode.ERROR_DATA, "failed to read directory contente (%s)",
                    data.getData_Id());
        }
    }

    @Override
    public final String getPath() {
        return absolutePath;
    }

    /**
     * Example: base /out gives prefix /out/; /out/a passes while /out2 fails, because the prefix
     * ends with a separator.
     */
    private static boolean isWithin(final File base, final File file) throws IOException {
        final String root = base.getCanonicalPath();
        final String target = file.getCanonicalPath();
        final String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        return target.equals(root) || target.startsWith(prefix);
    }

    /**
     * Depth first; folders add no entry themselves. listFiles returns null when the folder is
     * missing or unreadable, so the loop throws and the constructor reports it through the
     * context.
     */
    private static List collectFiles(final File parent) {
        final List value = new ArrayList();

        for (final File child : parent.listFiles()) {
            if (child.isDirectory()) {
                value.addAll(collectFiles(child));
            } else {
                value.add(new FileResource(child));
            }
        }

        return value;

    }

    @Override
    public final List getResources() {
        return files;
    }

    @Override
    public final String toString() {
        return String.format("%s (path: %s\\%s)",
                getClass().getSimpleName(), directory, ((Type_Data_Ref_Default) getRef()).getData_Id());
    }
}
