// Stand-in for the GIS host: features whose network elements a trace does not pass.
package com.esri.arcgis.networkanalysis;

public interface ISelectionSetBarriers {

    void add(int featureClassId, int objectId);
}
