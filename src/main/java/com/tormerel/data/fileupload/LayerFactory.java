/*
 * Maps the format of an upload to the layer task that reads it: shape files, DWG and DXF drawings,
 * rasters, and text for every other format.
 */
package com.tormerel.data.fileupload;

import com.tormerel.cad.layers.DwgLayerSource;
import com.tormerel.cad.layers.DxfLayerSource;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Upload;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Upload;
import com.tormerel.data.fileupload.layer.txt.TxtLayerTask;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.upload.layer.LayerFileUploadTask;
import com.tormerel.upload.layer.LayerTask;
import com.tormerel.upload.layer.RasterUploadTask;

/**
 * One layer task a kind of upload
 */
public final class LayerFactory {

    private LayerFactory() {
    }

    public static LayerTask createLayerTask(final Type_Subrequest_Upload subrequest, final Type_Map_Fragment_Upload upload, final ISoeContext ctx) {
        // Checked first because a switch on a null enum value throws NullPointerException.
        if (upload == null || upload.getUploadFormat() == null) {
            throw ctx.getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "upload without format");
        }
        switch (upload.getUploadFormat()) {
        case SHAPE:
            return new LayerFileUploadTask(upload, subrequest.getStyle_Refs(), ctx);
        case DWG:
            return new DwgLayerSource(upload, subrequest.getStyle_Refs(), ctx);
        case DXF:
            return new DxfLayerSource(upload, subrequest.getStyle_Refs(), ctx);
        case RASTER:
            // Raster and text tasks get no style references from the subrequest.
            return new RasterUploadTask(upload, ctx);
        default:
            // Any format without its own case, including one added to the enum later, is read as
            // text.
            return new TxtLayerTask(upload, ctx);
        }
    }
}
