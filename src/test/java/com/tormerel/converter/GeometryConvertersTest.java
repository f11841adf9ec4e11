/*
 * Checks the converters between JSON geometry and spatial reference beans and host geometry
 * objects. Each test gets a fresh context from SoeFixture over its own temporary output directory.
 * JSON is read into beans with the shared SscSoe.JSON mapper and converted to the host through
 * that context. Round trips then convert back and compare JSON trees, while number formats are
 * checked one way only, from a host NumericFormat to a field info pattern.
 */
package com.tormerel.converter;

import com.esri.arcgis.geometry.IGeometry3;
import com.esri.arcgis.geometry.IPolygon;
import com.esri.arcgis.geometry.IPolyline;
import com.esri.arcgis.system.NumericFormat;
import com.esri.arcgis.system.PropertySet;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GeometryConvertersTest {

    @TempDir
    Path output;

    private ISoeContext ctx;

    @BeforeEach
    void start() {
        ctx = SoeFixture.start(output, new PropertySet());
    }

    /**
     * Trees are compared rather than strings, so key order does not matter, but every property the
     * bean writes must appear in the input, including nulls such as m and latestWkid. The host
     * geometry is returned for further type checks.
     */
    private IGeometry3 assertRoundTrip(String json) throws Exception {
        IGeometry3 geometry = Converters.toGeometry(SscSoe.JSON.readValue(json, Type_Geometry.class), ctx);
        assertEquals(SscSoe.JSON.readTree(json), SscSoe.JSON.valueToTree(Converters.toGeometryBean(geometry, ctx)));
        return geometry;
    }

    @Test
    void eachGeometryTypeConvertsToTheHostAndBack() throws Exception {
        String sr = "\"spatialReference\":{\"wkid\":25832,\"latestWkid\":null,\"wkt\":null}";
        assertRoundTrip("{\"x\":1.0,\"y\":2.0,\"z\":3.0,\"m\":null,\"hasZ\":true,\"hasM\":false," + sr + "}");
        assertRoundTrip("{\"points\":[[1.0,2.0],[3.0,4.0]],\"hasZ\":false,\"hasM\":false," + sr + "}");
        // A rings geometry must become a polygon on the host, not a polyline.
        IGeometry3 polygon = assertRoundTrip("{\"rings\":[[[0.0,0.0],[0.0,4.0],[4.0,4.0],[0.0,0.0]]],\"hasZ\":false,\"hasM\":false," + sr + "}");
        assertInstanceOf(IPolygon.class, polygon);
        assertFalse(polygon instanceof IPolyline);
        // Vertices here carry four values, x, y, z and m, matching hasZ and hasM, and a null
        // spatial reference must stay null.
        assertRoundTrip("{\"paths\":[[[0.0,0.0,1.0,7.0],[1.0,1.0,2.0,8.0]],[[5.0,5.0,3.0,9.0],[6.0,6.0,4.0,10.0]]],\"hasZ\":true,\"hasM\":true,\"spatialReference\":null}");
        assertRoundTrip("{\"xmin\":1.0,\"ymin\":2.0,\"xmax\":3.0,\"ymax\":4.0,\"hasZ\":false,\"hasM\":false," + sr + "}");
    }

    @Test
    void spatialReferencesWithoutWkidKeepTheirWktAndUnknownOnesFail() throws Exception {
        Type_Spatial_Reference custom = SscSoe.JSON.readValue("{\"wkt\":\"GEOGCS[\\\"My_Datum\\\",DATUM[\\\"D_My\\\"]]\"}", Type_Spatial_Reference.class);
        assertEquals(custom.getWkt(), Converters.toSpatialReferenceBean(Converters.toSpatialReference(custom, ctx), ctx).getWkt());
        Type_Spatial_Reference unknown = SscSoe.JSON.readValue("{\"wkid\":4711}", Type_Spatial_Reference.class);
        assertThrows(ConversionException.class, () -> Converters.toSpatialReference(unknown, ctx));
    }

    @Test
    void numberFormatsBecomeDecimalPatterns() {
        NumericFormat format = new NumericFormat();
        // Rounding value 2 gives the two decimals of 0.00, and the separator flag adds the #,##0
        // grouping.
        format.setRoundingValue(2);
        format.setUseSeparator(true);
        assertEquals("#,##0.00", Converters.toFieldInfo(format, ctx).getFormat());
    }
}
