// Stand-in for the GIS host: a feature layer over a feature class of a drawing.
package com.esri.arcgis.carto;

public class CadFeatureLayer extends FeatureLayer {

    @Override
    public String getDataSourceType() {
        return "CAD Feature Class";
    }
}
