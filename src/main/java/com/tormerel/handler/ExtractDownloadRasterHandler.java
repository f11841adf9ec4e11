/*
 * Serves a raster download request by copying a stored raster into the configured extract export
 * directory and answering with its download URL. Only the GEOTIFF___ZIP extract format is
 * accepted. For it, a data source is built from the raster fragment's data reference, the first of
 * its resources is streamed to a file named by the request's raster name, and the href is that
 * name resolved against EXTRACTEXPORTURL. When the data source has no resources, the response goes
 * back without an href.
 */
package com.tormerel.handler;

import com.tormerel.archive.DataSourceFactory;
import com.tormerel.comm.beans.extract.Export_Output_Rasterfiletype_List;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Extract_Export_Download_Raster;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Extract_Export_Download_Raster;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.log.ELogCode;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * This class copies the raster resource referenced by the request to the extract export path and returns its download URL.
 */
public final class ExtractDownloadRasterHandler extends AbstractHandler {

    protected ExtractDownloadRasterHandler(Type_Subrequest_Extract_Export_Download_Raster subrequest, ISoeContext context) {
        super(subrequest, context);
    }

    @Override
    protected final RequestType getRequestType() {
        return RequestType.EXTRACT_DOWNLOAD_RASTER;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Extract_Export_Download_Raster();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc subrequest, Type_Subresponse_Ssc subresponse) {
        // baseType check
        Type_Subrequest_Extract_Export_Download_Raster downloadRasterSubrequest = (Type_Subrequest_Extract_Export_Download_Raster) subrequest;
        // Both casts run before the try block, so a subrequest or subresponse of another type
        // fails with a plain ClassCastException that the catch below does not wrap.
        Type_Subresponse_Extract_Export_Download_Raster downloadRasterSubresponse = (Type_Subresponse_Extract_Export_Download_Raster) subresponse;

        try {
            Export_Output_Rasterfiletype_List extractFormat = downloadRasterSubrequest.getExportOptions().getExtractFormat();
            String rasterName = downloadRasterSubrequest.getExportOptions().getRasterName();
            // Switching on a null extract format throws NullPointerException, which the outer
            // catch wraps like any other failure.
            switch (extractFormat) {
                case GEOTIFF___ZIP:
                    com.tormerel.archive.ResourceProvider dataSource = DataSourceFactory.create(((Type_Subrequest_Extract_Export_Download_Raster) subrequest).getMap_Fragment_Raster().getData_Ref(), getContext());
                    List<?> resources = dataSource.getResources();

                    // With no resources the case ends at the outer break and the href stays unset;
                    // the export properties are not checked on this path.
                    if (!resources.isEmpty()) {

                        // check target path and url
                        String exportPath = getContext().getSoePropertyValue(ESoeProperty.EXTRACTEXPORTPATH);
                        if (exportPath == null || exportPath.trim().isEmpty())
                            throw new IllegalArgumentException("EXTRACTEXPORTPATH is empty");
                        String exportUrl = getContext().getSoePropertyValue(ESoeProperty.EXTRACTEXPORTURL);
                        if (exportUrl == null || exportUrl.trim().isEmpty())
                            throw new IllegalArgumentException("EXTRACTEXPORTURL is empty");


                        // Only the first resource is written; any further resources in the list
                        // are ignored.
                        com.tormerel.archive.Resource resource = (com.tormerel.archive.Resource) resources.get(0);

                        // write to file, staying inside the export path
                        Path exportDir = Paths.get(exportPath).toAbsolutePath().normalize();
                        Path rasterFile = exportDir.resolve(rasterName).normalize();
                        // Path.startsWith compares whole name elements after normalization: with
                        // exportDir /data/export, the name ../x.tif resolves to /data/x.tif and is
                        // rejected, and /data/export2/x.tif would not count as inside either. An
                        // absolute raster name replaces exportDir in resolve and passes only if it
                        // lies under it.
                        if (!rasterFile.startsWith(exportDir))
                            throw new IllegalArgumentException("invalid raster name: " + rasterName);
                        // The file is created or truncated before the source is opened; if
                        // openStream or a read fails, the streams are closed and a partial file
                        // remains.
                        try (OutputStream os = new FileOutputStream(rasterFile.toFile());
                             InputStream is = resource.openStream()) {
                            int bytesRead;
                            byte[] buffer = new byte[1024];
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            while ((bytesRead = is.read(buffer)) > 0) {
                                os.write(buffer, 0, bytesRead);
                            }
                        }

                        // href
                        URI historicRasterUri = new URI(exportUrl + (exportUrl.endsWith("/") ? "" : "/"));
                        // URI.resolve(String) parses the raster name as a URI, so a character
                        // illegal in a URI, such as a space, raises IllegalArgumentException after
                        // the file has already been written.
                        downloadRasterSubresponse.setHref(historicRasterUri.resolve(rasterName).toString());

                        break;
                    }
                    break;
                default:
                    // This exception is thrown inside the try, so the catch below wraps it once
                    // more as ERROR_HANDLER.
                    throw getContext().getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "unsupported raster extract download format: " + extractFormat);
            }
        } catch (Exception e) {
            throw getContext().getUncheckedException(e, ELogCode.ERROR_HANDLER, "failed to process GET_EXTRACT_DOWNLOAD_RASTER request");
    }
        }
}
