/*
 * Answers a mapserver sync request with full information on one map. The map is either the named
 * remote service and map, or the default one. The response gets the layer info of every layer, the
 * reference scale, the labelling engine with its label-rotation flag, and the map's geo
 * transformations. Unlike the serialize handler, a layer without layer info or a failing labelling
 * conversion fails the whole request. Every failure is rethrown as the context's unchecked
 * exception with the handler error code.
 */
package com.tormerel.handler;

import com.tormerel.comm.beans.ssc.Type_Labelling_Engine;
import com.tormerel.comm.beans.ssc.Type_Layer_Info_Syn;
import com.tormerel.comm.beans.ssc.Type_Service_Info_Remote;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Mapserver_Syn;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Mapserver_Syn;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.converter.Converters;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapLayerFilter;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.map.layer.MapWrapperFactory;
import com.tormerel.log.ELogCode;

public final class MapserverSynHandler extends AbstractHandler {

    /**
     * The class is final, so this protected constructor can only be called from within the handler
     * package.
     */
    protected MapserverSynHandler(Type_Subrequest_Mapserver_Syn request, ISoeContext context) {
        super(request, context);
    }

    @Override
    protected final RequestType getRequestType() {
        return RequestType.MAPSERVER_SYN;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Mapserver_Syn();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc request, Type_Subresponse_Ssc response) {
        Type_Subrequest_Mapserver_Syn typedRequest = ((Type_Subrequest_Mapserver_Syn) request);
        Type_Subresponse_Mapserver_Syn typedResponse = ((Type_Subresponse_Mapserver_Syn) response);

        try {
            MapWrapper mapWrapper;
            Type_Service_Info_Remote remote;
            // A null remote info selects the default map wrapper; otherwise the service name and
            // map name pick the map.
            if ((remote = typedRequest.getService_Info_Remote()) != null) {
                mapWrapper = MapWrapperFactory.getMapWrapper(this.getContext(), remote.getService_Name(),
                                                                                 remote.getMap_Name());
            } else {
                mapWrapper = MapWrapperFactory.getDefaultMapWrapper(this.getContext());
            }

            MapLayerFilter mapLayers = mapWrapper.getLayers();

            /************************************************************************
             *
             * expand layers
             *
             ************************************************************************/
            for (MapLayer mapLayer : mapLayers.getAllLayers()) {
                // The first layer that yields null layer info stops the request, and the error
                // message names that layer. Layer infos added before it are discarded along with
                // the response when the exception propagates.
                Type_Layer_Info_Syn layerInfo = mapLayer.toLayerInfo(true);
                if (layerInfo != null) {
                    typedResponse.getLayer_Infos()
                                 .add(layerInfo);
                } else {
                    throw this.getContext().getUncheckedException(null, ELogCode.ERROR_DATA,
                                                                  "feature class not available for layer '%s' :: please check your service for broken datasources." ,mapLayer.getName());
                }
            }

            /************************************************************************
             *
             * get mapserver reference scale in double
             *
             ************************************************************************/
            double referenceScale = mapWrapper.getReferenceScale();

            Type_Labelling_Engine labellingEngine = Converters.toLabellingEngine(mapWrapper.getAnnotationEngine(), this.getContext());
            // The rotate-labels flag comes from the map wrapper, not from the annotation engine,
            // so it is set on the converted object separately.
            labellingEngine.setRotate_Labels_With_Dataframe(mapWrapper.isRotateLabels());

            typedResponse.setReference_Scale(referenceScale);
            typedResponse.setLabelling_Engine(labellingEngine);
            // Transformations are appended to the response's existing list rather than replacing
            // it.
            typedResponse.getTransformations()
                         .addAll(mapWrapper
                                     .getGeoTransformations()
                                     .getTransformations(this.getContext()));

        } catch (Exception e) {
            throw this.getContext()
                      .getUncheckedException(e, ELogCode.ERROR_HANDLER,
                                             "failed to get extended mapserver/maplayer info");
        }
    }

}
