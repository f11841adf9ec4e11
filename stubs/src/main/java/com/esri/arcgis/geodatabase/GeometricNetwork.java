// Stand-in for the GIS host: a geometric network of point feature classes (junctions) and polyline feature classes (edges).
package com.esri.arcgis.geodatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * It is saved with the workspace of its classes.
 */
public class GeometricNetwork implements IGeometricNetwork, Serializable {

    private final List<FeatureClass> junctionClasses = new ArrayList<>();
    private final List<FeatureClass> edgeClasses = new ArrayList<>();

    /**
     * Makes the classes part of the network.
     */
    public GeometricNetwork(List<IFeatureClass> junctionClasses, List<IFeatureClass> edgeClasses) {
        junctionClasses.forEach(c -> this.junctionClasses.add((FeatureClass) c));
        edgeClasses.forEach(c -> this.edgeClasses.add((FeatureClass) c));
        this.junctionClasses.forEach(c -> c.data().network = this);
        this.edgeClasses.forEach(c -> c.data().network = this);
    }

    @Override
    public INetwork getNetwork() {
        return new UtilityNetwork(junctionClasses, edgeClasses);
    }
}
