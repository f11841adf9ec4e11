// Stand-in for the GIS host: geographic transformations, each with the direction it is applied in.
package com.esri.arcgis.geometry;

public interface IGeoTransformationOperationSet {

    void set(int direction, IGeoTransformation transformation);

    void remove(int direction, IGeoTransformation transformation);

    void reset();

    int getCount();

    IGeoTransformation getTransformation(int index);
}
