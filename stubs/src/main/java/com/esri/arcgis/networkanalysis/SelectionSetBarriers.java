// Stand-in for the GIS host: features whose network elements a trace does not pass, by feature class id and object id.
package com.esri.arcgis.networkanalysis;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectionSetBarriers implements ISelectionSetBarriers {

    private final Set<List<Integer>> features = new HashSet<>();

    @Override
    public void add(int featureClassId, int objectId) {
        features.add(List.of(featureClassId, objectId));
    }

    boolean contains(int featureClassId, int objectId) {
        return features.contains(List.of(featureClassId, objectId));
    }
}
