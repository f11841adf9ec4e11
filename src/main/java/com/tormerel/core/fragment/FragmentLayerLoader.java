package com.tormerel.core.fragment;

import com.esri.arcgis.carto.ILayer;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment;
import com.tormerel.handler.ISoeContext;

/**
 * Gives the layer of a map fragment and frees what loading it took
 */
public interface FragmentLayerLoader {

    /**
     * What this takes, such as files or open objects, lives until release.
     */
    ILayer loadLayer(ISoeContext context);

    Type_Map_Fragment getFragment();

    /**
     * Call once the loaded layer is no longer used.
     */
    void release(ISoeContext context);
}
