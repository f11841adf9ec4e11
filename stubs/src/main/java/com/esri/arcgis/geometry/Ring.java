// Stand-in for the GIS host: a ring of a polygon.
package com.esri.arcgis.geometry;

public class Ring extends Path {
}
