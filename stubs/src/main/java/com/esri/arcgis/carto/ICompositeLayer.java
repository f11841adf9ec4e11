// Stand-in for the GIS host: a layer made of sublayers.
package com.esri.arcgis.carto;

public interface ICompositeLayer {

    int getCount();

    ILayer getLayer(int index);
}
