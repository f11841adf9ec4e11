/*
 * publish obtains the layer through layer (cached behind a context object reference unless caching
 * is off), then the private publish flattens it into leaves, fills dynamicLayers and layerInfo,
 * saves the layer file and, given an application reference, calls writeProtocol. The upload
 * workspace used by writeProtocol is acquired lazily through getWorkspace and released in
 * publish's finally block, so one workspace lives at most for one publish call. The two boolean
 * hooks let subclasses switch off the layer cache and the renderer assignment.
 */
package com.tormerel.upload.layer;

import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.IGeoFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerFile;
import com.esri.arcgis.carto.IMapServerInit;
import com.esri.arcgis.carto.LayerFile;
import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IDatasetProxy;
import com.tormerel.archive.DataSourceFactory;
import com.tormerel.archive.Resource;
import com.tormerel.comm.beans.esri.Enum_Layer_Source;
import com.tormerel.comm.beans.esri.Type_Layer_Source_Data;
import com.tormerel.comm.beans.ssc.Enum_Upload_Format;
import com.tormerel.comm.beans.ssc.Type_Data_Ref_Default;
import com.tormerel.comm.beans.ssc.Type_Dynamic_Layer_Syn;
import com.tormerel.comm.beans.ssc.Type_Layer_Info_Syn;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Upload;
import com.tormerel.comm.beans.ssc.Type_Style_Refs;
import com.tormerel.comm.util.Objects;
import com.tormerel.data.sync.FeatureRowWriter;
import com.tormerel.data.sync.TableSource;
import com.tormerel.data.sync.cad.CadRendererFactory;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.data.sync.edit.rows.RowSet;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.upload.FeatureUploadWorkspace;
import com.tormerel.upload.FeatureUploadWorkspaces;
import com.tormerel.util.DynamicLayerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Feature uploads (drawings, shapefiles, texts of points): the layer that getLayer builds is
 * described as one layer info, and each feature layer in it as a dynamic layer over the upload.
 * New layers are drawn with one symbol a class. The layer is saved as the layer file of the data
 * id's folder, and with an application reference each feature class is protocolled in a feature
 * upload workspace.
 */
public abstract class CadLayerSourceBase extends LayerTask {

    /**
     * Set on the first call to layer while caching is on; later calls resolve it instead of
     * calling getLayer again.
     */
    private IObjectReference layerRef;
    /**
     * Null outside a publish: acquired on first use and released and cleared when publish ends, so
     * the next publish acquires a new one.
     */
    private FeatureUploadWorkspace workspace;

    protected CadLayerSourceBase(final Type_Map_Fragment_Upload upload, final Type_Style_Refs styles, final ISoeContext ctx) {
        super(upload, ctx);
    }

    /**
     * Subclasses may override; false makes layer call getLayer on every use.
     */
    protected boolean isCacheEnabled() {
        return true;
    }

    /**
     * When true, each geo feature leaf gets a renderer from CadRendererFactory before it is
     * described.
     */
    protected boolean isNewLayer() {
        return true;
    }

    /**
     * Unpacks the upload into its data id's folder first.
     */
    @Override
    public boolean isComplete(final ISoeContext ctx) {
        // The result is discarded; the call throws unless the data ref yields a path data source,
        // so such an upload fails before the spatial reference check.
        getDataSource();
        return super.isComplete(ctx);
    }

    /**
     * @return the upload workspace of this publish, acquired once and released when it ends
     */
    protected final FeatureUploadWorkspace getWorkspace(final ISoeContext ctx) {
        // First call in a publish acquires; later calls reuse the same workspace.
        if (workspace == null) {
            workspace = FeatureUploadWorkspaces.acquireWorkspace(ctx);
        }
        return workspace;
    }

    private ILayer layer(final ISoeContext ctx) {
        if (!isCacheEnabled()) {
            return getLayer(ctx);
        }
        if (layerRef == null) {
            layerRef = ctx.getObjectReference(getLayer(ctx));
        }
        // The cast relies on the reference holding the ILayer stored above.
        return (ILayer) layerRef.get();
    }

    @Override
    public void publish(final String applicationRef, final ISoeContext ctx) {
        try {
            publish(applicationRef, layer(ctx), ctx);
        } finally {
            // Runs even when publishing throws; clearing the field keeps a released workspace from
            // being reused.
            if (workspace != null) {
                workspace.release(ctx);
                workspace = null;
            }
        }
    }

    private void publish(final String applicationRef, final ILayer layer, final ISoeContext ctx) {
        // The data id becomes the syn id of every described layer and names the output folder.
        final String synId = getUpload().getData_Ref().getData_Id();
        // the files stay unpacked in the output directory's folder of the data id
        final Type_Data_Ref_Default unpacked = new Type_Data_Ref_Default();
        unpacked.setData_Id(synId);
        final List<ILayer> leaves = new ArrayList<>();
        // Flattened one level: only direct children become leaves, so a nested group stays one
        // leaf and gets no renderer.
        if (layer instanceof ICompositeLayer) {
            final ICompositeLayer group = (ICompositeLayer) layer;
            for (int i = 0; i < group.getCount(); i++) {
                leaves.add(group.getLayer(i));
            }
        } else {
            leaves.add(layer);
        }
        for (final ILayer leaf : leaves) {
            if (isNewLayer() && leaf instanceof IGeoFeatureLayer) {
                final IGeoFeatureLayer featureLayer = (IGeoFeatureLayer) leaf;
                final IDataset dataset = new IDatasetProxy(featureLayer.getFeatureClass());
                featureLayer.setRendererByRef(CadRendererFactory.createRenderer(dataset, featureLayer.getFeatureClass(), ctx));
            }
            final Type_Layer_Source_Data source = new Type_Layer_Source_Data();
            source.setType(Enum_Layer_Source.DATA_LAYER);
            source.setData_Ref(unpacked);
            final Type_Dynamic_Layer_Syn dynamicLayer = new Type_Dynamic_Layer_Syn();
            // Ids are positions in dynamicLayers; two leaves on an empty list get 0 and 1.
            dynamicLayer.setId(dynamicLayers.size());
            dynamicLayer.setSyn_Id(synId);
            dynamicLayer.setSource(source);
            DynamicLayerUtil.populateDynamicLayer(leaf, dynamicLayer, ctx);
            dynamicLayers.add(dynamicLayer);
        }
        layerInfo = new Type_Layer_Info_Syn();
        // A single leaf gets id "0", several leaves "-1"; the parent id is always -1.
        layerInfo.setId(String.valueOf(leaves.size() == 1 ? 0 : -1));
        layerInfo.setSyn_Id(synId);
        layerInfo.setParentLayerId(-1);
        layerInfo.setName(layer.getName());
        layerInfo.setMinScale(layer.getMinimumScale());
        layerInfo.setMaxScale(layer.getMaximumScale());
        layerInfo.setExpanded(layer instanceof ICompositeLayer);

        // Folder named by the data id below the map server's physical output directory; mkdirs
        // also creates missing parents.
        final File folder = new File(((IMapServerInit) ctx.getServerObject()).getPhysicalOutputDirectory(), synId);
        folder.mkdirs();
        // the layer file that a data layer of the folder opens: the first one there, else a new one;
        // the dataset is the file of the upload's format, else the data id
        String layerFile = null;
        String datasetName = synId;
        // Shapefiles match ".shp"; any other format matches "." plus its enum name lower-cased.
        final String extension = getUpload().getUploadFormat() == Enum_Upload_Format.SHAPE ? ".shp" : "." + getUpload().getUploadFormat().name().toLowerCase(Locale.ROOT);
        // The first .lyr found is kept, while each later file with the format's extension
        // overwrites datasetName, so the last match names the dataset.
        for (final Object resource : DataSourceFactory.create(unpacked, ctx).getResources()) {
            final String location = ((Resource) resource).getLocation();
            if (layerFile == null && location.toLowerCase(Locale.ROOT).endsWith(".lyr")) {
                layerFile = location;
            } else if (location.toLowerCase(Locale.ROOT).endsWith(extension)) {
                datasetName = new File(location).getName();
            }
        }
        if (layerFile == null) {
            // With no .lyr in the folder, data id abc gives syn_abc.lyr inside the data id's
            // folder.
            layerFile = new File(folder, String.format("syn_%s.lyr", synId)).getPath();
        }
        final ILayerFile file = (ILayerFile) ctx.createObject(ILayerFile.class, LayerFile.class);
        // esri_new, replaceContents and save must run in this order to store the layer, including
        // the renderers set above.
        file.esri_new(layerFile);
        file.replaceContents(layer);
        file.save();

        // No protocol rows are written without an application reference.
        if (!Objects.isVoid(applicationRef)) {
            writeProtocol(applicationRef, leaves, datasetName, ctx);
        }
    }

    /**
     * One entry for each feature class; a failure is logged as a warning.
     */
    private void writeProtocol(final String applicationRef, final List<ILayer> leaves, final String datasetName, final ISoeContext ctx) {
        // Any failure, including acquiring the workspace, is logged as a warning and does not fail
        // the publish.
        try {
            final TableSource table = getWorkspace(ctx).getTable();
            final List<FeatureRowWriter> rows = new ArrayList<>();
            for (final ILayer leaf : leaves) {
                // Only feature layers get a row; with none, the edit still runs with an empty row
                // set.
                if (leaf instanceof IFeatureLayer) {
                    final FeatureRowWriter row = table.getRowBuilder();
                    row.setValue(table.findField("SYN_ID"), applicationRef, ctx);
                    // Each row takes the time at which it is built.
                    row.setValue(table.findField("SYN_UPLOAD_DATE"), new Date(), ctx);
                    row.setValue(table.findField("SYN_FC_NAME"), new IDatasetProxy(((IFeatureLayer) leaf).getFeatureClass()).getName(), ctx);
                    row.setValue(table.findField("SYN_DS_NAME"), datasetName, ctx);
                    rows.add(row);
                }
            }
            // All rows go into one edit together with a DeleteExpiredAction.
            table.executeEdit(new DeleteExpiredAction(), Collections.singletonList(new RowSet(rows)), ctx);
        } catch (final Exception e) {
            ctx.getLog().warn(ELogCategory.MAP, ctx.getUncheckedException(e, ELogCode.ERROR_EDIT, "failed to create feature upload protocol"));
        }
    }
}
