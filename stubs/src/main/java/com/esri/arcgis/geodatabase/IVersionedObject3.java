// Stand-in for the GIS host: how a dataset is registered for versioned editing.
package com.esri.arcgis.geodatabase;

public interface IVersionedObject3 {

    /**
     * Fills isRegistered[0] and hasMultipleVersions[0] (a Boolean).
     */
    void getVersionRegistrationInfo(boolean[] isRegistered, Object[] hasMultipleVersions);
}
