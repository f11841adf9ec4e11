/*
 * Serializes the requested dynamic layers of a map service into a base64 layer fragment, and also
 * reports the map's reference scale and labelling engine. handle picks a map wrapper, either the
 * named remote service and map or the default one, then fills in the scale and the labelling
 * engine; a labelling failure is only logged. It then calls buildRootLayer, which sorts the
 * requested layers into layer groups and data-layer wrappers through a LayerGroupBuilder. The root
 * layer it builds is serialized by Base64LayerFragment and attached to the response. Failures in
 * either method are rethrown as the context's unchecked exceptions.
 */
package com.tormerel.handler;

import com.esri.arcgis.carto.IAnnotateMap;
import com.tormerel.comm.beans.esri.Type_Layer_Source;
import com.tormerel.comm.beans.esri.Type_Layer_Source_Data;
import com.tormerel.comm.beans.esri.Type_Layer_Source_Map;
import com.tormerel.comm.beans.ssc.Enum_Hierarchy_Mode;
import com.tormerel.comm.beans.ssc.Type_Dynamic_Layer_Syn;
import com.tormerel.comm.beans.ssc.Type_Labelling_Engine;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Layer_Base64;
import com.tormerel.comm.beans.ssc.Type_Service_Info_Remote;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Map_Serialize;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Map_Serialize;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.converter.Converters;
import com.tormerel.core.fragment.Base64LayerFragment;
import com.tormerel.core.group.DataLayerWrapper;
import com.tormerel.core.group.FlattenedLayerGroup;
import com.tormerel.core.group.HierarchicalLayerGroup;
import com.tormerel.core.group.LayerGroupBuilder;
import com.tormerel.core.group.LayerGroupWrapper;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.map.layer.MapWrapperFactory;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.util.List;

public final class MapSerializeHandler extends AbstractHandler {

    public MapSerializeHandler(Type_Subrequest_Map_Serialize request, ISoeContext context) {
        super(request, context);
    }

    @Override
    protected final RequestType getRequestType() {
        return RequestType.MAP_SERIALIZE;
    }

    /**
     * Walks dynamicLayers in order. A new group starts whenever a map-sourced layer's id is not
     * greater than the previous one, so ids 3, 5, 7, 2, 4 form the groups [3, 5, 7] and [2, 4]. In
     * FLATTENED mode only the first group is ever created, and every map layer is added to it.
     * Each data-sourced layer is added to the builder on its own. Layers with any other source
     * type are skipped.
     */
    public static
    MapLayer buildRootLayer(Type_Service_Info_Remote remote, List<Type_Dynamic_Layer_Syn> dynamicLayers, Enum_Hierarchy_Mode hierarchyMode, ISoeContext context) {
        try {
            context.getLog().debug(ELogCategory.MAP, "fetching map wrapper to be used for layer retrieval");

            MapWrapper mapWrapper;
            if (remote != null) {
                mapWrapper = MapWrapperFactory.getMapWrapper(context, remote.getService_Name(),
                                                                      remote.getMap_Name());
            } else {
                mapWrapper = MapWrapperFactory.getDefaultMapWrapper(context);
            }

            context.getLog().debug(ELogCategory.MAP, "got map wrapper, starting iteration of requested layers");

            LayerGroupWrapper currentLayerGroup = null;
            // Because of MAX_VALUE, the first map layer always passes the <= test, so a group
            // exists before addLayer is called.
            int previousMapLayerId = Integer.MAX_VALUE;

            LayerGroupBuilder builder = new LayerGroupBuilder();

            for (final Type_Dynamic_Layer_Syn dynamicLayer : dynamicLayers) {
                Type_Layer_Source source = dynamicLayer.getSource();
                if (source instanceof Type_Layer_Source_Map) {
                    Type_Layer_Source_Map sourceMap = (Type_Layer_Source_Map) source;
                    int mapLayerId = sourceMap.getMapLayerId();

                    if (mapLayerId <= previousMapLayerId) {
                        // start a new group (flattened mode keeps a single group)
                        if ((hierarchyMode != null) && (hierarchyMode == Enum_Hierarchy_Mode.FLATTENED)) {
                            if (currentLayerGroup == null) {
                                currentLayerGroup = new FlattenedLayerGroup(mapWrapper);
                                builder.add(currentLayerGroup);
                            }
                        } else {
                            currentLayerGroup = new HierarchicalLayerGroup(mapWrapper);
                            builder.add(currentLayerGroup);
                        }
                    }

                    // currentLayerGroup is non-null here: the first map layer always creates a
                    // group, and in flattened mode that single group is reused for every later map
                    // layer.
                    currentLayerGroup.addLayer(mapLayerId, dynamicLayer);

                    previousMapLayerId = mapLayerId;
                } else if (source instanceof Type_Layer_Source_Data) {
                    // add data layer wrapper
                    builder.add(new DataLayerWrapper(dynamicLayer, context));

                    // invalidate previous map layer id
                    previousMapLayerId = Integer.MAX_VALUE;
                }
            }

            context.getLog().debug(ELogCategory.MAP, "completed iteration of requested layers, creating root layer wrapper");

            return builder.build(context);
        } catch (Exception e) {
            // Errors here carry the MXD error code. handle then wraps them once more with the
            // handler code.
            throw context.getUncheckedException(e, ELogCode.ERROR_MXD,
                                                "failed to handle map serialization");
        }
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Map_Serialize();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc request, Type_Subresponse_Ssc response) {
        Type_Subrequest_Map_Serialize typedRequest = ((Type_Subrequest_Map_Serialize) request);
        Type_Subresponse_Map_Serialize typedResponse = ((Type_Subresponse_Map_Serialize) response);

        try {
            this.getContext().getLog().debug(ELogCategory.MAP, "fetching map wrapper to be used for layer retrieval");

            MapWrapper mapWrapper;
            Type_Service_Info_Remote remote;
            // The remote service info decides which map wrapper is used; buildRootLayer later
            // resolves its own wrapper from the same remote info.
            if ((remote = typedRequest.getService_Info_Remote()) != null) {
                mapWrapper = MapWrapperFactory.getMapWrapper(this.getContext(), remote.getService_Name(),
                                                                                 remote.getMap_Name());
            } else {
                mapWrapper = MapWrapperFactory.getDefaultMapWrapper(this.getContext());
            }

            this.getContext().getLog().debug(ELogCategory.MAP, "got map wrapper, starting iteration of requested layers");

            double referenceScale = mapWrapper.getReferenceScale();

            typedResponse.setReference_Scale(referenceScale);

            // Labelling problems do not fail the request. Any exception here, including the one
            // raised when the conversion returns null, is caught and logged as a warning, and the
            // response then has no labelling engine.
            try {
                IAnnotateMap mapAnnotationEngine = mapWrapper.getAnnotationEngine();
                Type_Labelling_Engine labelEngine = Converters.toLabellingEngine(mapAnnotationEngine, this.getContext());
                if (labelEngine != null) {
                    labelEngine.setRotate_Labels_With_Dataframe(mapWrapper.isRotateLabels());
                    typedResponse.setLabelling_Engine(labelEngine);
                } else {
                    throw this.getContext().getUncheckedException(null, ELogCode.ERROR_CONVERSION, "failed to convert map wrappers labelling engine to json");
                }
            } catch (Exception e1) {
                // The exception returned here is not thrown, so serialization carries on past this
                // point.
                this.getContext().getUncheckedException(e1, ELogCode.ERROR_OBJECT_INSTANCE, "failed to evaulate labelling engine for serialization response...");
                this.getContext().getLog().warn(ELogCategory.MAP, e1);
            }

            // The request's remote info, layer list and hierarchy mode are passed in unchanged.
            // The reference scale set above stays in the response even if this call throws.
            MapLayer rootLayerWrapper = buildRootLayer(
                typedRequest.getService_Info_Remote(),
                typedRequest.getDynamicLayers(),
                typedRequest.getHierarchy_Mode(),
                this.getContext()
            );

            this.getContext()
                .getLog()
                .debug(ELogCategory.MAP,
                       "got root wrapper, converting root wrapper to map fragment and serializing layer to base64 representation");

            // The root layer wrapper is turned into a fragment and serialized to base64 in one
            // step, after all grouping is complete.
            Base64LayerFragment layerDocument = new Base64LayerFragment(rootLayerWrapper, this.getContext());
            Type_Map_Fragment_Layer_Base64 base64Layer = layerDocument.serialize();

            this.getContext().getLog().debug(ELogCategory.MAP, "got base64 representation, attaching to response");

            typedResponse.setMap_Fragment(base64Layer);

            this.getContext().getLog().debug(ELogCategory.MAP, "response is complete, finished serializing requested layers");
        } catch (Exception e) {
            throw this.getContext()
                      .getUncheckedException(e, ELogCode.ERROR_HANDLER,
                                             "failed to handle map serialization");
        }
    }

}
