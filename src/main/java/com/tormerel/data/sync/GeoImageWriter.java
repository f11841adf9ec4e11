/*
 * Writes an image like its parent class, then writes two sidecar files next to it. One is a world
 * file built from the cell size and the minimum extent point. The other is an .aux.xml file
 * carrying that point's spatial reference.
 */
package com.tormerel.data.sync;

import com.tormerel.archive.Resource;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.image.EImageFormat;
import com.tormerel.handler.ISoeContext;

import java.io.IOException;

public final class GeoImageWriter extends ImageFileWriter {

    private final WorldFileWriter worldFile;
    private final SpatialReferenceXmlWriter auxFile;
    private final double cellSize;

    public GeoImageWriter(PathProvider pathProvider,
            Resource source, EImageFormat format, double cellSize,
            Type_Point extentMin, ISoeContext context) {
        super(pathProvider, source, format);
        // The world file reuses the image's uid and differs only in extension, e.g. base +
        // "syn_<uid>.<worldFileFormat>". The aux file appends ".aux.xml" to the full image path.
        String worldFilePath = pathProvider.getBasePath()
                + String.format(
                        "syn_%s.%s",
                        getUid(),
                        format.getWorldFileFormat());
        String auxFilePath = getPath() + ".aux.xml";
        worldFile = new WorldFileWriter(worldFilePath, cellSize,
                extentMin);
        auxFile = new SpatialReferenceXmlWriter(auxFilePath,
                extentMin.getSpatialReference(), context);
        this.cellSize = cellSize;
    }

    @Override
    public final void write(ISoeContext context) throws IOException {
        // The image is copied first, then the world file, then the aux file. A failure at any step
        // stops the steps after it.
        super.write(context);
        if (worldFile != null)
            worldFile.write();
        if (auxFile != null)
            auxFile.writeAuxXml();
    }

}
