// Stand-in for the GIS host: a flag on the edge of an edge feature; a trace takes in the whole edge wherever the flag sits.
package com.esri.arcgis.networkanalysis;

public class EdgeFlag extends NetFlag implements IEdgeFlag {

    @Override
    public void setPosition(float position) {
        // the whole edge is traced from
    }
}
