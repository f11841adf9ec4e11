// Stand-in for the GIS host: the extent, size, pixel type, no data and spatial reference of a raster.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.ISpatialReference;

public interface IRasterProps {

    IEnvelope getExtent();

    int getWidth();

    int getHeight();

    /**
     * @return U8 3, S8 4, U16 5, S16 6, S32 8, F32 9, F64 10
     */
    int getPixelType();

    /**
     * @return the no-data value of each band (double[]), null when none is set
     */
    Object getNoDataValue();

    ISpatialReference getSpatialReference();

    /**
     * Presents the raster in the spatial reference
     */
    void setSpatialReference(ISpatialReference spatialReference);

    /**
     * No-data values are read from the .aux.xml; only a band keeps the value set.
     */
    default void setNoDataValue(Object value) {
    }
}
