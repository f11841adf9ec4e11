// Stand-in for the GIS host: a layer over a data source.
package com.esri.arcgis.carto;

import com.esri.arcgis.system.IName;

public interface IDataLayer {

    IName getDataSourceName();
}
