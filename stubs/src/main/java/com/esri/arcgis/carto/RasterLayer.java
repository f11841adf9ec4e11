// Stand-in for the GIS host: a layer over a raster in an image file, named by the file.
package com.esri.arcgis.carto;

import com.esri.arcgis.datasourcesraster.Raster;
import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geodatabase.IRasterDataset;

import java.io.File;

public class RasterLayer extends Layer implements IRasterLayer {

    private String path;
    private final IRasterRenderer renderer = new RasterStretchColorRampRenderer();
    private transient Raster raster;

    @Override
    public void createFromFilePath(String path) {
        this.path = path;
        raster = null;
        setName(new File(path).getName());
    }

    /**
     * Opens the image file of the dataset in its folder.
     */
    @Override
    public void createFromDataset(IRasterDataset dataset) {
        IDataset named = (IDataset) dataset;
        createFromFilePath(new File(named.getWorkspace().getPathName(), named.getName()).getPath());
    }

    @Override
    public IRasterRenderer getRenderer() {
        return renderer;
    }

    @Override
    public IRaster getRaster() {
        if (raster == null) {
            raster = new Raster(path);
        }
        return raster;
    }
}
