// Stand-in for the GIS host: a flag on the junction of a junction feature.
package com.esri.arcgis.networkanalysis;

public class JunctionFlag extends NetFlag implements IJunctionFlag {
}
