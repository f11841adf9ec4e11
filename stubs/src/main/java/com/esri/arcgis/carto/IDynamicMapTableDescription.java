// Stand-in for the GIS host: a layer description drawn from a data source of its own.
package com.esri.arcgis.carto;

public interface IDynamicMapTableDescription {

    /**
     * @return the data drawn, null for the data of the map service's layer
     */
    Object esri_getSource();

    void setSourceByRef(Object source);
}
