// Stand-in for the GIS host: a feature class handed in as an object that is part of a geometric network.
package com.esri.arcgis.geodatabase;

public class INetworkClassProxy extends ObjectProxy implements INetworkClass {

    /**
     * @throws ClassCastException when the feature class is not part of a geometric network
     */
    public INetworkClassProxy(Object featureClass) {
        super(featureClass);
        if (!(object instanceof FeatureClass) || ((FeatureClass) object).data().network == null) {
            throw new ClassCastException(object + " is not part of a geometric network");
        }
    }

    @Override
    public IGeometricNetwork getGeometricNetwork() {
        return ((FeatureClass) object).data().network;
    }
}
