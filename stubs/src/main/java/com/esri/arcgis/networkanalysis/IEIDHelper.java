// Stand-in for the GIS host: finds what network elements belong to.
package com.esri.arcgis.networkanalysis;

import com.esri.arcgis.geodatabase.IEnumNetEID;
import com.esri.arcgis.geodatabase.IGeometricNetwork;

public interface IEIDHelper {

    void setGeometricNetworkByRef(IGeometricNetwork network);

    void setReturnFeatures(boolean returnFeatures);

    void setReturnGeometries(boolean returnGeometries);

    IEnumEIDInfo createEnumEIDInfo(IEnumNetEID eids);
}
