// Stand-in for the GIS host: a symbol that draws geometries on a device context.
package com.esri.arcgis.display;

import com.esri.arcgis.geometry.IGeometry;
import com.esri.arcgis.geometry.IPolygon;

public interface ISymbol {

    /**
     * Sets the boundary to the area the symbol covers when drawn at the geometry.
     */
    void queryBoundary(int hDC, Object transformation, IGeometry geometry, IPolygon boundary);

    void setupDC(int hDC, Object transformation);

    void draw(IGeometry geometry);
}
