/*
 * Prepares a map package export and builds its download reference. prepareMpk finds the map
 * document, either for a named remote service or for this server's default map, and opens it. It
 * projects the requested extent into the map's spatial reference and writes that back into the
 * request, then saves the document. It returns the document path with a sibling .mpk path.
 * setOutputReference takes the geoprocessing output as a file path string and turns it into an
 * href under the service's virtual output directory.
 */
package com.tormerel.handler;

import com.esri.arcgis.carto.IMapServer;
import com.esri.arcgis.carto.IMapServerInit;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.server.IServerObject;
import com.tormerel.comm.beans.esri.Type_Envelope;
import com.tormerel.comm.beans.ssc.Type_Out_Reference;
import com.tormerel.comm.beans.ssc.Type_Service_Info_Remote;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Mpk_Export;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Mpk_Export;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc_Gp;
import com.tormerel.converter.Converters;
import com.tormerel.map.layer.MapWrapperFactory;
import com.tormerel.mxd.ExistingMxdSession;
import com.tormerel.geoprocessing.PreparedMpk;
import com.tormerel.util.StringUtil;

public final class MpkExportHandler extends GeoprocessingHandler {

    /**
     * Protected on a final class, so only code in this package can create the handler.
     */
    protected MpkExportHandler(final Type_Subrequest_Mpk_Export subRequest,

        final ISoeContext context) {

        super(subRequest, context);
    }

    @Override
    protected final RequestType getRequestType() {

        return RequestType.MPK_EXPORT;
    }

    @Override
    protected final void setOutputReference(
        final Object preparedGpOutput,
        final Type_Subrequest_Ssc request,
        final Type_Subresponse_Ssc_Gp response) {

        // The geoprocessing output must be a String path; any other type fails this cast.
        final String dataFrameZipFile = (String) preparedGpOutput;
        final Type_Subrequest_Mpk_Export subRequest = (Type_Subrequest_Mpk_Export) request;
        final Type_Subresponse_Mpk_Export subResponse =
            (Type_Subresponse_Mpk_Export) response;

        // only the file name is kept, whichever separator the path uses
        final String splitter = "[\\\\/]";
        // Both separators count, e.g. 'C:\out\frame.zip' and '/out/frame.zip' both give
        // 'frame.zip'; a path with no separator is kept whole.
        final String[] items = dataFrameZipFile.split(splitter);
        final String dataFrameZipName = items[items.length - 1];

        /* re-write reference, publicly rewrite any file references with HTTP-based hrefs */
        final IMapServerInit mapService =
            (IMapServerInit) (IServerObject) getContext().getServerObject();

        // The local directory is dropped and replaced by the service's virtual output directory,
        // joined to the file name with no separator added.
        final Type_Out_Reference outReference = new Type_Out_Reference();
        outReference.setHref(StringUtil.getMessage("%s%s",
            mapService.getVirtualOutputDirectory(), dataFrameZipName));

        subResponse.setOut_Reference(outReference);
    }

    @Override
    protected final PreparedMpk prepareMpk(final Type_Subrequest_Ssc request,
        final Type_Subresponse_Ssc_Gp response) {

        final Type_Subrequest_Mpk_Export subRequest = (Type_Subrequest_Mpk_Export) request;
        @SuppressWarnings("unused")
        final Type_Subresponse_Mpk_Export _subResponse = (Type_Subresponse_Mpk_Export) response;

        final Type_Envelope extent = subRequest.getExtent();
        final IEnvelope extentEnv = Converters.toEnvelope(extent, getContext());

        String mxdFullPath = null;
        String mapName = null;
        // Remote service info selects that service's document and its own map name; otherwise both
        // come from this server object's default map.
        if (subRequest.getService_Info_Remote() != null) {
            final Type_Service_Info_Remote serviceInfoRemote =
                subRequest.getService_Info_Remote();
            mxdFullPath = MapWrapperFactory.forService(getContext(),
                serviceInfoRemote.getService_Name());
            mapName = serviceInfoRemote.getMap_Name();

        } else {
            mxdFullPath = MapWrapperFactory.forDefaultMap(getContext());

            final IMapServer mapService =
                (IMapServer) (IServerObject) getContext().getServerObject();
            mapName = mapService.getDefaultMapName();
        }

        final ExistingMxdSession wrapper =
            new ExistingMxdSession(getContext(), mxdFullPath);
        // prepareDocument is called before any other use of the session here, and saveAndClose
        // after the last one.
        wrapper.prepareDocument(getContext());

        /* project input rect. to map reference */
        final ISpatialReference mapSpatialRef =
            wrapper.getMapSpatialReference(mapName,
                getContext());
        // An extent that has a spatial reference is projected into the map's reference; one
        // without is taken as already in map coordinates and only tagged with it, with no
        // conversion.
        if (extentEnv.getSpatialReference() != null) {
            extentEnv.project(mapSpatialRef);

        } else {
            extentEnv.setSpatialReferenceByRef(mapSpatialRef);
        }

        /* update request bean's extent with the projected envelope */
        subRequest.setExtent(Converters.toEnvelopeBean(extentEnv, getContext()));

        // The session is saved and closed before the paths are read; the returned PreparedMpk
        // carries only paths and the updated request, not the open session.
        wrapper.saveAndClose(getContext());

        final String mxdPathname = wrapper.getFilePath();
        // Swaps the last extension for mpk, e.g. 'd:/tmp/a.b.mxd' gives 'd:/tmp/a.b.mpk', because
        // lastIndexOf finds the final dot; the path therefore has to contain a dot.
        final String mpkPathname =
            StringUtil.getMessage("%s.%s", mxdPathname.substring(0,
                mxdPathname.lastIndexOf('.')), "mpk");

        return new PreparedMpk(mxdPathname, mpkPathname, subRequest);
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {

        return new Type_Subresponse_Mpk_Export();
    }

}
