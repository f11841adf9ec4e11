// Stand-in for the GIS host: a layer over a raster in an image file, named by the file.
package com.esri.arcgis.carto;

import com.esri.arcgis.datasourcesraster.Raster;
import com.esri.arcgis.geodatabase.IRaster;

import java.io.File;

public class RasterLayer extends Layer implements IRasterLayer {

    private String path;
    private transient Raster raster;

    @Override
    public void createFromFilePath(String path) {
        this.path = path;
        raster = null;
        setName(new File(path).getName());
    }

    @Override
    public IRaster getRaster() {
        if (raster == null) {
            raster = new Raster(path);
        }
        return raster;
    }
}
