// Stand-in for the GIS host: named values kept in a map.
package com.esri.arcgis.system;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PropertySet implements IPropertySet, Serializable {

    private final Map<String, Object> values = new HashMap<>();

    @Override
    public Object getProperty(String name) {
        return values.get(name);
    }

    @Override
    public void setProperty(String name, Object value) {
        values.put(name, value);
    }
}
