/*
 * Turns one dynamic layer whose data lies outside the map service into a single map layer node.
 * getLayers opens the layer from the data reference's layer file, or from an uploaded raster when
 * there is no reference, and narrows a group layer to the child at the dynamic layer's id. apply
 * then runs up to twice: first with the layer built from the style reference, then with the
 * dynamic layer itself. The result is wrapped in a MapLayer whose spec is keyed by the data id.
 */
package com.tormerel.core.group;

import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.IFeatureLayerDefinition;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerFile;
import com.esri.arcgis.carto.IGroupLayer;
import com.esri.arcgis.carto.IMapServerInit;
import com.esri.arcgis.carto.IRasterLayer;
import com.esri.arcgis.carto.LayerFile;
import com.esri.arcgis.carto.RasterLayer;
import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IEnumDataset;
import com.esri.arcgis.geodatabase.IRasterDatasetProxy;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.tormerel.archive.ByteArrayResource;
import com.tormerel.archive.DataSourceFactory;
import com.tormerel.archive.Resource;
import com.tormerel.comm.beans.esri.Type_Data_Source_Raster;
import com.tormerel.comm.beans.esri.Type_Layer_Source_Data;
import com.tormerel.comm.beans.ssc.Type_Data_Ref;
import com.tormerel.comm.beans.ssc.Type_Dynamic_Layer_Syn;
import com.tormerel.comm.util.Objects;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.map.context.ContextFactory;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.upload.RasterUploadWorkspaces;
import com.tormerel.util.DynamicLayerUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * A layer that is not in the map service, opened from the layer file of its data reference (of a
 * group: the layer at the dynamic layer's id), or the raster of a raster upload workspace. The
 * style of its style reference (a layer file) is put on it first, then its own style. A style
 * that fails is kept as the error of the dynamic layer (style_Error) and the layer keeps the
 * style of its own layer file.
 */
public final class DataLayerWrapper implements LayerGroupItem {

    /**
     * Read and also written: a failed style reference stores its error here through
     * setStyle_Error, so getLayers changes the bean it was given.
     */
    private final Type_Dynamic_Layer_Syn dynamicLayer;

    public DataLayerWrapper(Type_Dynamic_Layer_Syn dynamicLayer, ISoeContext context) {
        this.dynamicLayer = dynamicLayer;
    }

    @Override
    public List<MapLayer> getLayers(ISoeContext context) {
        Type_Layer_Source_Data source = (Type_Layer_Source_Data) dynamicLayer.getSource();
        Type_Data_Ref dataRef = source.getData_Ref();
        // Raster uploads have no data reference, so the syn id serves as the key for the map spec
        // and in error messages.
        String dataId = dataRef != null ? dataRef.getData_Id() : dynamicLayer.getSyn_Id();
        ILayer layer = dataRef != null ? openLayerFile(dataRef, context) : openRaster(source.getDataSource(), context);
        if (layer instanceof IGroupLayer) {
            // a drawing upload: its dynamic layers are numbered as the layers of its group
            ICompositeLayer group = (ICompositeLayer) layer;
            // Valid ids run from 0 to count minus one: in a group of 3 layers, ids 0, 1 and 2
            // pass, while 3 or -1 fail with ERROR_DATA before getLayer is reached.
            if (dynamicLayer.getId() < 0 || dynamicLayer.getId() >= group.getCount()) {
                throw context.getUncheckedException(null, ELogCode.ERROR_DATA, "no layer %d in the group of the data (data id: %s)", dynamicLayer.getId(), dataId);
            }
            layer = group.getLayer(dynamicLayer.getId());
        }
        if (dynamicLayer.getStyle_Ref() != null) {
            try {
                // The type check throws inside the try, so a style reference on a non-feature
                // layer is recorded as a style error instead of failing the request.
                if (!(layer instanceof IFeatureLayer)) {
                    throw context.getUncheckedException(null, ELogCode.ERROR_LAYER_TYPE, "a style is only given to feature layers (%s)", layer.getName());
                }
                apply(DynamicLayerUtil.buildDynamicLayer((IFeatureLayer) layer, dynamicLayer.getStyle_Ref(), context), layer, context);
            } catch (RuntimeException e) {
                // Only the style error of the built error layer is kept; settings already applied
                // before the failure stay on the layer.
                Type_Dynamic_Layer_Syn error = DynamicLayerUtil.buildErrorLayer(layer.getName(), dynamicLayer.getStyle_Id(), e, context);
                dynamicLayer.setStyle_Error(error.getStyle_Error());
                context.getLog().warn(ELogCategory.MAP, e);
            }
        }
        // Applied after the style reference, so drawing info, expression or scales set here
        // replace the referenced ones, and settings left unset keep their earlier values.
        apply(dynamicLayer, layer, context);
        String name = layer.getName();
        // The name is read after narrowing, so a group's child gives its own name to both the spec
        // and the node.
        return Collections.singletonList(new MapLayer(ContextFactory.forMap(dataId).createSpec(name), name, layer, context));
    }

    /**
     * @return a raster layer over the raster of a raster upload workspace, named by its folder and file
     */
    private static ILayer openRaster(Type_Data_Source_Raster raster, ISoeContext context) {
        // For a source name such as uploads/a/b.tif, the folder uploads/a opens the workspace
        // dataset and b.tif is matched against the raster dataset names.
        Path name = Paths.get(raster.getDataSourceName());
        IWorkspace workspace = RasterUploadWorkspaces.getWorkspaceById(raster.getWorkspaceId(), context).openDataset(String.valueOf(name.getParent()), context);
        // 12: esriDTRasterDataset
        IEnumDataset datasets = workspace.getDatasets(12);
        // Datasets are walked until next returns null; the first whose name equals the file name
        // exactly, case included, is used.
        for (IDataset dataset = datasets.next(); dataset != null; dataset = datasets.next()) {
            if (dataset.getName().equals(name.getFileName().toString())) {
                IRasterLayer layer = (IRasterLayer) context.createObject(IRasterLayer.class, RasterLayer.class);
                layer.createFromDataset(new IRasterDatasetProxy(dataset));
                return layer;
            }
        }
        throw context.getUncheckedException(null, ELogCode.ERROR_DATA, "no raster %s in the raster upload workspace %s", name, raster.getWorkspaceId());
    }

    /**
     * Each setting is applied only when present, so null drawing info, a void expression or a null
     * scale leaves the layer's value; the expression is also skipped for layers without
     * IFeatureLayerDefinition, such as raster layers.
     */
    private static void apply(Type_Dynamic_Layer_Syn style, ILayer layer, ISoeContext context) {
        if (style.getDrawingInfo() != null) {
            DynamicLayerUtil.applyDrawingInfo(style.getDrawingInfo(), layer, context);
        }
        if (!Objects.isVoid(style.getDefinitionExpression()) && layer instanceof IFeatureLayerDefinition) {
            ((IFeatureLayerDefinition) layer).setDefinitionExpression(style.getDefinitionExpression());
        }
        if (style.getMinScale() != null) {
            layer.setMinimumScale(style.getMinScale());
        }
        if (style.getMaxScale() != null) {
            layer.setMaximumScale(style.getMaxScale());
        }
    }

    /**
     * @return the layer of the reference's layer file: its only file, or its first ".lyr" file
     */
    private static ILayer openLayerFile(Type_Data_Ref ref, ISoeContext context) {
        List resources = DataSourceFactory.create(ref, context).getResources();
        for (Object resource : resources) {
            String path = ((Resource) resource).getLocation();
            // Only a lone in-memory resource is written to disk, into the server's output
            // directory; the hash prints as eight hex digits, so data id d1 with hashCode 255
            // gives syn_d1_000000ff.lyr and hashCode -1 gives syn_d1_ffffffff.lyr.
            if (resource instanceof ByteArrayResource && resources.size() == 1) {
                String outDir = ((IMapServerInit) context.getServerObject()).getPhysicalOutputDirectory();
                File file = ((ByteArrayResource) resource).saveTo(Paths.get(outDir),
                        String.format("syn_%s_%08x.lyr", ref.getData_Id(), ref.hashCode()), context);
                path = file.getAbsolutePath();
            }
            // Resources without a path are skipped, the extension test ignores case, and the first
            // .lyr found is opened.
            if (path != null && path.toLowerCase().endsWith(".lyr")) {
                ILayerFile layerFile = (ILayerFile) context.createObject(ILayerFile.class, LayerFile.class);
                layerFile.open(path);
                return layerFile.getLayer();
            }
        }
        // Also reached for an empty resource list.
        throw context.getUncheckedException(null, ELogCode.ERROR_DATA, "no layer file in the data (data id: %s)", ref.getData_Id());
    }
}
