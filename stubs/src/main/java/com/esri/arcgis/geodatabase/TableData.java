// Stand-in for the GIS host: the schema and rows of one table, kept by its workspace.
package com.esri.arcgis.geodatabase;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

final class TableData implements Serializable {

    final IFields fields;
    /** the esriGeometryType of a feature class, -1 for a table */
    final int shapeType;
    final Map<Integer, Object[]> rows = new LinkedHashMap<>();
    String areaField;
    String lengthField;
    int nextObjectId = 1;
    /** the network the feature class is part of, null when none */
    GeometricNetwork network;

    TableData(IFields fields, int shapeType) {
        this.fields = fields;
        this.shapeType = shapeType;
    }
}
