// Stand-in for the GIS host: a set of points.
package com.esri.arcgis.geometry;

public class Multipoint extends Path implements IMultipoint {
}
