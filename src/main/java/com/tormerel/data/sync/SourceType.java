package com.tormerel.data.sync;

/**
 * The kinds of raster sources
 */
public enum SourceType {

    GRID,
    TIF,
    TIFF,
}
