// Stand-in for the GIS host: copies objects.
package com.esri.arcgis.system;

public interface IObjectCopy {

    /**
     * @return a deep copy
     */
    Object copy(Object object);
}
