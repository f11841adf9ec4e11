// Stand-in for the GIS host: one band of a raster, with statistics computed over its values and its no-data value.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geodatabase.IPixelBlock;
import com.esri.arcgis.geodatabase.IPnt;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.ISpatialReference;

public class RasterBand implements IRasterBand, IRawPixels, IRasterProps {

    private final Raster raster;
    private final int index;

    RasterBand(Raster raster, int index) {
        this.raster = raster;
        this.index = index;
    }

    /**
     * No-data pixels are left out; a band without values has NaN statistics.
     */
    @Override
    public IRasterStatistics getStatistics() {
        // Statistics are computed anew on each call by scanning every pixel of the band, unlike
        // ArcObjects, which returns the statistics stored with the band.
        double min = Double.NaN;
        double max = Double.NaN;
        for (int row = 0; row < raster.getHeight(); row++) {
            for (int column = 0; column < raster.getWidth(); column++) {
                Double value = raster.value(index, column, row);
                if (value != null) {
                    min = Double.isNaN(min) ? value : Math.min(min, value);
                    max = Double.isNaN(max) ? value : Math.max(max, value);
                }
            }
        }
        double minimum = min;
        double maximum = max;
        return new IRasterStatistics() {
            @Override
            public double getMinimum() {
                return minimum;
            }

            @Override
            public double getMaximum() {
                return maximum;
            }
        };
    }

    @Override
    public IPixelBlock createPixelBlock(IPnt size) {
        return new PixelBlock((int) size.getX(), (int) size.getY(), index);
    }

    /**
     * Pixels of the block outside the band hold no data; a block wholly outside it can't be read.
     */
    @Override
    public void read(IPnt topLeft, IPixelBlock block) {
        int column = (int) topLeft.getX();
        int row = (int) topLeft.getY();
        if (column >= raster.getWidth() || row >= raster.getHeight() || column + ((PixelBlock) block).getWidth() <= 0
                || row + ((PixelBlock) block).getHeight() <= 0) {
            throw new IllegalArgumentException(String.format("pixel block at column %d, row %d lies outside the band", column, row));
        }
        raster.read(topLeft, block);
    }

    @Override
    public IEnvelope getExtent() {
        return raster.getExtent();
    }

    @Override
    public int getWidth() {
        return raster.getWidth();
    }

    @Override
    public int getHeight() {
        return raster.getHeight();
    }

    @Override
    public int getPixelType() {
        return raster.getPixelType();
    }

    @Override
    public Object getNoDataValue() {
        double[] noData = (double[]) raster.getNoDataValue();
        return noData == null || index >= noData.length ? null : noData[index];
    }

    @Override
    public ISpatialReference getSpatialReference() {
        return raster.getSpatialReference();
    }

    @Override
    public void setSpatialReference(ISpatialReference spatialReference) {
        raster.setSpatialReference(spatialReference);
    }

    /**
     * Sets the no-data value of this band of the raster
     */
    @Override
    public void setNoDataValue(Object value) {
        raster.setNoData(index, ((Number) value).doubleValue());
    }
}
