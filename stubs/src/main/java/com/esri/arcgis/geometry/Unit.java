// Stand-in for the GIS host: a unit of measure.
package com.esri.arcgis.geometry;

import java.io.Serializable;

record Unit(int getFactoryCode, String getName) implements ISpatialReferenceInfo, Serializable {
}
