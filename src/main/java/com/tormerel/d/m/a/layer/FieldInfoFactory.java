/*
 * Parses the field at one index into a FieldInfoBean, reading the IField from the feature-class
 * fields and the IFieldInfo at the same index from the layer's ITableFields. Visibility comes from
 * the field info, precision and scale from the field, and the format text from the field info's
 * number format through Converters. Geometry fields become SpatialFieldInfoBean with their grid
 * sizes. Any failure is logged as a MAP warning and yields null, which FeatureClassInfoFactory
 * treats as a field to skip.
 */
package com.tormerel.d.m.a.layer;

import com.esri.arcgis.geodatabase.IField;
import com.esri.arcgis.geodatabase.IFieldInfo;
import com.esri.arcgis.geodatabase.IFields;
import com.esri.arcgis.geodatabase.IGeometryDef;
import com.esri.arcgis.geodatabase.ITableFields;
import com.esri.arcgis.geodatabase.esriFieldType;
import com.esri.arcgis.system.INumberFormat;
import com.tormerel.converter.Converters;
import com.tormerel.map.context.LayerSpec;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.util.handle.ManagedHandle;
import com.tormerel.util.handle.scoped.HandleFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FieldInfoFactory {

    public static FieldInfoBean parseField(final ManagedHandle fieldsHandle, final ManagedHandle tableFieldsHandle, 
                    final int idx, final LayerSpec spec, final ISoeContext context)  {
        // Both handles are closed when their blocks end, after the returned bean has been built
        // from their values.
        try (final ManagedHandle field = HandleFactory.wrapImmediate(((IFields) fieldsHandle.get()).getField(idx), context)) {

            try (final ManagedHandle fieldInfo = HandleFactory.wrapImmediate(((ITableFields) tableFieldsHandle.get()).getFieldInfo(idx), context)) {

                final String name = ((IField) field.get()).getName();

                // The thrown exception is caught below, wrapped as the cause of the index message,
                // logged, and turned into null.
                if (fieldInfo.isNull()) {
                    //a field without field info is reported as an error
                    throw context.getUncheckedException(null, ELogCode.ERROR_LAYER_PROPERTIES, 
                                    "failed to get field infos from layer (%s, root: %s), " + 
                                    "no field info present at index: %s, " + 
                                    "please check your mxd or sde for the FeatureClass because " + 
                                    "the field %s is present on the layer but the FieldInfos are not", 
                                    spec, spec.getLayerId(), idx, name);
                }

                final boolean infoIsVisible = ((IFieldInfo) fieldInfo.get()).isVisible();
                final int precision = ((IField) field.get()).getPrecision();
                final int scale = ((IField) field.get()).getScale();
                // Stays null unless the field info carries a number format.
                String fieldFormat = null;

                try(final ManagedHandle numberFormat = HandleFactory.wrapImmediate(((IFieldInfo) fieldInfo.get()).getNumberFormat(), context)) {
                    if (!numberFormat.isNull()) {
                        fieldFormat = Converters.toFieldInfo((INumberFormat) numberFormat.get(), context).getFormat();
                    }
                }

                final int fieldType = ((IField) field.get()).getType();

                // Only geometry fields read grid sizes; every other field type becomes a plain
                // FieldInfoBean.
                if (fieldType == esriFieldType.esriFieldTypeGeometry) {
                    final Map gridSizes = parseGridSizes(field, spec, context);
                    return new SpatialFieldInfoBean(name, infoIsVisible, fieldFormat, precision, scale, gridSizes);
                } 
                else {
                    return new FieldInfoBean(name, infoIsVisible, fieldFormat, precision, scale);
                }
            }
        }
        catch (final Exception e) {
            final RuntimeException re = context.getUncheckedException(e, ELogCode.ERROR_LAYER_PROPERTIES, 
                            "failed to parse field from fields (%s, index: %s)", spec.getLayerId(), idx);

            context.getLog().warn(ELogCategory.MAP, re);
            return null;
        }
    }

    /**
     * Maps each grid index to its size; for example, a geometry definition with three grids gives
     * keys 0, 1 and 2. Failures are logged here and not rethrown, so the field is still returned
     * as spatial. If a later grid size fails, the entries read before it are kept.
     */
    private static Map parseGridSizes(final ManagedHandle field, final LayerSpec spec, final ISoeContext context) {
        Map<Integer, Double> gridSizes = new LinkedHashMap<>();

        try(final ManagedHandle geometryDef = HandleFactory.wrapImmediate(((IField) field.get()).getGeometryDef(), context)) {
            // This is thrown into the method's own catch, so the result is an empty map.
            if (geometryDef.isNull()) {
                //a shape field without geometry definition is reported as an error
                throw context.getUncheckedException(null, ELogCode.ERROR_LAYER_PROPERTIES, 
                                "field '" + ((IField) field.get()).getName() + "' on layer: %s doesnt have a geometry definition. " + 
                                "The field is being returned as a shape field, please check the fields in the mxd and the sde", spec);
            }

            // The grid count is read again on each pass.
            for (int i = 0; i < ((IGeometryDef) geometryDef.get()).getGridCount(); i++) {
                gridSizes.put(i, ((IGeometryDef) geometryDef.get()).getGridSize(i));
            }
        }
        catch (final Exception e) {
            final RuntimeException re = context.getUncheckedException(e, ELogCode.ERROR_LAYER_PROPERTIES, 
                                    "failed to get spatial grid infos from layer (%s)", spec);

            context.getLog().warn(ELogCategory.MAP, re);
        }

        return gridSizes;
    }

}
