package com.tormerel.core.group;

import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.IFeatureLayerDefinition;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerFile;
import com.esri.arcgis.carto.IMapServerInit;
import com.esri.arcgis.carto.LayerFile;
import com.tormerel.archive.ByteArrayResource;
import com.tormerel.archive.DataSourceFactory;
import com.tormerel.archive.Resource;
import com.tormerel.comm.beans.esri.Type_Layer_Source_Data;
import com.tormerel.comm.beans.ssc.Type_Data_Ref;
import com.tormerel.comm.beans.ssc.Type_Dynamic_Layer_Syn;
import com.tormerel.comm.util.Objects;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.map.context.ContextFactory;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.util.DynamicLayerUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * A layer that is not in the map service, opened from the layer file of its data reference. The
 * style of its style reference (a layer file) is put on it first, then its own style. A style
 * that fails is kept as the error of the dynamic layer (style_Error) and the layer keeps the
 * style of its own layer file.
 */
public final class DataLayerWrapper implements LayerGroupItem {

    private final Type_Dynamic_Layer_Syn dynamicLayer;

    public DataLayerWrapper(Type_Dynamic_Layer_Syn dynamicLayer, ISoeContext context) {
        this.dynamicLayer = dynamicLayer;
    }

    @Override
    public List<MapLayer> getLayers(ISoeContext context) {
        Type_Data_Ref dataRef = ((Type_Layer_Source_Data) dynamicLayer.getSource()).getData_Ref();
        ILayer layer = openLayerFile(dataRef, context);
        if (dynamicLayer.getStyle_Ref() != null) {
            try {
                if (!(layer instanceof IFeatureLayer)) {
                    throw context.getUncheckedException(null, ELogCode.ERROR_LAYER_TYPE, "a style is only given to feature layers (%s)", layer.getName());
                }
                apply(DynamicLayerUtil.buildDynamicLayer((IFeatureLayer) layer, dynamicLayer.getStyle_Ref(), context), layer, context);
            } catch (RuntimeException e) {
                Type_Dynamic_Layer_Syn error = DynamicLayerUtil.buildErrorLayer(layer.getName(), dynamicLayer.getStyle_Id(), e, context);
                dynamicLayer.setStyle_Error(error.getStyle_Error());
                context.getLog().warn(ELogCategory.MAP, e);
            }
        }
        apply(dynamicLayer, layer, context);
        String name = layer.getName();
        return Collections.singletonList(new MapLayer(ContextFactory.forMap(dataRef.getData_Id()).createSpec(name), name, layer, context));
    }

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
            if (resource instanceof ByteArrayResource && resources.size() == 1) {
                String outDir = ((IMapServerInit) context.getServerObject()).getPhysicalOutputDirectory();
                File file = ((ByteArrayResource) resource).saveTo(Paths.get(outDir),
                        String.format("syn_%s_%08x.lyr", ref.getData_Id(), ref.hashCode()), context);
                path = file.getAbsolutePath();
            }
            if (path != null && path.toLowerCase().endsWith(".lyr")) {
                ILayerFile layerFile = (ILayerFile) context.createObject(ILayerFile.class, LayerFile.class);
                layerFile.open(path);
                return layerFile.getLayer();
            }
        }
        throw context.getUncheckedException(null, ELogCode.ERROR_DATA, "no layer file in the data (data id: %s)", ref.getData_Id());
    }
}
