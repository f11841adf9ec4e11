// Stand-in for the GIS host: the edit templates of a layer.
package com.esri.arcgis.carto;

public interface IEditTemplateManager {

    int getCount();

    IEditTemplate getEditTemplate(int index);
}
