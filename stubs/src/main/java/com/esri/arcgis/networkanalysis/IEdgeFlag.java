// Stand-in for the GIS host: a flag on an edge.
package com.esri.arcgis.networkanalysis;

public interface IEdgeFlag {

    /**
     * @param position where the flag sits along the edge, from 0 (its start) to 1 (its end)
     */
    void setPosition(float position);
}
