package com.tormerel.upload.layer;

import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.IGeoFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IDatasetProxy;
import com.tormerel.comm.beans.esri.Enum_Layer_Source;
import com.tormerel.comm.beans.esri.Type_Layer_Source_Data;
import com.tormerel.comm.beans.ssc.Type_Data_Ref_Default;
import com.tormerel.comm.beans.ssc.Type_Dynamic_Layer_Syn;
import com.tormerel.comm.beans.ssc.Type_Layer_Info_Syn;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Upload;
import com.tormerel.comm.beans.ssc.Type_Style_Refs;
import com.tormerel.data.sync.cad.CadRendererFactory;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.DynamicLayerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature uploads (drawings, shapefiles): the layer that getLayer builds is described as one layer
 * info, and each feature layer in it as a dynamic layer over the upload. New layers are drawn with
 * one symbol a class.
 */
public abstract class CadLayerSourceBase extends LayerTask {

    private IObjectReference layerRef;

    protected CadLayerSourceBase(final Type_Map_Fragment_Upload upload, final Type_Style_Refs styles, final ISoeContext ctx) {
        super(upload, ctx);
    }

    protected boolean isCacheEnabled() {
        return true;
    }

    protected boolean isNewLayer() {
        return true;
    }

    private ILayer layer(final ISoeContext ctx) {
        if (!isCacheEnabled()) {
            return getLayer(ctx);
        }
        if (layerRef == null) {
            layerRef = ctx.getObjectReference(getLayer(ctx));
        }
        return (ILayer) layerRef.get();
    }

    @Override
    public void publish(final String applicationRef, final ISoeContext ctx) {
        final ILayer layer = layer(ctx);
        final String synId = getUpload().getData_Ref().getData_Id();
        // the files stay unpacked in the output directory's folder of the data id
        final Type_Data_Ref_Default unpacked = new Type_Data_Ref_Default();
        unpacked.setData_Id(synId);
        final List<ILayer> leaves = new ArrayList<>();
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
            dynamicLayer.setId(dynamicLayers.size());
            dynamicLayer.setSyn_Id(synId);
            dynamicLayer.setSource(source);
            DynamicLayerUtil.populateDynamicLayer(leaf, dynamicLayer, ctx);
            dynamicLayers.add(dynamicLayer);
        }
        layerInfo = new Type_Layer_Info_Syn();
        layerInfo.setId(String.valueOf(leaves.size() == 1 ? 0 : -1));
        layerInfo.setSyn_Id(synId);
        layerInfo.setName(layer.getName());
        layerInfo.setMinScale(layer.getMinimumScale());
        layerInfo.setMaxScale(layer.getMaximumScale());
        layerInfo.setExpanded(layer instanceof ICompositeLayer);
    }
}
