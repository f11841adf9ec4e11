/*
 * Parses spatial reference JSON with SscSoe.JSON and resolves it through SpatialReferenceUtil,
 * using a context from SoeFixture that is started on a temporary output directory. The cases show
 * the lookup order: a known wkid first, then latestWkid, then the wkt. They also show that
 * converting back needs a wkid.
 */
package com.tormerel.util;

import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.system.PropertySet;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.comm.beans.ssc.Enum_Sr_Type;
import com.tormerel.comm.beans.ssc.Type_Spatial_Reference_Syn;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SpatialReferenceUtilTest {

    @TempDir
    Path output;

    private Type_Spatial_Reference_Syn resolve(String json) throws Exception {
        return SpatialReferenceUtil.toSpatialReferenceSyn(SscSoe.JSON.readValue(json, Type_Spatial_Reference.class), SoeFixture.start(output, new PropertySet()));
    }

    @Test
    void wkidThenLatestWkidThenWktResolve() throws Exception {
        Type_Spatial_Reference_Syn projected = resolve("{\"wkid\":25832}");
        assertEquals(Enum_Sr_Type.PROJECTED, projected.getType());
        assertEquals("ETRS_1989_UTM_Zone_32N", projected.getName());
        assertEquals(4258, projected.getGeo_Sr().getWkid());
        assertEquals(9001, projected.getLengthUnitFactoryCode());

        // Wkid 1 does not resolve, yet the result carries 4326, so latestWkid takes over.
        assertEquals(4326, resolve("{\"wkid\":1,\"latestWkid\":4326}").getWkid());
        assertEquals(Enum_Sr_Type.GEOGRAPHIC, resolve("{\"wkid\":4326}").getType());

        // This is the wkt of the 25832 result, with its quotes escaped for JSON, paired with the
        // unknown wkid 2. The result is 25832, so the wkt is matched back to its code.
        Type_Spatial_Reference_Syn fromWkt = resolve("{\"wkid\":2,\"wkt\":\"" + projected.getWkt().replace("\"", "\\\"") + "\"}");
        assertEquals(25832, fromWkt.getWkid());
        // A wkt with no known code still resolves, with wkid 0. Text that is not a coordinate
        // system resolves to null.
        assertEquals(0, resolve("{\"wkt\":\"GEOGCS[\\\"My_Datum\\\",DATUM[\\\"D_My\\\"]]\"}").getWkid());
        assertNull(resolve("{\"wkid\":3,\"wkt\":\"not a coordinate system\"}"));
    }

    @Test
    void toSpatialReferenceNeedsAWkidAndFallsBackToTheWkt() throws Exception {
        Type_Spatial_Reference_Syn syn = new Type_Spatial_Reference_Syn();
        syn.setWkt("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\"]]");
        // With only a wkt set the result is null. Once wkid 5 is set, the WGS 1984 wkt is used and
        // gives factory code 4326.
        assertNull(SpatialReferenceUtil.toSpatialReference(syn, SoeFixture.start(output, new PropertySet())));
        syn.setWkid(5);
        ISpatialReference reference = SpatialReferenceUtil.toSpatialReference(syn, SoeFixture.start(output, new PropertySet()));
        assertEquals(4326, reference.getFactoryCode());
    }
}
