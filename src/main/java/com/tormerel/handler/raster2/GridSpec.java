/*
 * Derives the cell size of a raster from its extent and its size in cells.
 */
package com.tormerel.handler.raster2;

import com.esri.arcgis.datasourcesraster.IRasterProps;
import com.esri.arcgis.datasourcesraster.IRasterPropsProxy;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geometry.IEnvelope;

/**
 * Cell size of a raster
 */
public final class GridSpec {

    private final double cellWidth;
    private final double cellHeight;

    private GridSpec(double cellWidth, double cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public static GridSpec fromRaster(IRaster raster) {
        IRasterProps props = new IRasterPropsProxy(raster);
        IEnvelope extent = props.getExtent();
        // The extent is divided by the cell counts: an x range of 0..100 over 50 columns gives
        // cells 2 wide.
        return new GridSpec((extent.getXMax() - extent.getXMin()) / props.getWidth(), (extent.getYMax() - extent.getYMin()) / props.getHeight());
    }

    public double getCellWidth() {
        return cellWidth;
    }

    public double getCellHeight() {
        return cellHeight;
    }
}
