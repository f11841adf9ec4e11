/*
 * Exports a raster fragment as a georeferenced TIFF and publishes it as a zip archive under the
 * configured extract export path. processExport casts the subrequest and hands it to exportRaster,
 * which builds a RasterFragment, converts the requested geotransformations and calls the inherited
 * exportImage. The produced file, plus a world file when requested, is zipped into
 * EXTRACTEXPORTPATH. The response then gets the archive's URL under EXTRACTEXPORTURL along with
 * the request's extent and scale. The RasterFragment is released whether or not the export
 * succeeds, and failures are rethrown as unchecked ERROR_HANDLER exceptions.
 */
package com.tormerel.handler;

import com.esri.arcgis.geometry.IGeoTransformation;
import com.tormerel.comm.beans.esri.Type_Map_Options;
import com.tormerel.comm.beans.extract.Export_Output_Rasterfiletype_List;
import com.tormerel.comm.beans.maps.Type_Response_Export;
import com.tormerel.comm.beans.ssc.Type_Export_Options_Syn;
import com.tormerel.comm.beans.ssc.Type_Geotransformation_Syn;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Extract_Export_Raster;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc_Export;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Extract_Export_Raster;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc_Export;
import com.tormerel.comm.image.EImageFormat;
import com.tormerel.log.ELogCode;
import com.tormerel.core.fragment.RasterFragment;
import com.tormerel.util.GeoTransformationUtil;
import com.tormerel.util.FileUtils;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * This handler exports the raster fragment as GeoTIFF, packs the result into a zip archive in the extract export path
 * and returns the archive URL.
 */
public final class ExtractExportRasterHandler extends SoeExportHandler {

    protected ExtractExportRasterHandler(Type_Subrequest_Extract_Export_Raster subrequest, ISoeContext context) {
        super(subrequest, context);
    }

    @Override
    protected final RequestType getRequestType() {
        return RequestType.EXTRACT_EXPORT_RASTER;
    }

    /**
     * Returns a response with no href when exportImage yields no file or the file name lacks the
     * format's extension; otherwise the href points at the zip archive.
     */
    private Type_Response_Export exportRaster(Type_Subrequest_Extract_Export_Raster rasterSubrequest) {
        Type_Response_Export exportResponse = new Type_Response_Export();
        RasterFragment raster = null;
        try {
            // If this constructor throws, raster stays null and the finally block skips release.
            raster = new RasterFragment(rasterSubrequest.getMap_Fragment_Raster(), getContext());
            Type_Export_Options_Syn exportOptions = rasterSubrequest.getExportOptions();
            Type_Map_Options mapOptions = rasterSubrequest.getMapOptions();

            // create geotransformations
            List<IGeoTransformation> geotransformations = new ArrayList<>();
            if (!rasterSubrequest.getTransformations().isEmpty()) {
                for (Type_Geotransformation_Syn geoTransformationSyn : rasterSubrequest.getTransformations()) {
                    IGeoTransformation geoTransformation = GeoTransformationUtil.toGeoTransformation(geoTransformationSyn, getContext());
                    // Transformations that convert to null are dropped without error, so the
                    // export may run with fewer transformations than were requested.
                    if (geoTransformation != null)
                        geotransformations.add(geoTransformation);
                }
            }


            Export_Output_Rasterfiletype_List rasterFiletype = rasterSubrequest.getExportOptions().getExtractFormat();
            EImageFormat format = null;
            Path tmpResult = null;
            switch (rasterFiletype) {
                case GEOTIFF:
                    format = EImageFormat.TIFF;
                    // The GEOTIFF case forces geo-image output on the export options that
                    // exportImage receives.
                    exportOptions.setCreateGeoImage(true);
                    tmpResult = exportImage(raster, exportOptions, mapOptions, geotransformations, format, false);
                    break;
                default:
                    throw getContext().getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "unsupported raster extract format: " + rasterFiletype);
            }

            // check result
            if (tmpResult == null) {
                // A null export result ends here, before the export properties are checked.
                return exportResponse;
            }

            // check target path and url
            String exportPath = getContext().getSoePropertyValue(ESoeProperty.EXTRACTEXPORTPATH);
            // The properties are checked only after the export, so a missing setting fails after
            // exportImage has already produced its file.
            if (exportPath == null || exportPath.trim().isEmpty())
                throw new IllegalArgumentException("EXTRACTEXPORTPATH is empty");
            String exportUrl = getContext().getSoePropertyValue(ESoeProperty.EXTRACTEXPORTURL);
            if (exportUrl == null || exportUrl.trim().isEmpty())
                throw new IllegalArgumentException("EXTRACTEXPORTURL is empty");


            // update result, return archive
            URI historicRasterUri = new URI(exportUrl + (exportUrl.endsWith("/") ? "" : "/"));
            Path archivePathLocal = null;
            String tmpResultWorldFile = null;
            String tmpResultFileName = tmpResult.getFileName().toString();
            // A file without the expected extension skips archiving entirely, and the response
            // comes back with no href, extent or scale.
            if (tmpResultFileName.endsWith(format.getFileFormat())) {

                // create archive
                String tmpResultBasePath = tmpResultFileName.substring(0, tmpResultFileName.indexOf(format.getFileFormat()) - 1);
                archivePathLocal = Paths.get(exportPath).resolve(tmpResultBasePath + ".zip");
                URI archivePathUri = historicRasterUri.resolve(tmpResultBasePath + ".zip");

                // get world file
                if (exportOptions.isCreateWorldfile() != null && exportOptions.isCreateWorldfile()) {
                    tmpResultWorldFile = tmpResultBasePath + "." + format.getWorldFileFormat();
                }

                // create archive
                try {
                    // The archive is written straight into the export path under the base name, so
                    // the local file and its href share the name "syn_<uid>.zip".
                    FileUtils.createArchive(tmpResult.getParent(), archivePathLocal, tmpResultFileName, tmpResultWorldFile);

                    // update response
                    exportResponse.setHref(archivePathUri.toString());
                    // Extent and scale are copied unchanged from the request's map options and are
                    // set only when the archive was created.
                    exportResponse.setExtent(mapOptions.getExtent());
                    exportResponse.setScale(mapOptions.getScale());
                } catch (Exception e) {
                    // This ERROR_FILE exception is itself caught by the outer catch and wrapped
                    // again as ERROR_HANDLER.
                    throw getContext().getUncheckedException(e, ELogCode.ERROR_FILE,
                            "failed to create result archive for GET_EXTRACT_EXPORT_RASTER request (exportResultPath: " + tmpResult.getParent().toString() + ", archivePathLocal: " + archivePathLocal.toString() + ")");
                }
            }
        } catch (Exception e) {
            throw getContext().getUncheckedException(e, ELogCode.ERROR_HANDLER, "failed to process GET_EXTRACT_EXPORT_RASTER request against SYN_EXPORTSERVICE");
        } finally {
            // clean up
            if (raster != null) {
                // Runs after success and failure alike, so the fragment is released even when the
                // export or archiving throws.
                raster.release(getContext());
            }
        }
        return exportResponse;
    }

    @Override
    final Type_Response_Export processExport(Type_Subrequest_Ssc_Export subrequest, Type_Subresponse_Ssc_Export subresponse) {
        // Both casts run before exportRaster, so a mismatched request or response type fails here
        // with ClassCastException.
        Type_Subrequest_Extract_Export_Raster subRequestTyped = (Type_Subrequest_Extract_Export_Raster) subrequest;
        Type_Subresponse_Extract_Export_Raster subResponseTyped = (Type_Subresponse_Extract_Export_Raster) subresponse;

        return exportRaster(subRequestTyped);
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Extract_Export_Raster();
    }
}
