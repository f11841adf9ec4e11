/*
 * Collects what is known about a feature class's fields: the shape field name, the optional length
 * and area field names, and one parsed entry per field. FieldInfoFactory builds each entry from
 * the feature-class field and the layer's field info at the same index. Fields that fail to parse
 * are left out, so the resulting map can have gaps in its indices. Any other failure is logged as
 * a MAP warning and yields null.
 */
package com.tormerel.d.m.a.layer;

import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IField;
import com.esri.arcgis.geodatabase.IFields;
import com.tormerel.map.context.LayerSpec;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.util.handle.ManagedHandle;
import com.tormerel.util.handle.scoped.HandleFactory;

import java.io.IOException;

public final class FeatureClassInfoFactory {

    public static FeatureClassInfoImpl parseFeatureClass(final ManagedHandle fClassHandle, 
                    final ManagedHandle layerHandle, final LayerSpec spec, final ISoeContext context) {

        // An empty handle yields null without logging.
        if (fClassHandle == null || fClassHandle.get() == null) {
            return null;
        }

        try (final ManagedHandle fields = HandleFactory.wrapImmediate(((IFeatureClass) fClassHandle.get()).getFields(), context)) {

            final String shapeField = ((IFeatureClass) fClassHandle.get()).getShapeFieldName();

            // Both helpers catch their own IOException, so a missing length or area field leaves a
            // null name instead of aborting the parse.
            final String lenFieldName = readLengthFieldName(fClassHandle, spec, context);
            final String areaFieldName = readAreaFieldName(fClassHandle, spec, context);

            final FeatureClassInfoImpl fcInfo = new FeatureClassInfoImpl(shapeField, lenFieldName, areaFieldName);

            // The count comes from the feature class, but FieldInfoFactory also uses each index to
            // look up the layer's field info, so both lists must line up.
            for (int i = 0, m = ((IFields) fields.get()).getFieldCount(); i < m; i++) {
                final FieldInfoBean fieldInfo = FieldInfoFactory.parseField(fields, layerHandle, i, spec, context);

                if (fieldInfo != null) {
                    fcInfo.putField(i, fieldInfo);
                }
            }

            return fcInfo;

        }
        catch (final Exception e) {
            final RuntimeException re = context.getUncheckedException(e, ELogCode.ERROR_LAYER_PROPERTIES, 
                                "failed to parse fields from feature-class (%s)", spec.getLayerId());

            context.getLog().warn(ELogCategory.MAP, re);
            return null;
        }

    }

    /**
     * Returns null when the feature class has no area field or an IOException occurs; any other
     * exception reaches the catch in parseFeatureClass.
     */
    private static String readAreaFieldName(final ManagedHandle fClassHandle, final LayerSpec spec, final ISoeContext context) {
        String areaFieldName = null;

        try (final ManagedHandle areaFieldHandle = HandleFactory.wrapImmediate(((IFeatureClass) fClassHandle.get()).getAreaField(), context)) {
            if (!areaFieldHandle.isNull()) {
                areaFieldName = ((IField) areaFieldHandle.get()).getName();
            }

        }
        catch (final IOException ioe) {
            context.getLog().debug(ELogCategory.MAP, "failed to parse area field from feature-class (%s), cause: %s", spec.getLayerId(), ioe);
        }

        return areaFieldName;
    }

    /**
     * Same pattern as readAreaFieldName, applied to the length field.
     */
    private static String readLengthFieldName(final ManagedHandle fClassHandle, final LayerSpec spec, final ISoeContext context) {
        String lenFieldName = null;

        try (final ManagedHandle lengthFieldHandle = HandleFactory.wrapImmediate(((IFeatureClass) fClassHandle.get()).getLengthField(), context)) {
            if (!lengthFieldHandle.isNull()) {
                lenFieldName = ((IField) lengthFieldHandle.get()).getName();
            }

        }
        catch (final IOException ioe) {
            context.getLog().debug(ELogCategory.MAP, "failed to parse length field from feature-class (%s), cause: %s", spec.getLayerId(), ioe);
        }

        return lenFieldName;
    }

}
