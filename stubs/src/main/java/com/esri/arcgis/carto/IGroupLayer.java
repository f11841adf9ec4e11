// Stand-in for the GIS host: a layer grouping other layers.
package com.esri.arcgis.carto;

public interface IGroupLayer extends ILayer {

    boolean isExpanded();

    void add(ILayer layer);

    void clear();
}
