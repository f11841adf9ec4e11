// Stand-in for the GIS host: sets the properties of a new field.
package com.esri.arcgis.geodatabase;

public interface IFieldEdit {

    void setName(String name);

    void setType(int type);

    void setLength(int length);

    void setGeometryDefByRef(IGeometryDef geometryDef);
}
