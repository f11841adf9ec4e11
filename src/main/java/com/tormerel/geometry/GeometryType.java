/*
 * Maps the text labels of four geometry kinds to the matching Enum_Geometry_Type constants.
 */
package com.tormerel.geometry;

import com.tormerel.comm.beans.esri.Enum_Geometry_Type;

public enum GeometryType {

    POINT("Point", Enum_Geometry_Type.ESRI_GEOMETRY_POINT),
    POLYLINE("Polyline", Enum_Geometry_Type.ESRI_GEOMETRY_POLYLINE),
    POLYGON("Polygon", Enum_Geometry_Type.ESRI_GEOMETRY_POLYGON),
    MULTIPATCH("MultiPatch", Enum_Geometry_Type.ESRI_GEOMETRY_MULTI_PATCH);

    private final String label;

    private final Enum_Geometry_Type esriType;

    GeometryType(final String label, final Enum_Geometry_Type esriType) {
        this.label = label;
        this.esriType = esriType;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Null or blank labels give null. Otherwise the label must match exactly, with no trimming:
     * "Polygon" gives the polygon constant, while "polygon" or " Polygon" find nothing and give
     * null.
     */
    public static Enum_Geometry_Type toEsriGeometryType(final String label) {
        Enum_Geometry_Type esriType = null;

        if (label == null || label.trim().isEmpty()) {
            return esriType;
        }

        for (final GeometryType type : values()) {
            if (type.label.equals(label)) { // Case sensitive
                esriType = type.esriType;
                break;
            }
        }

        return esriType;
    }
}
