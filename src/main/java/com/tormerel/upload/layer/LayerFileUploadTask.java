/*
 * Builds, once per task, a feature layer for an uploaded shapefile package and caches it through
 * an object reference. getLayer opens the shapefile workspace at the data source path and takes
 * its first dataset as the feature class. It reuses the first .lyr resource that yields a feature
 * layer, or falls back to a blank FeatureLayer. isNewLayer reports whether no .lyr supplied the
 * layer, so it reads true until getLayer has run.
 */
package com.tormerel.upload.layer;

import com.esri.arcgis.carto.FeatureLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerFile;
import com.esri.arcgis.carto.LayerFile;
import com.esri.arcgis.datasourcesfile.ShapefileWorkspaceFactory;
import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IDatasetProxy;
import com.esri.arcgis.geodatabase.IEnumDataset;
import com.esri.arcgis.geodatabase.IFeatureClassProxy;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceFactory;
import com.esri.arcgis.system.IPropertySet;
import com.tormerel.archive.FileResource;
import com.tormerel.archive.PathDataSource;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Upload;
import com.tormerel.comm.beans.ssc.Type_Style_Refs;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;

import java.util.List;

public final class LayerFileUploadTask extends CadLayerSourceBase {

    private IObjectReference layerRef;
    private boolean newLayer = true;

    public LayerFileUploadTask(Type_Map_Fragment_Upload upload, Type_Style_Refs mapStyles, ISoeContext context) {
        super(upload, mapStyles, context);
    }

    @Override
    protected final boolean isNewLayer() { return newLayer; }

    @Override
    public final ILayer getLayer(ISoeContext context) {
        // The layer is built only on the first call; later calls go straight to resolving the
        // cached reference.
        if (layerRef == null) {
            PathDataSource dataSource = getDataSource();
            String path = dataSource.getPath();
            IWorkspaceFactory wksFactory = (IWorkspaceFactory) context.createObject(IWorkspaceFactory.class, ShapefileWorkspaceFactory.class);
            IPropertySet properties = wksFactory.readConnectionPropertiesFromFile(path);

            IWorkspace workspace = wksFactory.open(properties, 0);
            // 1: esriDTAny
            IEnumDataset enumDataset = workspace.getDatasets(1);
            // Only the first dataset the enumeration returns is used; any further datasets in the
            // workspace are ignored.
            IDataset dataset = enumDataset.next();
            IFeatureClassProxy featureClassProxy = new IFeatureClassProxy(dataset);

            IFeatureLayer featureLayer = null;

            for (FileResource resource : (List<FileResource>) dataSource.getResources()) {
                // The suffix check is case-sensitive, so a resource whose location ends in ".LYR"
                // is skipped.
                if (!resource.getLocation().endsWith(".lyr")) continue;

                ILayerFile layerFile = (ILayerFile) context.createObject(ILayerFile.class, LayerFile.class);
                layerFile.open(resource.getLocation());

                // The layer is fetched before the file is closed. The first layer that is a
                // feature layer wins and stops the scan, and layers of other kinds are passed
                // over.
                ILayer layer = layerFile.getLayer();
                layerFile.close();
                if (layer instanceof IFeatureLayer) {
                    featureLayer = (IFeatureLayer)layer;
                    newLayer = false;
                    break;
                }
            }

            if (featureLayer == null) {
                featureLayer = (IFeatureLayer) context.createObject(IFeatureLayer.class, FeatureLayer.class);
            }

            IDatasetProxy datasetProxy = new IDatasetProxy(featureClassProxy);
            String name = datasetProxy.getName();

            // Whether it came from a .lyr or was created blank, the layer is pointed at the
            // uploaded feature class and renamed to the dataset name. A reused layer keeps its
            // other properties but not its data source or name.
            featureLayer.setFeatureClassByRef(featureClassProxy);
            featureLayer.setName(name);
            layerRef =context.getObjectReference(featureLayer);
        }

        return (IFeatureLayer) layerRef.get();
    }
}
