// Stand-in for the GIS host: named values kept in a map, in the order they were set.
package com.esri.arcgis.system;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertySet implements IPropertySet, Serializable {

    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public Object getProperty(String name) {
        return values.get(name);
    }

    @Override
    public void setProperty(String name, Object value) {
        values.put(name, value);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public void getAllProperties(Object[] names, Object[] values) {
        names[0] = this.values.keySet().toArray();
        values[0] = this.values.values().toArray();
    }
}
