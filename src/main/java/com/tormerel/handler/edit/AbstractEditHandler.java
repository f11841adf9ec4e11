/*
 * Turns a client's edit subrequest into access to one feature layer of a map service. The
 * constructor looks up the map by the remote's service and map names, finds the layer by its id,
 * and fails unless that layer is a geo feature layer. It then wraps the layer's feature class,
 * display feature class and workspace credentials in classSync. Subclasses edit through classSync
 * and layerInfo and end with release.
 */
package com.tormerel.handler.edit;

import com.esri.arcgis.carto.IGeoFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.tormerel.comm.beans.comm.Type_Kv;
import com.tormerel.comm.beans.esri.Feature;
import com.tormerel.comm.beans.ssc.Type_Layer_Info_Remote;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.json.JsonFieldKeyValuesUtil;
import com.tormerel.data.sync.FeatureLayerSource;
import com.tormerel.data.sync.WorkspaceCredentials;
import com.tormerel.handler.AbstractHandler;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.map.layer.MapWrapperFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the feature edit handlers: the map of the remote layer info (layerInfo) and the feature class
 * of its layer (classSync).
 */
public abstract class AbstractEditHandler extends AbstractHandler {

    protected final MapWrapper layerInfo;
    protected final FeatureLayerSource classSync;

    /**
     * Throws at once when the layer cannot be found, so a built handler always has a feature class
     * to edit.
     */
    protected AbstractEditHandler(Type_Subrequest_Ssc request, ISoeContext context, Type_Layer_Info_Remote remote) {
        super(request, context);
        layerInfo = MapWrapperFactory.getMapWrapper(context, remote.getService_Name(), remote.getMap_Name());
        MapLayer layer = layerInfo.getLayers().getLayer(remote.getLayerId());
        ILayer featureLayer = layer == null ? null : layer.getLayer(context);
        // The instanceof test is also false for null, so a missing layer and a non-feature layer
        // give the same error.
        if (!(featureLayer instanceof IGeoFeatureLayer)) {
            throw context.getUncheckedException(null, ELogCode.ERROR_LAYER_ID, "no feature layer with id %s in map %s of service %s",
                    remote.getLayerId(), remote.getMap_Name(), remote.getService_Name());
        }
        IGeoFeatureLayer geoFeatureLayer = (IGeoFeatureLayer) featureLayer;
        classSync = new FeatureLayerSource(geoFeatureLayer.getFeatureClass(), geoFeatureLayer.getDisplayFeatureClass(),
                WorkspaceCredentials.fromRemote(remote), context);
    }

    /**
     * Releases the workspace connection of the feature class.
     */
    protected final void release() {
        classSync.releaseCaches(getContext());
    }

    protected final void validateObjectId(int objectId, ISoeContext context) {
        // Zero passes; only negative ids are rejected.
        if (objectId < 0) {
            throw context.getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "invalid feature identifier %d", objectId);
        }
    }

    /**
     * @return the feature's attribute values by field name, none when it has no attributes
     */
    protected static Map<String, Object> toAttributeMap(Feature feature) {
        // Keeps the order of the feature's key-value pairs; a key that appears twice keeps its
        // later value.
        Map<String, Object> attributes = new LinkedHashMap<>();
        if (feature.getAttributes() != null) {
            for (Type_Kv kv : feature.getAttributes().getKvs()) {
                // Each raw value goes through the JSON value parser, so types depend on how the
                // value was written.
                attributes.put(kv.getKey(), JsonFieldKeyValuesUtil.parseValue(kv.getValue()));
            }
        }
        return attributes;
    }
}
