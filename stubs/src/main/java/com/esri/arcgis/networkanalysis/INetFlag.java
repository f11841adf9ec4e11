// Stand-in for the GIS host: a flag on the network element of a feature.
package com.esri.arcgis.networkanalysis;

public interface INetFlag {

    /**
     * @param featureClassId the feature class id of the feature
     */
    void setUserClassID(int featureClassId);

    /**
     * @param objectId the object id of the feature
     */
    void setUserID(int objectId);

    /**
     * @param subId the element of the feature: 0 for a simple one
     */
    void setUserSubID(int subId);
}
