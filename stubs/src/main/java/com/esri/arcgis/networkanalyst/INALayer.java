// Stand-in for the GIS host: a network analysis layer.
package com.esri.arcgis.networkanalyst;

public interface INALayer {
}
