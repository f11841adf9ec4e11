// Stand-in for the GIS host: geographic transformations with their directions, in the order set.
package com.esri.arcgis.geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeoTransformationOperationSet implements IGeoTransformationOperationSet, Serializable {

    private final List<IGeoTransformation> transformations = new ArrayList<>();
    private final List<Integer> directions = new ArrayList<>();

    @Override
    public void set(int direction, IGeoTransformation transformation) {
        remove(direction, transformation);
        transformations.add(transformation);
        directions.add(direction);
    }

    @Override
    public void remove(int direction, IGeoTransformation transformation) {
        for (int i = transformations.size() - 1; i >= 0; i--) {
            if (directions.get(i) == direction && transformations.get(i).getFactoryCode() == transformation.getFactoryCode()
                    && transformations.get(i).getName().equals(transformation.getName())) {
                transformations.remove(i);
                directions.remove(i);
            }
        }
    }

    @Override
    public void reset() {
        // starts the enumeration over; the set is read by index, so its entries stay
    }

    @Override
    public int getCount() {
        return transformations.size();
    }

    @Override
    public IGeoTransformation getTransformation(int index) {
        return transformations.get(index);
    }
}
