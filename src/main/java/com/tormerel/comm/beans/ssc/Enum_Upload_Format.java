package com.tormerel.comm.beans.ssc;

/**
 * The kind of an uploaded file: a shapefile (with an optional layer file), a drawing, a raster or
 * a text of coordinates
 */
public enum Enum_Upload_Format {

    SHAPE,
    /**
     * DWG and DXF are both drawings, in two file formats.
     */
    DWG,
    DXF,
    RASTER,
    TXT,
}
