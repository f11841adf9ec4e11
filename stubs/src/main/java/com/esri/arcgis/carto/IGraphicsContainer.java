// Stand-in for the GIS host: the elements of a view, read one after the other.
package com.esri.arcgis.carto;

public interface IGraphicsContainer {

    void addElement(IElement element, int zOrder);

    IElement next();

    void reset();
}
