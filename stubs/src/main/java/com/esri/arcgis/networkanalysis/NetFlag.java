// Stand-in for the GIS host: common part of the junction and edge flags.
package com.esri.arcgis.networkanalysis;

abstract class NetFlag implements INetFlag {

    int featureClassId;
    int objectId;

    @Override
    public void setUserClassID(int featureClassId) {
        this.featureClassId = featureClassId;
    }

    @Override
    public void setUserID(int objectId) {
        this.objectId = objectId;
    }

    /**
     * Features are simple: one element each.
     */
    @Override
    public void setUserSubID(int subId) {
        // the feature's one element
    }
}
