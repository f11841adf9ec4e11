/*
 * Computes elevation statistics for a polygon on a raster service by running the steps one after
 * another. The polygon is mapped onto raster cells, the block of the first band that covers the
 * resulting tile is read, and the polygon mask is rendered. Each pixel covered by the mask is then
 * fed to an elevation accumulator, whose minimum, maximum, mean and scaled count are checked.
 */
package com.tormerel.handler.raster2;

import com.esri.arcgis.carto.IRasterLayer;
import com.esri.arcgis.datasourcesraster.IPixelBlock3;
import com.esri.arcgis.datasourcesraster.IRasterBandCollection;
import com.esri.arcgis.datasourcesraster.IRawPixels;
import com.esri.arcgis.geodatabase.IPixelBlock;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geodatabase.Pnt;
import com.esri.arcgis.system.PropertySet;
import com.tormerel.comm.beans.esri.Type_Polygon;
import com.tormerel.comm.beans.ssc.Enum_Terrain_Type;
import com.tormerel.geom.coordinate.Coordinate;
import com.tormerel.handler.SampleMaps;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import com.tormerel.handler.raster.sink.DataAccumulator;
import com.tormerel.handler.raster.sink.TerrainAccumulatorFactory;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapWrapperFactory;
import com.tormerel.util.geometry.GeometryConverter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TerrainStatisticsTest {

    @TempDir
    Path root;

    @Test
    void accumulatesTheCellsUnderThePolygon() throws Exception {
        SscSoe soe = SoeFixture.start(root.resolve("output"), new PropertySet(), SampleMaps.createRasterService(root, "terrain", "statistics").toString());
        MapLayer layer = (MapLayer) MapWrapperFactory.getDefaultMapWrapper(soe).getLayers().getLayer(0);
        // The raster comes from layer 0 of the default map of the service just started.
        IRaster raster = ((IRasterLayer) layer.getLayer(soe)).getRaster();
        // cells (1, 1), (2, 1), (1, 2) and (2, 2): 111, 121, 112, 122
        Type_Polygon polygon = SscSoe.JSON.readValue("{\"rings\":[[[1010,2030],[1030,2030],[1030,2010],[1010,2010],[1010,2030]]],"
                + "\"spatialReference\":{\"wkid\":25832}}", Type_Polygon.class);
        // The cells listed above fit 10-unit cells counted from the origin 1000,2040: x 1010 to
        // 1030 covers columns 1 and 2, and y 2030 down to 2010 covers rows 1 and 2.
        GridMapper mapper = new GridMapper(Coordinate.xy(1000, 2040), GridSpec.fromRaster(raster));
        TileGrid tile = TileGrid.create(GeometryConverter.toPointColl(polygon, soe), mapper);

        // The block starts at the tile's top-left cell and has the tile's width and height, so
        // each block pixel lines up with a mask pixel.
        Pnt topLeft = new Pnt();
        topLeft.setCoords(tile.getGrid().getMinCol(), tile.getGrid().getMinRow());
        Pnt size = new Pnt();
        size.setCoords(tile.getGrid().getWidth(), tile.getGrid().getHeight());
        IRawPixels band = (IRawPixels) ((IRasterBandCollection) raster).item(0);
        IPixelBlock block = band.createPixelBlock(size);
        band.read(topLeft, block);
        DataAccumulator accumulator = TerrainAccumulatorFactory.create(Enum_Terrain_Type.ELEVATION, null, soe);
        // Pixels are read as FLOAT, and only pixels the mask marks opaque reach the accumulator.
        MaskImage.render(soe, polygon, tile).forEachOpaquePixel(accumulator, RasterData.create(((IPixelBlock3) block).getPixelData(0), RawDataType.FLOAT));

        assertEquals(111.0, accumulator.getMin());
        assertEquals(122.0, accumulator.getMax());
        // The mean of 111, 121, 112 and 122 is 466 / 4 = 116.5.
        assertEquals(116.5, accumulator.getMeanOr(Double.NaN), 1e-9);
        assertEquals(4 * 341 * 341, accumulator.scaledCount(1).intValue());
    }
}
