// Stand-in for the GIS host: the datasets of a workspace or of a dataset, one at a time.
package com.esri.arcgis.geodatabase;

public interface IEnumDataset {

    /**
     * @return the next dataset, null after the last
     */
    IDataset next();
}
