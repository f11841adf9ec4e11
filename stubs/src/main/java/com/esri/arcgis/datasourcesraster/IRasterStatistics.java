// Stand-in for the GIS host: the statistics of a band.
package com.esri.arcgis.datasourcesraster;

public interface IRasterStatistics {

    double getMinimum();

    double getMaximum();
}
