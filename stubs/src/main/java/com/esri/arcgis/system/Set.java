// Stand-in for the GIS host: a set over a list; next() answers null past the end.
package com.esri.arcgis.system;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Set implements ISet {

    private final List<Object> elements;
    private int next;

    public Set(Collection<?> elements) {
        this.elements = new ArrayList<>(elements);
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Object next() {
        return next < elements.size() ? elements.get(next++) : null;
    }
}
