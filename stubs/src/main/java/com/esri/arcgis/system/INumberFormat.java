// Stand-in for the GIS host: how numbers of a field are shown.
package com.esri.arcgis.system;

public interface INumberFormat {
}
