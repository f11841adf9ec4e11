// Stand-in for the GIS host: common part of the symbols; their extent is one size around the geometry.
package com.esri.arcgis.display;

import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IGeometry;
import com.esri.arcgis.geometry.IGeometryCollection;
import com.esri.arcgis.geometry.IPolygon;
import com.esri.arcgis.geometry.Point;
import com.esri.arcgis.geometry.Ring;

import java.io.Serializable;

abstract class Symbol implements ISymbol, Serializable {

    private IColor color;
    private int hDC;

    /**
     * @return the width (markers, lines, text) the symbol adds around the geometry
     */
    abstract double extent();

    public IColor getColor() {
        return color;
    }

    public void setColor(IColor color) {
        this.color = color;
    }

    @Override
    public void queryBoundary(int hDC, Object transformation, IGeometry geometry, IPolygon boundary) {
        // Half the extent pads each side: extent 4 on x 0..10 gives -2..12. ArcObjects outlines
        // the drawn symbol instead.
        double half = extent() / 2;
        IEnvelope envelope = geometry.getEnvelope();
        Ring ring = new Ring();
        double[][] corners = { { envelope.getXMin() - half, envelope.getYMin() - half },
                { envelope.getXMin() - half, envelope.getYMax() + half },
                { envelope.getXMax() + half, envelope.getYMax() + half },
                { envelope.getXMax() + half, envelope.getYMin() - half },
                { envelope.getXMin() - half, envelope.getYMin() - half } };
        for (double[] corner : corners) {
            Point point = new Point();
            point.setX(corner[0]);
            point.setY(corner[1]);
            ring.addPoint(point);
        }
        boundary.setEmpty();
        ((IGeometryCollection) boundary).addGeometry(ring);
    }

    @Override
    public void setupDC(int hDC, Object transformation) {
        this.hDC = hDC;
    }

    /**
     * The stand-in's devices draw blank images, so only the device context is checked.
     */
    @Override
    public void draw(IGeometry geometry) {
        if (hDC == 0) {
            throw new IllegalStateException("no device context set up");
        }
    }
}
