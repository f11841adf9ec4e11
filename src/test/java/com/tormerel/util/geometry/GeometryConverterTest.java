/*
 * Checks GeometryConverter in both directions. JSON read into Type_Geometry becomes the IPointColl
 * kind that matches its keys: rings, paths, points or x/y. Converting that collection back must
 * give the same JSON tree. Only the first direction takes a context, which SoeFixture builds on a
 * temporary output directory.
 */
package com.tormerel.util.geometry;

import com.esri.arcgis.system.PropertySet;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.geom.pointcoll.IPointColl;
import com.tormerel.geom.pointcoll.IPointCollMultipoint;
import com.tormerel.geom.pointcoll.IPointCollPolygon;
import com.tormerel.geom.pointcoll.IPointCollPolyline;
import com.tormerel.geom.pointcoll.IPointCollSinglepoint;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GeometryConverterTest {

    @TempDir
    Path output;

    private IPointColl toPointColl(String json) throws Exception {
        return GeometryConverter.toPointColl(SscSoe.JSON.readValue(json, Type_Geometry.class), SoeFixture.start(output, new PropertySet()));
    }

    private void assertRoundTrip(String json, Class<? extends IPointColl> kind) throws Exception {
        IPointColl pointColl = toPointColl(json);
        assertInstanceOf(kind, pointColl);
        // The comparison uses Jackson trees, so key order and spacing do not matter, but every
        // field must match. That is why each input spells out hasZ, hasM and a null
        // spatialReference.
        assertEquals(SscSoe.JSON.readTree(json), SscSoe.JSON.valueToTree(GeometryConverter.toGeometry(pointColl)));
    }

    @Test
    void eachGeometryTypeConvertsToPointCollectionsAndBack() throws Exception {
        String flags = "\"hasZ\":false,\"hasM\":false,\"spatialReference\":null";
        // Two closed rings, the second lying inside the first, must both come back as separate
        // rings.
        assertRoundTrip("{\"rings\":[[[0.0,0.0],[4.0,0.0],[4.0,4.0],[0.0,0.0]],[[1.0,1.0],[2.0,1.0],[2.0,2.0],[1.0,1.0]]]," + flags + "}", IPointCollPolygon.class);
        // The third value of each vertex is z because hasZ is true. In the multipoint below the
        // third value is m, because only hasM is set.
        assertRoundTrip("{\"paths\":[[[0.0,0.0,5.0],[3.0,4.0,6.0]]],\"hasZ\":true,\"hasM\":false,\"spatialReference\":null}", IPointCollPolyline.class);
        assertRoundTrip("{\"points\":[[1.0,2.0,0.5]],\"hasZ\":false,\"hasM\":true,\"spatialReference\":null}", IPointCollMultipoint.class);
        assertRoundTrip("{\"x\":7.0,\"y\":8.0,\"z\":null,\"m\":null," + flags + "}", IPointCollSinglepoint.class);
    }

    @Test
    void invalidEmptyAndUnsupportedGeometries() throws Exception {
        // NaN coordinates still give a single-point collection, but its coordinate is null. Empty
        // rings give null, and an envelope has no conversion and throws.
        IPointColl invalid = toPointColl("{\"x\":\"NaN\",\"y\":\"NaN\"}");
        assertNull(((IPointCollSinglepoint) invalid).getCoordinate());
        assertNull(toPointColl("{\"rings\":[]}"));
        assertThrows(RuntimeException.class, () -> toPointColl("{\"xmin\":0,\"ymin\":0,\"xmax\":1,\"ymax\":1}"));
        // A point flagged hasZ with no z value still converts back to a Type_Point with x kept.
        assertEquals(2.0, ((Type_Point) GeometryConverter.toGeometry(toPointColl("{\"x\":2.0,\"y\":3.0,\"hasZ\":true}"))).getX());
    }
}
