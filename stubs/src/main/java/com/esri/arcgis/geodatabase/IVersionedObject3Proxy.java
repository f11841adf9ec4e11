// Stand-in for the GIS host: a dataset that may be registered as versioned handed in as an object.
package com.esri.arcgis.geodatabase;

public class IVersionedObject3Proxy extends ObjectProxy implements IVersionedObject3 {

    public IVersionedObject3Proxy(Object object) {
        super(object);
    }

    @Override
    public void getVersionRegistrationInfo(boolean[] isRegistered, Object[] hasMultipleVersions) {
        ((IVersionedObject3) object).getVersionRegistrationInfo(isRegistered, hasMultipleVersions);
    }
}
