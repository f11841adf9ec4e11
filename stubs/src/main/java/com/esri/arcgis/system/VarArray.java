// Stand-in for the GIS host: a list of values handed to a tool.
package com.esri.arcgis.system;

import java.util.ArrayList;
import java.util.List;

public class VarArray implements IVariantArray {

    private final List<Object> values = new ArrayList<>();

    @Override
    public void add(Object value) {
        values.add(value);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getElement(int index) {
        return values.get(index);
    }
}
