// Stand-in for the GIS host: a layer file.
package com.esri.arcgis.carto;

public interface ILayerFile {

    void open(String path);

    void esri_new(String path);

    void replaceContents(ILayer layer);

    void save();

    ILayer getLayer();

    void close();
}
