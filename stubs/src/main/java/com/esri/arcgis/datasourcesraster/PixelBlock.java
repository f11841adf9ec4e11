// Stand-in for the GIS host: a block of pixels of some bands of a raster, read at a pixel offset.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geodatabase.IPixelBlock;

public class PixelBlock implements IPixelBlock, IPixelBlock3 {

    private final int width;
    private final int height;
    private final int[] bands;
    private Raster source;
    private int column;
    private int row;

    PixelBlock(int width, int height, int... bands) {
        this.width = width;
        this.height = height;
        this.bands = bands;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    /**
     * Only the raster and the offset are kept, and values are fetched on each getVal or
     * getPixelData call, unlike ArcObjects, where read copies the pixels into the block.
     */
    void read(Raster source, int column, int row) {
        this.source = source;
        this.column = column;
        this.row = row;
    }

    @Override
    public int getPlanes() {
        return bands.length;
    }

    /**
     * @return Float (F32), Double (F64) or Integer
     */
    @Override
    public Object getVal(int plane, int x, int y) {
        Double value = source.value(bands[plane], column + x, row + y);
        if (value == null) {
            return null;
        }
        int type = source.getPixelType();
        return type == 9 ? (Object) value.floatValue() : type == 10 ? (Object) value : (Object) value.intValue();
    }

    @Override
    public Object getPixelData(int plane) {
        int band = bands[plane];
        Object data;
        switch (source.getPixelType()) {
            case 5:
                data = new char[width][height];
                break;
            case 6:
                data = new short[width][height];
                break;
            case 8:
                data = new int[width][height];
                break;
            case 9:
                data = new float[width][height];
                break;
            case 10:
                data = new double[width][height];
                break;
            default:
                data = new byte[width][height];
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                Double value = source.value(band, column + x, row + y);
                put(data, x, y, value == null ? source.fill(band) : value);
            }
        }
        return data;
    }

    private static void put(Object data, int x, int y, double value) {
        if (data instanceof byte[][]) {
            ((byte[][]) data)[x][y] = (byte) value;
        } else if (data instanceof char[][]) {
            ((char[][]) data)[x][y] = (char) value;
        } else if (data instanceof short[][]) {
            ((short[][]) data)[x][y] = (short) value;
        } else if (data instanceof int[][]) {
            ((int[][]) data)[x][y] = (int) value;
        } else if (data instanceof float[][]) {
            ((float[][]) data)[x][y] = (float) value;
        } else {
            ((double[][]) data)[x][y] = value;
        }
    }
}
