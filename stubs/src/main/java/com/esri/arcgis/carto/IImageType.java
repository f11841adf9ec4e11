// Stand-in for the GIS host: the format of an exported map image and how it is returned.
package com.esri.arcgis.carto;

public interface IImageType {

    /**
     * @param returnType 0: as a file in the output directory with its URL, 1: as MIME data
     */
    void setReturnType(int returnType);

    /**
     * @param format 5: PNG with alpha
     */
    void setFormat(int format);
}
