// Stand-in for the GIS host: WKT export and import of a spatial reference item.
package com.esri.arcgis.geometry;

public interface IESRISpatialReference {

    void exportToESRISpatialReference(String[] wkt, int[] bytes);

    void importFromESRISpatialReference(String wkt, int[] bytes);
}
