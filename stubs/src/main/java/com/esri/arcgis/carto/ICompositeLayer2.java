// Stand-in for the GIS host: the expanded state of a composite layer.
package com.esri.arcgis.carto;

public interface ICompositeLayer2 {

    boolean isExpanded();
}
