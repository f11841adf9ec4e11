/*
 * Builds a simple renderer for a drawing's feature class, with one symbol chosen by the class's
 * shape type and a label taken from the dataset's name.
 */
package com.tormerel.data.sync.cad;

import com.esri.arcgis.carto.IFeatureRenderer;
import com.esri.arcgis.carto.ISimpleRenderer;
import com.esri.arcgis.carto.SimpleRenderer;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.display.SimpleFillSymbol;
import com.esri.arcgis.display.SimpleLineSymbol;
import com.esri.arcgis.display.SimpleMarkerSymbol;
import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geometry.esriGeometryType;
import com.tormerel.handler.ISoeContext;

/**
 * One symbol for all features of a class: a marker for points, a line for lines, a fill for areas
 */
public final class CadRendererFactory {

    /**
     * Used only through its static method; no instances are made.
     */
    private CadRendererFactory() {
    }

    public static IFeatureRenderer createRenderer(final IDataset dataset, final IFeatureClass featureClass, final ISoeContext ctx) {
        final int shapeType = featureClass.getShapeType();
        final Class<?> symbolClass;
        // Polylines get a line symbol and polygons and multipatches a fill symbol. Every other
        // shape type, such as points, falls through to a marker symbol.
        if (shapeType == esriGeometryType.esriGeometryPolyline) {
            symbolClass = SimpleLineSymbol.class;
        } else if (shapeType == esriGeometryType.esriGeometryPolygon || shapeType == esriGeometryType.esriGeometryMultiPatch) {
            symbolClass = SimpleFillSymbol.class;
        } else {
            symbolClass = SimpleMarkerSymbol.class;
        }
        final ISimpleRenderer renderer = (ISimpleRenderer) ctx.createObject(ISimpleRenderer.class, SimpleRenderer.class);
        // The symbol is created through the context as the chosen class and set on the renderer by
        // reference. The same renderer object is returned cast to IFeatureRenderer.
        renderer.setSymbolByRef((ISymbol) ctx.createObject(ISymbol.class, symbolClass));
        renderer.setLabel(dataset.getName());
        return (IFeatureRenderer) renderer;
    }
}
