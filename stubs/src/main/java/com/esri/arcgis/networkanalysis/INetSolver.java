// Stand-in for the GIS host: a solver over a network.
package com.esri.arcgis.networkanalysis;

import com.esri.arcgis.geodatabase.INetwork;

public interface INetSolver {

    void setSourceNetworkByRef(INetwork network);

    void setSelectionSetBarriersByRef(ISelectionSetBarriers barriers);
}
