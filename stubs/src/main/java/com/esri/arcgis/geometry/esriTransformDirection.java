// Stand-in for the GIS host: the direction a transformation is applied in.
package com.esri.arcgis.geometry;

public interface esriTransformDirection {

    int esriTransformForward = 0;
    int esriTransformReverse = 1;
}
