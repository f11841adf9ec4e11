// Stand-in for the GIS host: a table or feature class handed in as an object.
package com.esri.arcgis.geodatabase;

public class IClassProxy extends ObjectProxy implements IClass {

    public IClassProxy(Object object) {
        super(object);
    }

    @Override
    public IFields getFields() {
        return ((IClass) object).getFields();
    }
}
