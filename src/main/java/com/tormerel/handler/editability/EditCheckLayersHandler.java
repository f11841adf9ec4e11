/*
 * Answers a request to check the editability of remote layers. For each requested layer it checks
 * the service and map names, gets a map wrapper through a per-request cache and looks up the layer
 * by id. It then either records a misconfigured result or asks EditabilityResolver for the real
 * state. buildLayerEditability turns each outcome into a response bean, copying workspace info and
 * field info, plus edit templates for layers that were found. Results are gathered locally and
 * added to the response only after every layer is processed, so a runtime failure leaves the
 * response list empty and is rethrown as the context's unchecked exception.
 */
package com.tormerel.handler.editability;

import com.esri.arcgis.carto.IEditTemplate;
import com.tormerel.comm.beans.comm.Type_Kvs;
import com.tormerel.comm.beans.esri.Enum_Feature_Edit_Tool;
import com.tormerel.comm.beans.esri.Feature_Template;
import com.tormerel.comm.beans.esri.Feature_Template_Prototype;
import com.tormerel.comm.beans.ssc.Enum_Editability;
import com.tormerel.comm.beans.ssc.Field_Info;
import com.tormerel.comm.beans.ssc.Type_Layer_Editability;
import com.tormerel.comm.beans.ssc.Type_Layer_Info_Remote;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Edit_Check_Layers_Editability;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Edit_Check_Layers_Editability;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Workspace_Info;
import com.tormerel.comm.json.JsonFieldKeyValuesUtil;
import com.tormerel.comm.util.CommBeansUtil;
import com.tormerel.comm.util.Objects;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.map.layer.MapWrapperFactory;
import com.tormerel.data.sync.FieldDescriptor;
import com.tormerel.handler.AbstractHandler;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.RequestType;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class EditCheckLayersHandler extends AbstractHandler {

    /**
     * Layer descriptors taken from the subrequest at construction; handle iterates this list in
     * request order, not the subrequest passed to it.
     */
    private final List layerRemotes;

    // ======================================================================================================
    // INSTANCE
    // ======================================================================================================

    public EditCheckLayersHandler(final Type_Subrequest_Edit_Check_Layers_Editability s, final ISoeContext c) {
        super(s, c);
        layerRemotes = s.getLayer_Info_Remotes();
    }

    // ======================================================================================================
    // UTIL
    // ======================================================================================================

    private MapWrapper getMapWrapper(final String serviceName, final String mapName, final Map cacheMap) {

        // Wrappers are cached per service and map pair under a key joined with a fixed separator,
        // so layers of the same map share one wrapper within a request; for example service A and
        // map M give key A@@@M.
        final String key = serviceName + "@@@" + mapName;
        MapWrapper mapWrapper = (MapWrapper) cacheMap.get(key);

        if (mapWrapper != null) {
            return mapWrapper;
        }

        // A RuntimeException from the factory is logged and turned into null, which handle reports
        // as misconfigured; nothing is cached then, so the next layer with the same pair tries
        // creation again.
        try {
            mapWrapper = MapWrapperFactory.getMapWrapper(getContext(), serviceName, mapName);
        } catch (final RuntimeException ex) {
            getContext().getLog()
               .fine(ELogCategory.HANDLER, "cannot create map wrapper for service %s and map %s: %s", //
                       serviceName, //
                       mapName, //
                       ex.toString());
            return null;
        }
        cacheMap.put(key, mapWrapper);

        return mapWrapper;
    }

    /**
     * Converts the layer's edit templates into response templates, giving each a prototype with
     * one attribute per editable field, set to the template's default for that field; 2 templates
     * and 3 editable fields give 2 templates of 3 attributes each. An IOException is logged at
     * debug level and yields an empty list, dropping any templates already converted.
     */
    private List getEditTemplates(final MapLayer mapLayer) {
        try {
            List featureTemplates = new ArrayList();
            final List editTemplates = mapLayer.getEditTemplates();
            final List editableFieldNames = mapLayer.getEditableFieldNames(getContext());
            // drawing tool ids of the edit templates
            final Map drawingToolsMap = new HashMap();
            drawingToolsMap.put("8f79967b-66a0-4a1c-b884-f44bc7e26921", Enum_Feature_Edit_Tool.ESRI_FEATURE_EDIT_TOOL_POLYGON);
            drawingToolsMap.put("0a7c16b9-1cfd-467f-8ece-6ba376192431", Enum_Feature_Edit_Tool.ESRI_FEATURE_EDIT_TOOL_FREEHAND);
            drawingToolsMap.put("af2dbf8f-280e-44db-8860-e399d0b30cf1", Enum_Feature_Edit_Tool.ESRI_FEATURE_EDIT_TOOL_LINE);
            drawingToolsMap.put("2a8b3331-5238-4025-972e-452a69535b06", Enum_Feature_Edit_Tool.ESRI_FEATURE_EDIT_TOOL_POINT);
            drawingToolsMap.put("8f79967b-66a0-4a1c-b884-f44bc7e26921", Enum_Feature_Edit_Tool.ESRI_FEATURE_EDIT_TOOL_POLYGON);

            // map these edittemplates to our type
            for (final Iterator editTemplateIter = editTemplates.iterator(); editTemplateIter.hasNext();) {
                final IEditTemplate next = (IEditTemplate) editTemplateIter.next();
                final Feature_Template template = new Feature_Template();
                template.setName(next.getName());
                template.setDescription(next.getDescription());
                // Looks up the tool by the string form of the template's tool id; an id without an
                // entry leaves the drawing tool null.
                template.setDrawingTool((Enum_Feature_Edit_Tool) drawingToolsMap.get(next.getTool().toString()));
                final Type_Kvs kvs = new Type_Kvs();
                for (final Iterator fieldNameIter = editableFieldNames.iterator(); fieldNameIter.hasNext();) {
                    final String fieldName = (String) fieldNameIter.next();
                    // Defaults are read per editable field name, so attribute order follows the
                    // order returned by getEditableFieldNames.
                    kvs.getKvs().add(CommBeansUtil.createTypeKv(fieldName, next.getDefaultValue(fieldName)));
                }
                final Feature_Template_Prototype prototype = new Feature_Template_Prototype();
                prototype.setAttributes(kvs);
                template.setPrototype(prototype);

                featureTemplates.add(template);
            }
            return featureTemplates;
        } catch (final IOException e) {
            getContext().getLog()
               .debug(ELogCategory.HANDLER, "Failed to get FeatureTemplates for layer: %s, reason: ", mapLayer.getName(), e);
        }
        return new ArrayList();
    }

    @Override
    protected final RequestType getRequestType() {
        return RequestType.EDIT_CHECK_LAYERS_EDITABILITY;
    }

    /**
     * Builds the response bean for one layer; handle never passes a null result, but the helpers
     * still accept null and then return null workspace info and editability.
     */
    private Type_Layer_Editability buildLayerEditability(final String serviceName, //
            final String mapName, //
            final int layerId, //
            final LayerEditability result, //
            final Collection templates) {

        final Type_Layer_Editability layerEditability = new Type_Layer_Editability();

        layerEditability.setService_Name(serviceName);
        layerEditability.setMap_Name(mapName);
        layerEditability.setLayerId(layerId);
        // For misconfigured results, which carry no workspace, this still produces a workspace
        // bean, with null type and null connection.
        layerEditability.setWorkspace_Info(buildWorkspaceInfo(result));
        layerEditability.setEditability(editabilityOf(result));
        // Templates are copied only when not void, which keeps out the null passed for
        // misconfigured layers.
        if (!Objects.isVoid(templates)) {
            layerEditability.getEdit_Templates().addAll(templates);
        }

        // Field infos appear only for EDITABLE results, since only that path passes field mappings
        // to LayerEditability, where unsupported field types were already dropped.
        if (result != null && result.getFields() != null && !result.getFields().isEmpty()) {
            for (final FieldDescriptor fd : (List<FieldDescriptor>) result.getFields()) {
                final Field_Info fi = new Field_Info();
                // The descriptor's default value is converted to its JSON key-value form before
                // being stored.
                fi.setDefault_Value(JsonFieldKeyValuesUtil.valueOf(fd.getDefaultValue()));
                fi.setField_Name(fd.getName());
                fi.setNullable(fd.isNullable());
                fi.setEditable(fd.isEditable());
                layerEditability.getFields_Infos().add(fi);
            }
        }

        return layerEditability;
    }

    private static Enum_Editability editabilityOf(final LayerEditability result) {
        if (result != null) {
            return result.getEditability();
        }
        return null;
    }

    private Type_Workspace_Info buildWorkspaceInfo(final LayerEditability result) {
        if (result == null) {
            return null;
        }

        final Type_Workspace_Info workspace = new Type_Workspace_Info();
        workspace.setWorkspace_Type(result.getWorkspaceType(getContext()));
        workspace.setConnection(result.getConnection());

        return workspace;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Edit_Check_Layers_Editability();
    }

    @Override
    protected final void handle(final Type_Subrequest_Ssc subrequest,
            final Type_Subresponse_Ssc subresponse) {

        final Type_Subrequest_Edit_Check_Layers_Editability s = (Type_Subrequest_Edit_Check_Layers_Editability) subrequest;
        final Type_Subresponse_Edit_Check_Layers_Editability r = (Type_Subresponse_Edit_Check_Layers_Editability) subresponse;

        getContext().getLog()
           .fine(ELogCategory.HANDLER, "checking for editability of the layers...");
        final List layerEditabilities = new ArrayList();
        try {
            // The cache lives only for this call, so wrappers are not reused across requests.
            final HashMap mapsCache = new HashMap();
            for (final Iterator i = layerRemotes.iterator(); i.hasNext();) {

                final Type_Layer_Info_Remote layerInfoRemote = (Type_Layer_Info_Remote) i.next();

                final String serviceName = layerInfoRemote.getService_Name();
                final String mapName = layerInfoRemote.getMap_Name();
                final int layerId = layerInfoRemote.getLayerId();

                final MapWrapper mapWrapper;
                final MapLayer mapLayer;
                LayerEditability result;

                // The four checks run in order and stop at the first failure, each logging and
                // recording NOT___EDITABLE___MISCONFIGURED with no templates; a blank service
                // name, for instance, is reported before the map name is looked at and before any
                // wrapper is created.
                if (Objects.isVoid(serviceName)) {
                    getContext().getLog()
                       .fine(ELogCategory.HANDLER, //
                               "Missing service name, layer identifier %s", layerInfoRemote.getLayerId());
                    layerEditabilities.add(buildLayerEditability(serviceName, mapName, layerId, //
                            new LayerEditability(Enum_Editability.NOT___EDITABLE___MISCONFIGURED), null
                            ));

                } else if (Objects.isVoid(mapName)) {
                    getContext().getLog()
                       .fine(ELogCategory.HANDLER, //
                               "Missing name of the map (dataframe), layer identifier %s", layerInfoRemote.getLayerId());
                    layerEditabilities.add(buildLayerEditability(serviceName, mapName, layerId, //
                            new LayerEditability(Enum_Editability.NOT___EDITABLE___MISCONFIGURED), null
                            ));

                } else if ((mapWrapper = getMapWrapper(serviceName, mapName, mapsCache)) == null) {
                    getContext().getLog()
                       .fine(ELogCategory.HANDLER, //
                               "Map wrapper not creatable. Maybe the service %s is not configured on this host, layer identifier %s", //
                               serviceName, //
                               layerInfoRemote.getLayerId());
                    layerEditabilities.add(buildLayerEditability(serviceName, mapName, layerId, //
                            new LayerEditability(Enum_Editability.NOT___EDITABLE___MISCONFIGURED), null
                            ));

                } else if ((mapLayer = mapWrapper.getLayers().getLayer(layerId)) == null) {
                    getContext().getLog()
                       .fine(ELogCategory.HANDLER, "Missing layer, layer identifier %s", layerInfoRemote.getLayerId());
                    layerEditabilities.add(buildLayerEditability(serviceName, mapName, layerId, //
                            new LayerEditability(Enum_Editability.NOT___EDITABLE___MISCONFIGURED), null
                            ));

                } else {
                    // Only layers that pass all checks are resolved, and only they get edit
                    // templates.
                    result = EditabilityResolver.resolveEditability(getContext(), mapLayer, layerInfoRemote);
                    layerEditabilities.add(
                            buildLayerEditability(serviceName, mapName, layerId, //
                                    result, //
                                    getEditTemplates(mapLayer))
                            );
                }
            }
            // Added in one step after the loop, so a failure partway through leaves no partial
            // results in the response.
            r.getLayer_Editabilities().addAll(layerEditabilities);
        } catch (final RuntimeException e) {
            // Runtime failures are wrapped with the edit error code and rethrown; the finally
            // block still logs completion.
            throw getContext().getUncheckedException(e, ELogCode.ERROR_EDIT, "failed to check for editability of the layers");
        } finally {
            getContext().getLog()
               .fine(ELogCategory.HANDLER, "checking for editability of the layers, done!");
        }
    }

}
