/*
 * Translates ArcObjects shape type codes into the project's point collection kinds, with one case
 * each for point, multipoint, polyline, polygon and multipatch.
 */
package com.tormerel.converter.arcobjects;

import com.esri.arcgis.geometry.esriGeometryType;
import com.tormerel.geom.EPointCollType;

public final class EsriGeometryTypes {

    /**
     * @return the kind of the shape type, null for a type that is no point collection
     */
    public static EPointCollType toPointCollType(int shapeType) {
        switch (shapeType) {
            case esriGeometryType.esriGeometryPoint:
                return EPointCollType.POINT;
            case esriGeometryType.esriGeometryMultipoint:
                return EPointCollType.MULTIPOINT;
            case esriGeometryType.esriGeometryPolyline:
                return EPointCollType.POLYLINE;
            case esriGeometryType.esriGeometryPolygon:
                return EPointCollType.POLYGON;
            case esriGeometryType.esriGeometryMultiPatch:
                return EPointCollType.MULTIPATCH;
            // Every other code, such as an envelope, gives null, so callers must check the result
            // before using it.
            default:
                return null;
        }
    }
}
