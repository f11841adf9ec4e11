// Stand-in for the GIS host: a folder whose image files are raster datasets.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geodatabase.EnumDataset;
import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IEnumDataset;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.esriWorkspaceType;
import com.esri.arcgis.system.IPropertySet;
import com.esri.arcgis.system.PropertySet;

import javax.imageio.ImageIO;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class RasterWorkspace implements IWorkspace {

    private final File folder;

    public RasterWorkspace(File folder) {
        this.folder = folder;
    }

    @Override
    public String getPathName() {
        return folder.getPath();
    }

    @Override
    public int getType() {
        return esriWorkspaceType.esriFileSystemWorkspace;
    }

    @Override
    public IPropertySet getConnectionProperties() {
        PropertySet properties = new PropertySet();
        properties.setProperty("DATABASE", folder.getPath());
        return properties;
    }

    /**
     * @return for rasters (12) or any type (1), the files that an image reader takes, by name
     */
    @Override
    public IEnumDataset getDatasets(int datasetType) {
        Set<String> suffixes = Set.of(ImageIO.getReaderFileSuffixes());
        List<IDataset> rasters = new ArrayList<>();
        // Only files with an extension that an ImageIO reader takes are listed, unlike ArcObjects,
        // whose raster workspace also lists raster formats that no ImageIO reader takes.
        File[] files = folder.listFiles(file -> file.isFile() && suffixes.contains(file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase()));
        if ((datasetType == 12 || datasetType == 1) && files != null) {
            Arrays.sort(files);
            for (File file : files) {
                rasters.add(new RasterDataset(this, file));
            }
        }
        return new EnumDataset(rasters);
    }
}
