// Stand-in for the GIS host: what a map service tells of one of its maps.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IColor;
import com.esri.arcgis.display.RgbColor;

public interface IMapServerInfo {

    IMapLayerInfos getMapLayerInfos();

    default IMapDescription getDefaultMapDescription() {
        return new MapDescription();
    }

    default IColor getBackgroundColor() {
        // Always white here; the host gives the map's own background colour.
        RgbColor color = new RgbColor();
        color.setRGB(MapImage.BACKGROUND);
        return color;
    }
}
