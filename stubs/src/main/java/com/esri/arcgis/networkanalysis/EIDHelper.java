// Stand-in for the GIS host: finds the features of network elements.
package com.esri.arcgis.networkanalysis;

import com.esri.arcgis.geodatabase.IEnumNetEID;
import com.esri.arcgis.geodatabase.IFeature;
import com.esri.arcgis.geodatabase.IGeometricNetwork;
import com.esri.arcgis.geodatabase.UtilityNetwork;

import java.util.ArrayList;
import java.util.List;

public class EIDHelper implements IEIDHelper {

    private IGeometricNetwork geometricNetwork;
    private boolean returnFeatures;

    @Override
    public void setGeometricNetworkByRef(IGeometricNetwork network) {
        this.geometricNetwork = network;
    }

    @Override
    public void setReturnFeatures(boolean returnFeatures) {
        this.returnFeatures = returnFeatures;
    }

    /**
     * An EID info hands out no geometry.
     */
    @Override
    public void setReturnGeometries(boolean returnGeometries) {
        // only features are handed out
    }

    @Override
    public IEnumEIDInfo createEnumEIDInfo(IEnumNetEID eids) {
        UtilityNetwork network = (UtilityNetwork) geometricNetwork.getNetwork();
        List<IEIDInfo> infos = new ArrayList<>();
        eids.reset();
        for (int eid = eids.next(); eid != 0; eid = eids.next()) {
            IFeature feature = returnFeatures ? network.getFeature(eids.getElementType(), eid) : null;
            infos.add(() -> feature);
        }
        return new IEnumEIDInfo() {
            private int next;

            @Override
            public void reset() {
                next = 0;
            }

            @Override
            public IEIDInfo next() {
                return next < infos.size() ? infos.get(next++) : null;
            }
        };
    }
}
