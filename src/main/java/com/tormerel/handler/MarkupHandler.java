/*
 * Renders a markup request into one map image and reports where it is and at what scale.
 * processExport casts the generic export request and passes it to exportMarkup. exportMarkup first
 * registers the requested geotransformations in the spatial reference factory's default operation
 * set. It then splits the markup fragment's layer descriptions into those with a data source and
 * those without, and exports them through the map server. When both groups are present it exports
 * each, draws the second over the first and writes the PNG itself; with one group it passes on the
 * server's URL. The finally block removes the registered transformations again.
 */
package com.tormerel.handler;

import com.esri.arcgis.carto.IDynamicMapTableDescription;
import com.esri.arcgis.carto.IImageDescription;
import com.esri.arcgis.carto.IImageDisplay;
import com.esri.arcgis.carto.IImageType;
import com.esri.arcgis.carto.ILayerDescription;
import com.esri.arcgis.carto.ILayerDescriptions;
import com.esri.arcgis.carto.IMapArea;
import com.esri.arcgis.carto.IMapDescription;
import com.esri.arcgis.carto.IMapExtent;
import com.esri.arcgis.carto.IMapImage;
import com.esri.arcgis.carto.IMapServer;
import com.esri.arcgis.carto.IMapServerInfo;
import com.esri.arcgis.carto.ImageDescription;
import com.esri.arcgis.carto.ImageDisplay;
import com.esri.arcgis.carto.ImageType;
import com.esri.arcgis.carto.LayerDescriptions;
import com.esri.arcgis.carto.MapExtent;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IGeoTransformation;
import com.esri.arcgis.geometry.IGeoTransformationOperationSet;
import com.esri.arcgis.geometry.ISpatialReferenceFactory2;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.geometry.esriTransformDirection;
import com.tormerel.archive.ByteArrayResource;
import com.tormerel.comm.beans.esri.Type_Envelope;
import com.tormerel.comm.beans.esri.Type_Map_Options;
import com.tormerel.comm.beans.maps.Type_Response_Export;
import com.tormerel.comm.beans.ssc.Type_Export_Options_Syn;
import com.tormerel.comm.beans.ssc.Type_Geotransformation_Syn;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Markup;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc_Export;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Markup;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc_Export;
import com.tormerel.comm.image.EImageFormat;
import com.tormerel.converter.Converters;
import com.tormerel.core.fragment.MarkupFragment;
import com.tormerel.data.sync.ImageFileWriter;
import com.tormerel.data.sync.OutputDirectories;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.util.GeoTransformationUtil;
import com.tormerel.util.StringUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

/**
 * Hooks for the export handler base: createResponse supplies the markup response bean,
 * processExport does the rendering and getRequestType tags the handler as MARKUP.
 */
public final class MarkupHandler extends SoeExportHandler {

    public MarkupHandler(final Type_Subrequest_Markup request,

        final ISoeContext context) {

        super(request, context);
    }

    @Override
    protected final Type_Response_Export processExport(
        final Type_Subrequest_Ssc_Export request,
        final Type_Subresponse_Ssc_Export response) {

        // Only the request is used; the response cast stays unused because the href and scale
        // travel back in the Type_Response_Export returned by exportMarkup.
        final Type_Subrequest_Markup subRequest = (Type_Subrequest_Markup) request;
        @SuppressWarnings("unused")
        final Type_Subresponse_Markup subResponse =
            (Type_Subresponse_Markup) response;

        return exportMarkup(subRequest);
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {

        return new Type_Subresponse_Markup();
    }

    @SneakyThrows
    private Type_Response_Export exportMarkup(final Type_Subrequest_Markup bean) {

        final Type_Map_Options mapOptions = bean.getMapOptions();
        final Type_Envelope extent = mapOptions.getExtent();

        // The default operation set comes from this factory; as the finally block's comment notes
        // it is shared, so entries added here are visible to the exports below and must be taken
        // out afterwards.
        final ISpatialReferenceFactory2 spatialReferenceFactory =
            (ISpatialReferenceFactory2) getContext().createObject(ISpatialReferenceFactory2.class,
                SpatialReferenceEnvironment.class);

        /* handle geotransformations */
        final IGeoTransformationOperationSet geoTrOpSet =
            spatialReferenceFactory.getGeoTransformationDefaults();

        // Records only the transformations actually added to the set, so the finally block removes
        // exactly those; beans that failed to convert never enter it.
        final List<IGeoTransformation> transformations = new ArrayList<>();
        // With no transformation beans the operation set is not touched at all, and neither reset
        // call runs.
        if (!bean.getTransformations().isEmpty()) {

            for (final Type_Geotransformation_Syn transformationBean : bean
                .getTransformations()) {

                // A null result is logged as a warning and that bean is skipped, so one unusable
                // transformation does not stop the export.
                final IGeoTransformation transformation =
                    GeoTransformationUtil.toGeoTransformation(transformationBean,
                        getContext());

                // Each transformation is registered for both directions, so the exports can use it
                // whichever way they project between references.
                if (transformation != null) {
                    /* 0: forward, 1: reverse direction */
                    geoTrOpSet.set(esriTransformDirection.esriTransformForward,
                        transformation);
                    geoTrOpSet.set(esriTransformDirection.esriTransformReverse,
                        transformation);
                    transformations.add(transformation);

                } else {
                    // getUncheckedException only builds the exception that is handed to the
                    // warning log; nothing is thrown here.
                    getContext().getLog()
                        .warn(ELogCategory.MAP, getContext()
                            .getUncheckedException(null,
                                ELogCode.ERROR_GEOTRANSFORMATION,
                                "mxd generator, failed to apply geotransformation (wkid: %s, wkt: %s)...",
                                transformationBean.getWkid(),
                                transformationBean.getWkt()));
                }
            }

            // reset is called once after all additions, mirroring the reset after the removals in
            // the finally block.
            geoTrOpSet.reset();
        }

        // Created before the try so it can be returned after the finally block; if neither layer
        // group has entries, href stays null and scale stays -1.
        final Type_Response_Export response = new Type_Response_Export();
        // The transformations are removed also when a step fails.
        try {
            /* build layer descriptions from the markup fragment */
            final MarkupFragment fragment = new MarkupFragment(bean
                .getMap_Fragment_Markup(), extent.getSpatialReference(),
                getContext());

            /* export markup elements to image */
            final IMapServer mapServer = (IMapServer) getContext().getServerObject();
            // The map description is taken from the service's default map; its extent, spatial
            // reference, transparent colour and layer descriptions are then overwritten below for
            // this request.
            final String mapName = mapServer.getDefaultMapName();
            final IMapServerInfo serverInfo = mapServer.getServerInfo(mapName);
            final IMapDescription mapDescr =
                serverInfo.getDefaultMapDescription();

            // Descriptions whose dynamic table source is set go to operationalLayers, the rest to
            // tangibleLayers; which of the two is non-empty decides the export branch below.
            final ILayerDescriptions operationalLayers =
                (ILayerDescriptions) getContext().createObject(ILayerDescriptions.class,
                    LayerDescriptions.class);
            final ILayerDescriptions tangibleLayers =
                (ILayerDescriptions) getContext().createObject(ILayerDescriptions.class,
                    LayerDescriptions.class);

            final List<ILayerDescription> descriptions =
                fragment.getLayerDescriptions(getContext());

            for (final ILayerDescription description : descriptions) {
                // Every description from the fragment is cast to IDynamicMapTableDescription, so
                // the fragment must return objects that implement it.
                final IDynamicMapTableDescription tableDescription =
                    (IDynamicMapTableDescription) description;

                if (tableDescription.esri_getSource() != null) {
                    operationalLayers.add(description);
                } else {
                    tangibleLayers.add(description);
                }
            }

            // The envelope's spatial reference also becomes the map description's, so the image is
            // drawn in the coordinate system of the requested extent.
            final IEnvelope env = Converters.toEnvelope(extent, getContext());

            /* set up map description for export */
            final IMapExtent mapExtent =
                (IMapExtent) getContext().createObject(IMapExtent.class,
                    MapExtent.class);
            mapExtent.setExtent(env);
            mapDescr.setSpatialReferenceByRef(env.getSpatialReference());
            mapDescr.setMapArea((IMapArea) mapExtent);
            // Using the server's background colour as the transparent colour lets areas without
            // markup in the tangible image leave the operational image visible when the two are
            // overlaid.
            mapDescr.setTransparentColor(serverInfo.getBackgroundColor());

            final Type_Export_Options_Syn exportOptions =
                bean.getExportOptions();

            final IImageDescription imageDescription =
                (IImageDescription) getContext().createObject(IImageDescription.class, ImageDescription.class);

            final IImageDisplay imageDisplay =
                (IImageDisplay) getContext().createObject(IImageDisplay.class, ImageDisplay.class);
            // All exports share this display, so in the two-group case both images have the same
            // pixel size and can be overlaid at 0,0 without scaling.
            imageDisplay.setWidth(getWidth());
            imageDisplay.setHeight(getHeight());
            // The request's export options must be present; their dpi sets the device resolution
            // of every export.
            imageDisplay.setDeviceResolution(exportOptions.getDpi());

            imageDescription.setDisplay(imageDisplay);

            final IImageType imageType =
                (IImageType) getContext().createObject(IImageType.class, ImageType.class);
            imageType.setFormat(13);

            // The same image type is used by every branch; only its return type is switched before
            // each export.
            imageDescription.setType(imageType);

            getContext().getLog().fine(ELogCategory.HANDLER,
                "done setting up export (%s)", System.currentTimeMillis());
            getContext().getLog().fine(ELogCategory.HANDLER,
                "begin exporting (%s)", System.currentTimeMillis());

            IMapImage image = null;
            IMapImage image2 = null;
            String result = null;
            // A scale of -1 remains in the response when no export runs.
            double scale = -1;

            // Only this branch needs the image bytes, because it composites them and writes its
            // own file; the single-group branches take the server's URL as it is.
            if ((operationalLayers.getCount() > 0)
                && (tangibleLayers.getCount() > 0)) {

                /* --- operational layer image --- */
                imageType.setReturnType(1); // return mime data

                mapDescr.setLayerDescriptions(operationalLayers);
                // mapDescr and imageDescription are reused, and only the layer descriptions change
                // between the two calls, so both images cover the same extent.
                image = mapServer.exportMapImage(mapDescr, imageDescription);

                /* --- tangible layer image --- */
                mapDescr.setLayerDescriptions(tangibleLayers);
                image2 = mapServer.exportMapImage(mapDescr, imageDescription);

                /* --- merge both --- */
                final InputStream in1 = new ByteArrayInputStream(image.getMimeData());
                // Both images are decoded with ImageIO; drawing happens on b1's graphics, so the
                // tangible layers end up on top of the operational ones.
                final BufferedImage b1 = ImageIO.read(in1);

                final InputStream in2 = new ByteArrayInputStream(image2.getMimeData());
                final BufferedImage b2 = ImageIO.read(in2);

                // b1 is modified in place and is the image that gets encoded below.
                b1.getGraphics().drawImage(b2, 0, 0, null);

                final ByteArrayResource content;
                try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {

                    // The composite is encoded as PNG, matching EImageFormat.PNG given to the
                    // writer.
                    ImageIO.write(b1, "png", out);
                    content = new ByteArrayResource(out.toByteArray());
                }

                /* --- write file to output dir and build URL --- */
                final OutputDirectories dirs = new OutputDirectories(getContext());

                final ImageFileWriter writer =
                    new ImageFileWriter(dirs, content, EImageFormat.PNG);
                writer.write(getContext());

                // The href joins the virtual directory and the written file name with no separator
                // added, e.g. a directory ending in '/' plus 'x.png' gives '/…/x.png'.
                result = StringUtil.getMessage("%s%s", dirs.getVirtualDirectory(),
                    writer.getFileName());

                // Scale is read from the operational export only.
                scale = image.getMapScale();

            } else if (operationalLayers.getCount() > 0) {
                /* --- operational layers only --- */
                imageType.setReturnType(0); // return URL

                mapDescr.setLayerDescriptions(operationalLayers);
                image = mapServer.exportMapImage(mapDescr, imageDescription);

                // Here the server wrote the image itself, and its URL is passed through unchanged.
                result = image.getURL();
                scale = image.getMapScale();

            } else if (tangibleLayers.getCount() > 0) {
                /* --- tangible layers only --- */
                imageType.setReturnType(0); // return URL

                mapDescr.setLayerDescriptions(tangibleLayers);
                image = mapServer.exportMapImage(mapDescr, imageDescription);

                result = image.getURL();
                scale = image.getMapScale();
            }

            getContext().getLog().fine(ELogCategory.HANDLER, "done exporting (%s)",
                System.currentTimeMillis());

            response.setHref(result);
            response.setScale(scale);
        } finally {
            /* remove geotransformations (after all references to GT have been
             * resolved for <b>this</b> request!) */
            // Transformations are removed only after every export above has finished, since the
            // operation set is shared and later requests must not see this request's entries.
            if (!transformations.isEmpty()) {
                // Each recorded transformation is removed in both directions, mirroring the two
                // set calls made when it was added.
                for (int i = 0; i < transformations.size(); i++) {
                    final IGeoTransformation trafo = transformations.get(i);
                    geoTrOpSet.remove(esriTransformDirection.esriTransformForward,
                        trafo);
                    geoTrOpSet.remove(esriTransformDirection.esriTransformReverse,
                        trafo);
                }

                // Reset once after all removals, as after the additions.
                geoTrOpSet.reset();
            }
        }

        getContext().getLog()
            .fine(ELogCategory.HANDLER, "finished export handling (%s)",
                System.currentTimeMillis());
        return response;
    }

    @Override
    protected final RequestType getRequestType() {

        return RequestType.MARKUP;
    }
}
