// Stand-in for the GIS host: a field of a table.
package com.esri.arcgis.geodatabase;

public interface IField {

    String getName();

    int getType();

    boolean isEditable();

    boolean isNullable();

    boolean isRequired();

    int getLength();

    int getPrecision();

    int getScale();

    Object getDefaultValue();

    IGeometryDef getGeometryDef();
}
