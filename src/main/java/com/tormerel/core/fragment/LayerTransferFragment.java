/*
 * Opens a layer from the layer file found among the resources of the fragment's data reference.
 * Nothing is held after loading, so release does nothing.
 */
package com.tormerel.core.fragment;

import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerFile;
import com.esri.arcgis.carto.LayerFile;
import com.tormerel.archive.DataSourceFactory;
import com.tormerel.archive.Resource;
import com.tormerel.comm.beans.ssc.Type_Data_Ref;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Layer_Transfer;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

/**
 * A layer given as a layer file in its data (file share, zip or output directory)
 */
public final class LayerTransferFragment extends MapFragment {

    public LayerTransferFragment(Type_Map_Fragment_Layer_Transfer fragment, ISoeContext context) {
        super(fragment);
    }

    /**
     * @return the layer of the first layer file of the data
     */
    @Override
    public ILayer loadLayer(ISoeContext context) {
        Type_Data_Ref ref = ((Type_Map_Fragment_Layer_Transfer) getFragment()).getLayer_Data_Ref();
        for (Object resource : DataSourceFactory.create(ref, context).getResources()) {
            String path = ((Resource) resource).getLocation();
            // The suffix test ignores case, so "A.LYR" matches. Resources without a location are
            // skipped, and the first match wins even when there are several.
            if (path != null && path.toLowerCase().endsWith(".lyr")) {
                ILayerFile file = (ILayerFile) context.createObject(ILayerFile.class, LayerFile.class);
                file.open(path);
                return file.getLayer();
            }
        }
        // Reached only when no resource matched, including when the data has no resources.
        throw context.getUncheckedException(null, ELogCode.ERROR_DATA, "no layer file in the data (data id: %s)", ref.getData_Id());
    }

    @Override
    public void release(ISoeContext context) {
    }
}
