/*
 * Publishes an uploaded raster package into a dynamic raster workspace and describes it as a
 * dynamic map layer. prepare runs lazily from isComplete and publish. It classifies the upload by
 * the first resource matching a SourceType data pattern and, for non-grid types, gathers the
 * raster, projection, source, world and aux files into a RasterSourceDescriptor. publish copies
 * those files, or the whole directory for grids, into a per-raster folder of an acquired
 * workspace, applies the spatial reference when needed, rewrites CCITT Group 3 TIFFs, creates the
 * raster layer, builds the layer info and dynamic layer entry, and records an upload protocol row.
 */
package com.tormerel.upload.layer;

import com.esri.arcgis.carto.IDataSourceDescription;
import com.esri.arcgis.carto.IDynamicLayerDescription;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerDescription;
import com.esri.arcgis.carto.ILayerDrawingDescription;
import com.esri.arcgis.carto.IMapServerSourceDescription;
import com.esri.arcgis.carto.IRasterDataSourceDescription;
import com.esri.arcgis.carto.IRasterLayer;
import com.esri.arcgis.carto.IRasterLayerDrawingDescription;
import com.esri.arcgis.carto.LayerDescription;
import com.esri.arcgis.carto.RasterDataSourceDescription;
import com.esri.arcgis.carto.RasterLayer;
import com.esri.arcgis.carto.RasterLayerDrawingDescription;
import com.esri.arcgis.datasourcesraster.IEnumRasterBand;
import com.esri.arcgis.datasourcesraster.IRasterBand;
import com.esri.arcgis.datasourcesraster.IRasterBandCollection;
import com.esri.arcgis.datasourcesraster.IRasterBandCollectionProxy;
import com.esri.arcgis.datasourcesraster.IRasterProps;
import com.esri.arcgis.datasourcesraster.IRasterPropsProxy;
import com.esri.arcgis.datasourcesraster.IRasterPyramid2;
import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IEnumDataset;
import com.esri.arcgis.geodatabase.IGeoDatasetSchemaEdit;
import com.esri.arcgis.geodatabase.IGeoDatasetSchemaEditProxy;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geodatabase.IRasterDataset;
import com.esri.arcgis.geodatabase.IRasterDatasetProxy;
import com.esri.arcgis.geodatabase.IRasterStorageDef;
import com.esri.arcgis.geodatabase.ISaveAs2;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.RasterStorageDef;
import com.esri.arcgis.geometry.ISpatialReference;
import com.tormerel.archive.Resource;
import com.tormerel.comm.beans.esri.Enum_Data_Source;
import com.tormerel.comm.beans.esri.Enum_Layer_Source;
import com.tormerel.comm.beans.esri.Type_Data_Source_Raster;
import com.tormerel.comm.beans.esri.Type_Layer_Source_Data;
import com.tormerel.comm.beans.ssc.Type_Dynamic_Layer_Syn;
import com.tormerel.comm.beans.ssc.Type_Layer_Info_Syn;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Upload;
import com.tormerel.data.sync.FeatureRowWriter;
import com.tormerel.data.sync.FieldDescriptor;
import com.tormerel.data.sync.RasterSourceDescriptor;
import com.tormerel.data.sync.SourceType;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.data.sync.edit.rows.RowSet;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.upload.RasterUploadWorkspace;
import com.tormerel.upload.RasterUploadWorkspaces;
import com.tormerel.util.FileUtils;
import com.tormerel.converter.Converters;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public final class RasterUploadTask extends LayerTask {

    /**
     * Null until prepare runs; once set it marks preparation as done, so later calls reuse the
     * first result.
     */
    private RasterSourceDescriptor rasterSession;
    /**
     * Set in publish once the raster layer exists. getRasterLayer and getLayer dereference it, so
     * both require publish to have reached that point.
     */
    private IObjectReference layerRef;

    public RasterUploadTask(Type_Map_Fragment_Upload upload, ISoeContext context) {
        super(upload, context);
    }

    private void prepare(ISoeContext context) {
        if (rasterSession != null) return;

        String source = getDataSource().getPath();
        String synId = getUpload().getData_Ref().getData_Id();
        // Without a requested reference, null is passed on to initSpatialReference alongside the
        // projection and source files found below.
        ISpatialReference spatialReference = requestedSpatialReference != null
                ? Converters.toSpatialReference(requestedSpatialReference, context)
                : null;

        SourceType sourceType = null;
        // Resources form the outer loop, so the first resource in the upload that matches any type
        // decides, not the first type in enum order. For resources [a.xyz, b.tif], a type matching
        // a.xyz wins even if a type for .tif comes earlier.
        outter:
        for (Resource resource : getDataSource().getResources()) {
            for (SourceType type : SourceType.values()) {
                if (matchesPattern(resource, type.getDataPattern())) {
                    sourceType = type;
                    break outter;
                }
            }
        }

        if (sourceType == null) {
            throw context.getUncheckedException(null, ELogCode.ERROR_WORKSPACE,
                String.format("no valid geodata found in uploaded geopackage at path: %s", source));
        }

        rasterSession = new RasterSourceDescriptor(synId, sourceType);
        // Grid types skip all the file lookups below; publish copies their whole source directory
        // instead.
        if (!rasterSession.isGrid()) {
            File rasterFile = null;
            for (Resource resource : getDataSource().getResources()) {
                if (matchesPattern(resource, sourceType.getDataPattern())) {
                    rasterFile = Paths.get(resource.getLocation()).toFile();
                    break;
                }
            }

            if (rasterFile == null) {
                throw context.getUncheckedException(null, ELogCode.ERROR_DATA,
                    String.format("no valid image file found in uploaded geopackage at path: %s", getDataSource().getPath()));
            }

            File prjFile = null;
            // Projection name patterns are tried in order, and the first pattern with any matching
            // resource wins. When none match, prjFile stays null.
            for (String pattern : sourceType.getPrjNames()) {
                for (Resource resource : getDataSource().getResources()) {
                    if (matchesPattern(resource, pattern)) {
                        prjFile = Paths.get(resource.getLocation()).toFile();
                        break;
                    }
                }

                if (prjFile != null) break;
            }

            // The source file is optional and stays null when no resource matches the source
            // pattern.
            File sourceFile = null;
            for (Resource resource : getDataSource().getResources()) {
                if (matchesPattern(resource, sourceType.getSourcePattern())) {
                    sourceFile = Paths.get(resource.getLocation()).toFile();
                    break;
                }
            }

            rasterSession.setRasterFile(rasterFile);
            // The requested reference, the source file and the projection file all go to the
            // descriptor; isComplete later asks it whether the resulting coordinate system is
            // known.
            rasterSession.initSpatialReference(spatialReference, sourceFile, prjFile, context);

            File worldFile = null;
            // World files use the same ordered-pattern lookup as projection files, and, like the
            // aux file below, may stay null.
            for (String pattern : sourceType.getWorldNames()) {
                for (Resource resource: getDataSource().getResources()) {
                    if (matchesPattern(resource, pattern)) {
                        worldFile = Paths.get(resource.getLocation()).toFile();
                        break;
                    }
                } if (worldFile != null) break;
            }

            rasterSession.setWorldFile(worldFile);

            File aux = null;
            for (Resource resource : getDataSource().getResources()) {
                if (matchesPattern(resource, sourceType.getAuxPattern())) {
                    aux = Paths.get(resource.getLocation()).toFile();
                    break;
                }
            }

            rasterSession.setAuxFile(aux);
        }
    }

    @Override
    public final boolean isComplete(ISoeContext context) {
        // Preparation happens here if it has not already run, so calling isComplete before publish
        // fixes the detected source type and files for the rest of the task.
        prepare(context);
        // An upload counts as complete only when a coordinate system could be determined for it.
        return rasterSession.hasKnownCoordinateSystem();
    }

    private IRasterLayer getRasterLayer() {
        return (IRasterLayer)layerRef.get();
    }

    @Override
    public final void publish(String applicationRef, ISoeContext context) {
        prepare(context);
        RasterUploadWorkspace wks = null;

        // Any failure below is rethrown as a workspace error. The workspace is released in finally
        // whenever it was acquired, even after a failure.
        try {
            wks = RasterUploadWorkspaces.acquireWorkspace(context);

            //Output every raster in its own directory
            Path rasterPath = Paths.get(Paths.get(wks.getDirectory().toString(), rasterSession.getSafeName()).toString());
            // The directory is named after the descriptor's safe name. openDataset and the raster
            // name in buildLayerInfo reuse that name, so all three must agree.
            File rasterDir = rasterPath.toFile();
            FileUtils.ensureDirectory(rasterDir, context);

            // Only files found by prepare are copied, each keeping its own file name inside the
            // raster directory; the aux, source and world files are copied only when present.
            if (!rasterSession.isGrid()) {
                File rasterDestFile = Paths.get(rasterDir.getPath(), rasterSession.getRasterFile().getName()).toFile();

                FileUtils.copyFile(rasterSession.getRasterFile(),
                    rasterDestFile, context);

                if (rasterSession.hasAuxFile() ) {
                    File auxDestFile = Paths.get(rasterDir.getPath(), rasterSession.getAuxFile().getName()).toFile();
                    FileUtils.copyFile(rasterSession.getAuxFile(),
                        auxDestFile, context);
                }

                if (rasterSession.hasSourceFile()) {
                    File sourceDestFile = Paths.get(rasterDir.getPath(), rasterSession.getSourceFile().getName()).toFile();
                    FileUtils.copyFile(rasterSession.getSourceFile(),
                        sourceDestFile, context);
                }

                if (rasterSession.hasWorldFile()) {
                    File worldDestFile = Paths.get(rasterDir.getPath(), rasterSession.getWorldFile().getName()).toFile();
                    FileUtils.copyFile(rasterSession.getWorldFile(),
                        worldDestFile, context);
                }
            } else {
                //grid dataset: drop the zip archives and copy the entire source directory.
                File sourceDirFile = new File(getDataSource().getPath());
                try {
                    for (Resource resource : getDataSource().getResources()) {
                        // The match is case-insensitive and covers the whole location, so
                        // archive.ZIP is deleted too. The zips are removed from the source before
                        // the copy, so they do not land in the raster directory.
                        if (matchesPattern(resource, "(?i).*\\.zip")) {
                            FileUtils.deleteFile(new File(resource.getLocation()), context);
                        }
                    }

                    FileUtils.copyDirectory(sourceDirFile, rasterDir, context);
                } catch (Exception e) {
                    throw context.getUncheckedException(e, ELogCode.ERROR_WORKSPACE,
                        "failed to copy grid files (from: " + sourceDirFile.getName() + ", to: " + rasterDir.getName() + ")");
                }
            }

            // Only the first raster dataset in the opened workspace is used.
            IWorkspace workspace = wks.openDataset(rasterSession.getSafeName(), context);
            // 12: esriDTRasterDataset
            IEnumDataset datasets = workspace.getDatasets(12);
            IDataset rasterDataSet = datasets.next();

            // A spatial reference is forced onto the dataset only for non-grid rasters that lack a
            // source file and are not referenceless. If the dataset refuses the change, publishing
            // fails with a spatial-reference error.
            if (!rasterSession.isGrid() && !rasterSession.hasSourceFile() && !rasterSession.isReferenceless()) {
                ISpatialReference spatialReference = rasterSession.getSpatialReference();
                IRasterDatasetProxy rasterDatasetProxy = new IRasterDatasetProxy(rasterDataSet);
                IGeoDatasetSchemaEdit rasterDatasetEdit = new IGeoDatasetSchemaEditProxy(rasterDatasetProxy);

                if (rasterDatasetEdit.isCanAlterSpatialReference()) {
                    rasterDatasetEdit.alterSpatialReference(spatialReference);
                } else {
                    throw context.getUncheckedException(null, ELogCode.ERROR_SPATIAL_REFERENCE,
                        String.format("can not apply spatial reference (%s) to raster dataset (%s)",
                        spatialReference.getName(), rasterDataSet.getName()));
                }
            }

            if (rasterDataSet instanceof IRasterDataset) {
                final IRasterDataset rasterDataset = (IRasterDataset) rasterDataSet;

                //CCITT Group 3 TIFFs get their band no-data values reset to 0 and are saved as a new TIFF
                //with pyramids, which is used instead of the uploaded dataset
                if ("TIFF".equalsIgnoreCase(rasterDataset.getFormat())
                    && "CCITT Group 3".equalsIgnoreCase(rasterDataset.getCompressionType())) {
                    // No-data is set on the bands of a default raster, and the new TIFF is saved
                    // from that raster.
                    final IRaster raster = rasterDataset.createDefaultRaster();
                    raster.setResampleMethod(2);

                    final IRasterBandCollection rasterBandCollection = new IRasterBandCollectionProxy(raster);

                    final Integer nullValue = 0;
                    final IEnumRasterBand enumRasterBand = rasterBandCollection.getBands();
                    for (IRasterBand band = enumRasterBand.IEnumRasterBand_next(); band != null; band = enumRasterBand.IEnumRasterBand_next()) {
                        final IRasterProps bandProps = new IRasterPropsProxy(band);
                        bandProps.setNoDataValue(nullValue);

                        // Bands and their property proxies are queued for release through the
                        // context rather than released inside the loop.
                        context.releaseLater(band);
                        context.releaseLater(bandProps);
                    }
                    context.releaseLater(enumRasterBand);

                    final IRasterStorageDef storageDef = (IRasterStorageDef) context.createObject(IRasterStorageDef.class, RasterStorageDef.class);
                    storageDef.setPyramidLevel(0);
                    storageDef.setPyramidResampleType(2);
                    storageDef.setCompressionType(8);

                    final String inputName = rasterDataSet.getName();
                    // The new name drops ".tif" and appends a suffix, so input scan.tif gives
                    // scan_ccittg3_fix.tif. The replace is case-sensitive, so scan.TIF gives
                    // scan.TIF_ccittg3_fix.tif.
                    final String outputName = String.format("%s_%s.tif", inputName.replace(".tif", ""), "ccittg3_fix");

                    final ISaveAs2 saveAs = (ISaveAs2) raster;
                    // The copy is saved into the same workspace the uploaded dataset was read
                    // from, in TIFF format, using the storage settings above.
                    final IRasterDataset outRaster = (IRasterDataset) saveAs.saveAsRasterDataset(outputName, workspace, "TIFF", storageDef);
                    final IRasterPyramid2 pyramid = (IRasterPyramid2) outRaster;
                    pyramid.buildPyramid(7, 2);
                    // From here on the saved copy replaces the uploaded dataset, so the layer and
                    // its raster name are built from the copy.
                    rasterDataSet = (IDataset) outRaster;

                    context.releaseLater(rasterDataset);
                    context.releaseLater(saveAs);
                    context.releaseLater(raster);
                    context.releaseLater(storageDef);
                    context.releaseLater(outRaster);
                    context.releaseLater(pyramid);
                    context.releaseLater(rasterDataSet);
                }
            }

            // createRasterLayer either returns a layer or throws, so the null check below always
            // passes when it is reached. It also sets the descriptor profile that getRasterPath
            // needs.
            IRasterLayer rasterLayer = createRasterLayer(rasterDataSet, context);
            String rasterFilePath = null;
            if (rasterLayer != null) {
                layerRef = context.getObjectReference(rasterLayer);
                rasterFilePath = getRasterPath();
            }

            // This call must follow the layer reference assignment above, because buildLayerInfo
            // reads the renderer, scales and name through getRasterLayer and the profile from the
            // descriptor.
            layerInfo = buildLayerInfo(wks.getId(), context);
            layerInfo.setParentLayerId(-1);

            //save upload protocol
            if (wks.getTable() != null
                && applicationRef != null && !applicationRef.trim().isEmpty()
                && rasterFilePath != null && !rasterFilePath.trim().isEmpty()) {

                // The protocol row is written only when the workspace has a table, applicationRef
                // is non-blank and a raster path exists. Failures here are logged as warnings and
                // do not fail the publish.
                try {
                    FieldDescriptor synIdFieldDescriptor = wks.getTable().findField("SYN_ID");
                    FieldDescriptor uploadDateFieldDescriptor = wks.getTable().findField("SYN_UPLOAD_DATE");
                    FieldDescriptor fcNameFieldDescriptor = wks.getTable().findField("SYN_FC_NAME");
                    List<FeatureRowWriter> protocolRows = new ArrayList<>();

                    // One row is built: SYN_ID holds applicationRef, SYN_UPLOAD_DATE the current
                    // time, and SYN_FC_NAME the raster path, such as dem_01/dem.tif.
                    FeatureRowWriter row = wks.getTable().getRowBuilder();
                    row.setValue(synIdFieldDescriptor, applicationRef, context);
                    row.setValue(uploadDateFieldDescriptor, new Date(), context);
                    row.setValue(fcNameFieldDescriptor, rasterFilePath, context);
                    protocolRows.add(row);

                    RowSet rowSet = new RowSet(protocolRows);
                    // The single row is wrapped in one RowSet and handed to the table together
                    // with a DeleteExpiredAction.
                    wks.getTable().executeEdit(new DeleteExpiredAction(), Collections.singletonList(rowSet), context);
                } catch (Exception e) {
                    RuntimeException exception = context.getUncheckedException(e, ELogCode.ERROR_EDIT,
                        "failed to create raster upload protocol");
                    context.getLog().warn(ELogCategory.MAP, exception);
                }
            }
        } catch (Exception e) {
            throw context.getUncheckedException(e, ELogCode.ERROR_WORKSPACE, "failed to create RasterDataSet in AGS Workspace.");
        } finally {
            if (wks != null) {
                wks.release(context);
            }
        }
    }

    /**
     * Builds the layer directly from the dataset and stores the layer's name as the descriptor
     * profile, which becomes the second part of every raster path. Any failure is rethrown as a
     * workspace error naming the upload.
     */
    private IRasterLayer createRasterLayer(IDataset rasterDataSet, ISoeContext context) {
        try {
            IRasterLayer layer = (IRasterLayer) context.createObject(IRasterLayer.class, RasterLayer.class);
            layer.createFromDataset(new IRasterDatasetProxy(rasterDataSet));

            rasterSession.setProfile(layer.getName());
            return layer;
        } catch (Exception e) {
            throw context.getUncheckedException(e, ELogCode.ERROR_WORKSPACE, "FAILED :: create raster layer (mapFragment: %s)", getUpload());
        }
    }

    private Type_Layer_Info_Syn buildLayerInfo(String wksId, ISoeContext context) {
        // The random id falls in the range 0 to 9999 and is shared by the layer description, the
        // dynamic layer entry and the returned layer info.
        int layerId = (int)(Math.random() * 10000);

        // Any failure while creating or wiring the layer, drawing and data source descriptions is
        // reported as a dynamic-workspace accessibility error carrying wksId.
        try {
            ILayerDescription layerDescription = (ILayerDescription) context.createObject(ILayerDescription.class, LayerDescription.class);
            IDynamicLayerDescription dynamicLayerDescription = (IDynamicLayerDescription) layerDescription;
            layerDescription.setID(layerId);
            layerDescription.setVisible(true);

            IRasterLayerDrawingDescription rasterLayerDrawingDescription = (IRasterLayerDrawingDescription) context.createObject(IRasterLayerDrawingDescription.class, RasterLayerDrawingDescription.class);
            // Reuses the renderer of the layer created in publish, so the dynamic drawing follows
            // that layer's rendering.
            rasterLayerDrawingDescription.setRasterRendererByRef(getRasterLayer().getRenderer());
            dynamicLayerDescription.setDrawingDescriptionByRef((ILayerDrawingDescription) rasterLayerDrawingDescription);

            IRasterDataSourceDescription rasterDataSourceDescription = (IRasterDataSourceDescription) context.createObject(IRasterDataSourceDescription.class, RasterDataSourceDescription.class);
            IDataSourceDescription dataSourceDescription = (IDataSourceDescription) rasterDataSourceDescription;
            IMapServerSourceDescription mapServerSourceDescription = (IMapServerSourceDescription) rasterDataSourceDescription;

            dataSourceDescription.setWorkspaceID(wksId);
            // The raster name is the safe name and the profile joined with the platform separator,
            // the same value getRasterPath returns. For safe name dem_01 and profile dem.tif, it
            // is dem_01/dem.tif on a slash-separated system.
            rasterDataSourceDescription.setRasterName(Paths.get(rasterSession.getSafeName(), rasterSession.getProfile()).toString());
            dynamicLayerDescription.setSource(mapServerSourceDescription);
        } catch (Exception e) {
            throw context.getUncheckedException(e, ELogCode.ERROR_WORKSPACE,
                "FAILED :: verify dynamic raster workspace accessibility, please ensure availability of a dynamic workspace" +
                    " with the correct Workspace-ID (%s) pointing to the correct folder location.", wksId);
        }

        Type_Dynamic_Layer_Syn syn = new Type_Dynamic_Layer_Syn();
        syn.setId(layerId);
        String synId = getUpload().getData_Ref().getData_Id();
        syn.setSyn_Id(synId);

        Type_Data_Source_Raster dataSource = new Type_Data_Source_Raster();
        dataSource.setDataSourceName(getRasterPath());
        dataSource.setWorkspaceId(wksId);
        dataSource.setType(Enum_Data_Source.RASTER);

        Type_Layer_Source_Data layerSource = new Type_Layer_Source_Data();
        layerSource.setType(Enum_Layer_Source.DATA_LAYER);
        layerSource.setDataSource(dataSource);
        syn.setSource(layerSource);

        // The entry is appended to the inherited dynamicLayers list, so each publish call adds
        // another entry.
        dynamicLayers.add(syn);

        IRasterLayer rasterLayer = getRasterLayer();
        // The returned info copies the id, the sync id, the scale range and the layer name;
        // publish then sets its parent id.
        Type_Layer_Info_Syn layerInfo = new Type_Layer_Info_Syn();
        layerInfo.setId(String.valueOf(layerId));
        layerInfo.setSyn_Id(synId);
        layerInfo.setMinScale(rasterLayer.getMinimumScale());
        layerInfo.setMaxScale(rasterLayer.getMaximumScale());
        layerInfo.setName(rasterLayer.getName());

        return layerInfo;
    }

    /**
     * The (?i) prefix makes every match case-insensitive, and matches() requires the whole
     * resource location to fit, so patterns must cover the full path, for example with a leading
     * .*. The pattern is compiled again on each call.
     */
    private static boolean matchesPattern(Resource resource, String pattern) {
        Pattern compiledPattern = Pattern.compile("(?i)" + pattern);
        return compiledPattern.matcher(resource.getLocation()).matches();
    }

    /**
     * Valid only after createRasterLayer has set the profile.
     */
    private String getRasterPath() {
        return Paths.get(rasterSession.getSafeName(), rasterSession.getProfile()).toString();
    }

    @Override
    public final ILayer getLayer(ISoeContext context) {
        return getRasterLayer();
    }
}
