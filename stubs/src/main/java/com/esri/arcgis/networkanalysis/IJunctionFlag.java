// Stand-in for the GIS host: a flag on a junction.
package com.esri.arcgis.networkanalysis;

public interface IJunctionFlag {
}
