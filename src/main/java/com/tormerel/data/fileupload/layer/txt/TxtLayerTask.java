/*
 * Reads an uploaded text of coordinates and turns its points into a new point layer. getResult
 * reads the first suitable resource as UTF-8 and parses it once, caching the Result that
 * isComplete and getLayer read. getLayer creates a feature class with OBJECTID, Shape and NAME
 * fields in the upload workspace, writes one record per point through a FeatureLayerSource, and
 * wraps the class in a feature layer. The inherited requestedSpatialReference, which isComplete
 * requires, is given to the class and every point.
 */
package com.tormerel.data.fileupload.layer.txt;

import com.esri.arcgis.carto.FeatureLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.geodatabase.Field;
import com.esri.arcgis.geodatabase.Fields;
import com.esri.arcgis.geodatabase.GeometryDef;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IField;
import com.esri.arcgis.geodatabase.IFieldEdit;
import com.esri.arcgis.geodatabase.IFields;
import com.esri.arcgis.geodatabase.IFieldsEdit;
import com.esri.arcgis.geodatabase.IGeometryDef;
import com.esri.arcgis.geodatabase.IGeometryDefEdit;
import com.esri.arcgis.geodatabase.esriFieldType;
import com.esri.arcgis.geometry.esriGeometryType;
import com.tormerel.archive.DataSourceFactory;
import com.tormerel.archive.Resource;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Upload;
import com.tormerel.converter.Converters;
import com.tormerel.data.sync.FeatureLayerSource;
import com.tormerel.data.sync.FieldDescriptor;
import com.tormerel.data.sync.MarkupFeatureRecord;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.upload.layer.CadLayerSourceBase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A text of coordinates: one point a line as x and y (decimal point or comma), separated by
 * semicolons, tabs or blanks, and an optional name after them. Blank lines and lines starting with
 * '#' are skipped. It is complete when an upload spatial reference is given and every other line
 * holds a point. Its layer is a point feature class, in the upload spatial reference, with the
 * names in the text field NAME, made in the feature workspace of an upload workspace.
 */
public final class TxtLayerTask extends CadLayerSourceBase {

    private final ISoeContext context;
    /**
     * Null until the first getResult fills it; later calls return the same object.
     */
    private Result result;

    public TxtLayerTask(final Type_Map_Fragment_Upload upload, final ISoeContext context) {
        super(upload, null, context);
        this.context = context;
    }

    /**
     * What was read: the points (x, y, name or null) and the lines (number from 1, text, message)
     * that hold none
     */
    public static final class Result {
        /**
         * Number of the last line read, counting blank and comment lines; split drops trailing
         * empty lines, so "1 2\n\n" gives 1, and empty text gives 1 too.
         */
        int lines;
        /**
         * Each entry is x and y as Double and the name as String or null.
         */
        final List<Object[]> points = new ArrayList<>();
        final List<Object[]> errors = new ArrayList<>();
    }

    public Result getResult() {
        if (result == null) {
            final List<Resource> resources = DataSourceFactory.create(getUpload().getData_Ref(), context).getResources();
            for (final Resource resource : resources) {
                // A resource with no location also qualifies; only the first qualifying one is
                // read, because of the break.
                if (resource.getLocation() == null || resource.getLocation().toLowerCase().endsWith(".txt")) {
                    try (InputStream input = resource.openStream()) {
                        result = parse(new String(input.readAllBytes(), StandardCharsets.UTF_8));
                    } catch (final IOException e) {
                        // Covers failures on opening, reading and, through try-with-resources,
                        // closing the stream.
                        throw context.getUncheckedException(e, ELogCode.ERROR_FILE, "failed to read %s", resource.getLocation());
                    }
                    break;
                }
            }
            if (result == null) {
                throw context.getUncheckedException(null, ELogCode.ERROR_DATA, "no .txt file in the upload");
            }
        }
        return result;
    }

    static Result parse(final String text) {
        final Result parsed = new Result();
        final String[] lines = text.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            final String line = lines[i].trim();
            // Set before the skip so blank and comment lines still count.
            parsed.lines = i + 1;
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // With limit 3 the third field keeps the rest of the line: "12,5; 7,25 ; Well A" gives
            // 12,5 and 7,25 and the name "Well A" with its inner blank.
            final String[] fields = line.split("\\s*[;\\t]\\s*|\\s+", 3);
            // A line such as "1,2" with no separator stays one field and is reported.
            if (fields.length < 2) {
                parsed.errors.add(new Object[] { i + 1, lines[i], "expected x and y" });
                continue;
            }
            try {
                // Commas become decimal points, so 12,5 parses as 12.5.
                final double x = Double.parseDouble(fields[0].replace(',', '.'));
                final double y = Double.parseDouble(fields[1].replace(',', '.'));
                parsed.points.add(new Object[] { x, y, fields.length > 2 ? fields[2] : null });
            } catch (final NumberFormatException e) {
                // One error per line even when both coordinates fail; the untrimmed line text is
                // kept.
                parsed.errors.add(new Object[] { i + 1, lines[i], "coordinates are no numbers" });
            }
        }
        return parsed;
    }

    @Override
    public boolean isComplete(final ISoeContext ctx) {
        // One bad line or a text without points keeps the upload incomplete; getResult can throw
        // here when no text resource exists.
        return requestedSpatialReference != null && getResult().errors.isEmpty() && !getResult().points.isEmpty();
    }

    @Override
    public ILayer getLayer(final ISoeContext ctx) {
        final IGeometryDefEdit shapeDef = (IGeometryDefEdit) ctx.createObject(IGeometryDef.class, GeometryDef.class);
        shapeDef.setGeometryType(esriGeometryType.esriGeometryPoint);
        shapeDef.setSpatialReferenceByRef(Converters.toSpatialReference(requestedSpatialReference, ctx));
        final IFieldsEdit fields = (IFieldsEdit) ctx.createObject(IFields.class, Fields.class);
        fields.addField(field("OBJECTID", esriFieldType.esriFieldTypeOID, ctx));
        final IField shape = field("Shape", esriFieldType.esriFieldTypeGeometry, ctx);
        ((IFieldEdit) shape).setGeometryDefByRef((IGeometryDef) shapeDef);
        fields.addField(shape);
        final IField name = field("NAME", esriFieldType.esriFieldTypeString, ctx);
        ((IFieldEdit) name).setLength(255);
        fields.addField(name);
        // Hyphens in the data id become underscores, so a1-b2 names both the class and the layer
        // a1_b2.
        final String className = getUpload().getData_Ref().getData_Id().replace('-', '_');
        // 1: esriFTSimple
        final IFeatureClass featureClass = getWorkspace(ctx).getFeatureWorkspace(ctx)
                .createFeatureClass(className, (IFields) fields, null, null, 1, "Shape", "");

        // No display class and no credentials are given; NAME is then looked up on the created
        // class for the records.
        final FeatureLayerSource source = new FeatureLayerSource(featureClass, null, null, ctx);
        final FieldDescriptor nameField = source.findField("NAME");
        final List<MarkupFeatureRecord> records = new ArrayList<>();
        // Records follow the text order, each in the class's spatial reference.
        for (final Object[] point : getResult().points) {
            final Type_Point geometry = new Type_Point();
            geometry.setX((Double) point[0]);
            geometry.setY((Double) point[1]);
            geometry.setSpatialReference(requestedSpatialReference);
            final MarkupFeatureRecord record = source.createFeatureRecord();
            record.setGeometry(geometry);
            record.setValue(nameField, point[2], ctx);
            records.add(record);
        }
        // All records are inserted in one edit, all or none.
        source.writeRows(records, ctx);

        final IFeatureLayer layer = (IFeatureLayer) ctx.createObject(IFeatureLayer.class, FeatureLayer.class);
        layer.setFeatureClassByRef(featureClass);
        layer.setName(className);
        return layer;
    }

    /**
     * Sets only name and type; length and geometry definition are added by the caller.
     */
    private static IField field(final String name, final int type, final ISoeContext ctx) {
        final IFieldEdit field = (IFieldEdit) ctx.createObject(IField.class, Field.class);
        field.setName(name);
        field.setType(type);
        return (IField) field;
    }
}
