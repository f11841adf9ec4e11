/*
 * Checks value conversion into geodatabase field types and the null rules of a record on a sample
 * edit service. The first test needs no service: FieldType maps host field types and converts
 * loose values, giving null for anything that does not fit instead of throwing. The second opens
 * the sites feature class of a generated service. It sets values through a MarkupFeatureRecord and
 * reads them back from the row buffer that record creates.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.Field;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IRowBuffer;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geodatabase.esriFieldType;
import com.esri.arcgis.system.PropertySet;
import com.tormerel.handler.SampleMaps;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FieldValuesTest {

    @TempDir
    Path root;

    @Test
    void convertsValuesToTheFieldTypeAndRejectsWhatDoesNotFit() {
        assertEquals(FieldType.FIXED, FieldType.fromEsriFieldType(esriFieldType.esriFieldTypeSmallInteger));
        // Whole doubles and trimmed digit strings become integers; a fraction or a word gives
        // null.
        assertEquals(3, FieldType.FIXED.toFieldValue(3.0, null));
        assertEquals(12, FieldType.FIXED.toFieldValue(" 12", null));
        assertNull(FieldType.FIXED.toFieldValue(1.5, null));
        assertNull(FieldType.FIXED.toFieldValue("many", null));
        assertEquals(2.5, FieldType.fromEsriFieldType(esriFieldType.esriFieldTypeSingle).toFieldValue("2.5", null));
        assertNull(FieldType.FLOAT.toFieldValue(true, null));
        assertEquals("5", FieldType.STRING.toFieldValue(5, null));
        // 86400000 ms is one day after the epoch, the same instant as the ISO string below.
        assertEquals(new Date(86400000), FieldType.DATE.toFieldValue(86400000L, null));
        assertEquals(new Date(86400000), FieldType.DATE.toFieldValue("1970-01-02T00:00:00Z", null));
        assertNull(FieldType.DATE.toFieldValue("yesterday", null));
        assertEquals("{8F79967B-66A0-4A1C-B884-F44BC7E26921}", FieldType.GUID.toFieldValue("{8F79967B-66A0-4A1C-B884-F44BC7E26921}", null));
        assertNull(FieldType.GUID.toFieldValue("8F79967B", null));
        // OID fields take no value, even a whole number.
        assertNull(FieldType.OID.toFieldValue(1, null));

        Field visited = new Field("VISITED", esriFieldType.esriFieldTypeDate);
        // The date default is a day count in which 25569 falls on the epoch, so 25570.5 is 1.5
        // days later, 129600000 ms.
        visited.setDefaultValue(25570.5);
        assertEquals(new Date(129600000), new FieldDescriptor(0, visited, visited).getDefaultValue());
    }

    @Test
    void setsNullOnlyForNullableFields() throws Exception {
        Path document = SampleMaps.createEditService(root, "edit", "values");
        IFeatureClass sites = Workspace.at(document.resolveSibling("sites.sde").toString()).openFeatureClass("sites");
        SscSoe context = SoeFixture.start(root.resolve("output"), new PropertySet());
        FeatureLayerSource source = new FeatureLayerSource(sites, sites, null, context);
        MarkupFeatureRecord record = source.createFeatureRecord();

        // NAME refuses null and VISITS refuses a non-number, each by throwing, while VISITS
        // accepts null.
        assertThrows(RuntimeException.class, () -> record.setValue(source.findField("NAME"), null, context));
        assertThrows(RuntimeException.class, () -> record.setValue(source.findField("VISITS"), "many", context));
        record.setValue(source.findField("VISITS"), null, context);
        IRowBuffer buffer = record.createRowBuffer(sites, context);
        // Both slots stay null in the buffer: the one whose set failed and the one set to null.
        assertNull(buffer.getValue(3));
        assertNull(buffer.getValue(2));
    }
}
