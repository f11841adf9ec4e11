/*
 * Hosts the service extension: construct copies its configured properties, init keeps the server
 * object helper, and each REST call looks up the operation name in a route table, parses the input
 * JSON into the route's subrequest class, runs a new handler with this object as its context and
 * writes the handler's subresponse back as UTF-8 JSON. Failures become a JSON error answer instead
 * of an exception. Objects queued for release during a call are released when that call ends, and
 * shutdown sends a cancelling cleanup to both cleanup handlers.
 */
package com.tormerel.handler;

import com.esri.arcgis.server.IServerObjectExtension;
import com.esri.arcgis.server.IServerObjectHelper;
import com.esri.arcgis.system.IObjectConstruct;
import com.esri.arcgis.system.IPropertySet;
import com.esri.arcgis.system.IRESTRequestHandler;
import com.esri.arcgis.system.ObjectCopy;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.tormerel.comm.beans.ssc.Type_Cleanup;
import com.tormerel.comm.beans.ssc.Type_Cleanup_Ags_Service;
import com.tormerel.comm.beans.ssc.Type_Cleanup_Data_Share;
import com.tormerel.comm.beans.ssc.Type_Cleanup_Info;
import com.tormerel.comm.beans.ssc.Type_Status;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Apply_Edits;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Edit_Check_Layers_Editability;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Edit_Copy_Features;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Edit_Create_Features;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Edit_Delete_Features;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Edit_Update_Features;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Extract_Export_Download_Raster;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Extract_Export_Raster;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Geotransformation_Info;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Geotransformation_Predefined;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Map_Assemble;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Map_Serialize;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Markup;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Mapserver_Syn;
import com.tormerel.comm.beans.ssc.Type_Subrequest_MeasureTerrainInterpolate;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Mpk_Export;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Nettrace_Run_Analysis;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Raster;
import com.tormerel.comm.beans.ssc.Type_Subrequest_RasterInfo;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Upload_Protocol_Link;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Upload_Protocol_Query;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Upload;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Upload_Protocol_Unlink;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Woext_Extract_Export;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Woext_Extract_Profiles;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Woext_Extract_Export;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Woext_Extract_Profiles;
import com.tormerel.handler.edit.ApplyEditsHandler;
import com.tormerel.handler.edit.CopyFeaturesHandler;
import com.tormerel.handler.edit.CreateFeaturesHandler;
import com.tormerel.handler.edit.DeleteFeaturesHandler;
import com.tormerel.handler.edit.UpdateFeaturesHandler;
import com.tormerel.handler.editability.EditCheckLayersHandler;
import com.tormerel.handler.extract.ExtractExportHandler;
import com.tormerel.handler.extract.ExtractProfilesHandler;
import com.tormerel.handler.nettrace.NetTraceRunAnalysisHandler;
import com.tormerel.handler.raster2.MeasureTerrainInterpolateHandler;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.log.ILog;
import com.tormerel.log.SoeLog;
import com.tormerel.map.layer.MapWrapperFactory;
import com.tormerel.upload.FeatureUploadWorkspaces;
import com.tormerel.upload.RasterUploadWorkspaces;
import com.tormerel.util.TrackingUtil;
import com.tormerel.util.cleanup.handler.AbstractCleanupHandler;
import com.tormerel.util.version.VersionInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The server object extension: reads its properties, answers the REST operations (JSON of the
 * operation's subrequest in, JSON of its subresponse out) and is the handlers' context.
 */
public final class SscSoe implements IServerObjectExtension, IObjectConstruct, IRESTRequestHandler, ISoeContext {

    /**
     * JSON of the beans under their own field names
     */
    public static final ObjectMapper JSON = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    /**
     * One REST operation: turns the raw input JSON into the object written back as the answer;
     * IOException covers malformed JSON.
     */
    private interface Route {
        Object answer(String input) throws IOException;
    }

    /**
     * The component is named get, so the record's accessor is the get of IObjectReference.
     */
    private record Reference(Object get) implements IObjectReference {
        /**
         * A deep copy, so changes to the copy do not reach the object kept beyond the request
         */
        @Override
        public IObjectReference copy() {
            return new Reference(new ObjectCopy().copy(get));
        }
    }

    /**
     * Operation name to route; filled once in the constructor and only read afterwards.
     */
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Filled by construct with one entry per property, null where it is not configured.
     */
    private final Map<ESoeProperty, String> properties = new EnumMap<>(ESoeProperty.class);
    /**
     * Objects handed to releaseLater during the current REST call; emptied at the end of each
     * call.
     */
    private final List<Object> releasedLater = new ArrayList<>();
    private final ILog log = new SoeLog();
    private IServerObjectHelper helper;

    public SscSoe() {
        // CLEANUP and STATUS do not go through a handler: cleanup reads a Type_Cleanup and status
        // needs no input.
        routes.put("CLEANUP", input -> cleanup(JSON.readValue(input, Type_Cleanup.class)));
        routes.put("STATUS", input -> status());
        // Every other operation is named after its RequestType constant; a second registration
        // under the same name would replace the first.
        route(RequestType.GEOTRANSFORMATION_INFO, Type_Subrequest_Geotransformation_Info.class, GeotransformationInfoHandler::new);
        route(RequestType.GEOTRANSFORMATION_PREDEFINED, Type_Subrequest_Geotransformation_Predefined.class, GeotransformationPredefinedHandler::new);
        route(RequestType.MAPSERVER_SYN, Type_Subrequest_Mapserver_Syn.class, MapserverSynHandler::new);
        route(RequestType.MAP_SERIALIZE, Type_Subrequest_Map_Serialize.class, MapSerializeHandler::new);
        route(RequestType.RASTER_INFO, Type_Subrequest_RasterInfo.class, RasterInfoHandler::new);
        route(RequestType.MEASURE_TERRAIN_INTERPOLATE, Type_Subrequest_MeasureTerrainInterpolate.class, MeasureTerrainInterpolateHandler::new);
        route(RequestType.RASTER, Type_Subrequest_Raster.class, RasterExportHandler::new);
        route(RequestType.EXTRACT_EXPORT_RASTER, Type_Subrequest_Extract_Export_Raster.class, ExtractExportRasterHandler::new);
        route(RequestType.EXTRACT_DOWNLOAD_RASTER, Type_Subrequest_Extract_Export_Download_Raster.class, ExtractDownloadRasterHandler::new);
        // These two handlers also receive a fresh subresponse object, built for each request.
        route(RequestType.WO_EXT_EXTRACT_EXPORT, Type_Subrequest_Woext_Extract_Export.class,
                (request, ctx) -> new ExtractExportHandler(request, new Type_Subresponse_Woext_Extract_Export(), ctx));
        route(RequestType.WO_EXT_EXTRACT_PROFILES, Type_Subrequest_Woext_Extract_Profiles.class,
                (request, ctx) -> new ExtractProfilesHandler(request, new Type_Subresponse_Woext_Extract_Profiles(), ctx));
        route(RequestType.EDIT_CREATE_FEATURES, Type_Subrequest_Edit_Create_Features.class, CreateFeaturesHandler::new);
        route(RequestType.EDIT_UPDATE_FEATURES, Type_Subrequest_Edit_Update_Features.class, UpdateFeaturesHandler::new);
        route(RequestType.EDIT_DELETE_FEATURES, Type_Subrequest_Edit_Delete_Features.class, DeleteFeaturesHandler::new);
        route(RequestType.NETTRACE_RUN_ANALYSIS, Type_Subrequest_Nettrace_Run_Analysis.class, NetTraceRunAnalysisHandler::new);
        route(RequestType.MARKUP, Type_Subrequest_Markup.class, MarkupHandler::new);
        route(RequestType.UPLOAD_PROTOCOL_QUERY, Type_Subrequest_Upload_Protocol_Query.class, UploadProtocolQueryHandler::new);
        route(RequestType.UPLOAD_PROTOCOL_LINK, Type_Subrequest_Upload_Protocol_Link.class, UploadProtocolLinkHandler::new);
        route(RequestType.UPLOAD_PROTOCOL_UNLINK, Type_Subrequest_Upload_Protocol_Unlink.class, UploadProtocolUnlinkHandler::new);
        route(RequestType.EDIT_COPY_FEATURES, Type_Subrequest_Edit_Copy_Features.class, CopyFeaturesHandler::new);
        route(RequestType.APPLY_EDITS, Type_Subrequest_Apply_Edits.class, ApplyEditsHandler::new);
        route(RequestType.EDIT_CHECK_LAYERS_EDITABILITY, Type_Subrequest_Edit_Check_Layers_Editability.class, EditCheckLayersHandler::new);
        route(RequestType.MAP_ASSEMBLE, Type_Subrequest_Map_Assemble.class, MapAssembleHandler::new);
        route(RequestType.MPK_EXPORT, Type_Subrequest_Mpk_Export.class, MpkExportHandler::new);
        route(RequestType.UPLOAD, Type_Subrequest_Upload.class, UploadHandler::new);
    }

    private <R extends Type_Subrequest_Ssc> void route(RequestType type, Class<R> requestClass,
            BiFunction<R, ISoeContext, AbstractHandler> handler) {
        // Each call parses the input into the route's class, creates a new handler bound to this
        // context and returns its run result, so no handler state survives between calls.
        routes.put(type.name(), input -> handler.apply(JSON.readValue(input, requestClass), this).run());
    }

    /**
     * Collects the version, each map wrapper's info, the feature then raster upload workspaces,
     * and the info of each cleanup handler that has one; a null info is skipped.
     */
    private Type_Status status() {
        Type_Status status = new Type_Status();
        status.setVersion(VersionInfo.VERSION.toString());
        MapWrapperFactory.getMapWrappers().forEach(wrapper -> status.getMap_Wrappers().add(wrapper.getInfo()));
        status.getWorkspaces().addAll(FeatureUploadWorkspaces.getWorkspaceInfos());
        status.getWorkspaces().addAll(RasterUploadWorkspaces.getWorkspaceInfos());
        for (AbstractCleanupHandler handler : List.of(AbstractCleanupHandler.agsHandler, AbstractCleanupHandler.shareHandler)) {
            Type_Cleanup_Info info = handler.getInfo();
            if (info != null) {
                status.getCleanups().add(info);
            }
        }
        return status;
    }

    private Object cleanup(Type_Cleanup cleanup) {
        // A data share cleanup goes to the share handler; any other kind, including the cancel
        // sent by shutdown, goes to the service handler.
        AbstractCleanupHandler handler = cleanup instanceof Type_Cleanup_Data_Share
                ? AbstractCleanupHandler.shareHandler : AbstractCleanupHandler.agsHandler;
        return handler.apply(cleanup, this);
    }

    @Override
    public void construct(IPropertySet propertySet) {
        // Every property is read by its constant's name; a missing one is stored as null, which
        // EnumMap accepts, so getSoePropertyValue returns null for it.
        for (ESoeProperty property : ESoeProperty.values()) {
            Object value = propertySet.getProperty(property.name());
            properties.put(property, value == null ? null : value.toString());
        }
    }

    @Override
    public void init(IServerObjectHelper helper) {
        this.helper = helper;
    }

    @Override
    public void shutdown() {
        // The same cancelling cleanup object is passed to the service handler and then the share
        // handler.
        Type_Cleanup cancel = new Type_Cleanup_Ags_Service();
        cancel.setCancel(true);
        AbstractCleanupHandler.agsHandler.apply(cancel, this);
        AbstractCleanupHandler.shareHandler.apply(cancel, this);
    }

    /**
     * synchronized lets one call run at a time on this instance, so the shared releasedLater list
     * belongs to a single call while it runs.
     */
    @Override
    public synchronized byte[] handleRESTRequest(String capabilities, String resourceName, String operationName,
            String operationInput, String outputFormat, String requestProperties, String[] responseProperties) {
        String answer;
        try {
            Route route = routes.get(operationName);
            // An unknown operation name is thrown here and answered through the error path below
            // like any other failure.
            if (route == null) {
                throw getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "unknown operation: %s", operationName);
            }
            // The handler's subresponse, or the status or cleanup result, is written as JSON with
            // the field-based mapper.
            answer = JSON.writeValueAsString(route.answer(operationInput));
        } catch (IOException | RuntimeException e) {
            // Runtime exceptions keep their message; an IOException, from reading the input or
            // from writing the answer, is wrapped as invalid arguments naming the operation.
            RuntimeException error = e instanceof RuntimeException ? (RuntimeException) e
                    : getUncheckedException(e, ELogCode.ERROR_INVALID_ARGUMENTS, "invalid request for %s", operationName);
            log.severe(ELogCategory.HANDLER, error);
            // The caller always gets a JSON body; the error is logged and turned into text by
            // TrackingUtil instead of propagating to the host.
            answer = TrackingUtil.getJSONError(error);
        } finally {
            // Runs on success and failure alike, and clearing the list keeps objects of one call
            // from being released again by the next.
            releasedLater.forEach(this::releaseImmediately);
            releasedLater.clear();
        }
        // Both success and error answers are encoded as UTF-8.
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public ILog getLog() {
        return log;
    }

    @Override
    public RuntimeException getUncheckedException(Throwable cause, ELogCode code, String format, Object... args) {
        // The message is the code's text, a colon and the formatted text, e.g. format "unknown
        // operation: %s" with FOO ends in "unknown operation: FOO"; a null format leaves the text
        // after the colon empty.
        return new RuntimeException(String.format("%s: %s", code, format == null ? "" : String.format(format, args)), cause);
    }

    @Override
    public Object createObject(Class<?> iface, Class<?> impl) {
        try {
            // Instantiates impl through its no-argument constructor; a missing or inaccessible
            // one, or a failing constructor, becomes an ERROR_OBJECT_INSTANCE exception.
            return impl.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw getUncheckedException(e, ELogCode.ERROR_OBJECT_INSTANCE, "failed to create %s", impl.getName());
        }
    }

    @Override
    public String getSoePropertyValue(ESoeProperty property) {
        // Null both for a property not configured and before construct has run.
        return properties.get(property);
    }

    @Override
    public void releaseLater(Object object) {
        // Released only when handleRESTRequest finishes the current call.
        releasedLater.add(object);
    }

    /**
     * The stand-in host keeps no native references, so a release only drops the object.
     */
    @Override
    public void releaseImmediately(Object object) {
        // nothing is held beyond the Java reference
    }

    @Override
    public Object getServerObject() {
        // Needs init to have run first; before that the helper is null.
        return helper.getServerObject();
    }

    @Override
    public IObjectReference getObjectReference(Object object) {
        // Wraps the object as given; only copy makes a new object.
        return new Reference(object);
    }

    @Override
    public String getID() {
        // The process id, so every instance in the same process reports the same ID.
        return String.valueOf(ProcessHandle.current().pid());
    }
}
