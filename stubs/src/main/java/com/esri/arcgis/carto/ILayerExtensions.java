// Stand-in for the GIS host: the extensions of a layer.
package com.esri.arcgis.carto;

public interface ILayerExtensions {

    int getExtensionCount();

    Object getExtension(int index);
}
