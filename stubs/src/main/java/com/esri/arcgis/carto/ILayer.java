// Stand-in for the GIS host: a layer of a map.
package com.esri.arcgis.carto;

public interface ILayer {

    String getName();

    void setName(String name);

    boolean isVisible();

    void setVisible(boolean visible);

    double getMinimumScale();

    void setMinimumScale(double scale);

    double getMaximumScale();

    void setMaximumScale(double scale);
}
