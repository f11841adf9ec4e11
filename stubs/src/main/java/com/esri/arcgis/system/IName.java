// Stand-in for the GIS host: the name of a dataset, which opens it.
package com.esri.arcgis.system;

public interface IName {

    Object open();
}
