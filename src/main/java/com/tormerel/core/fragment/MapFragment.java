package com.tormerel.core.fragment;

import com.tormerel.comm.beans.ssc.Type_Map_Fragment;

/**
 * A map fragment with the bean it was given as
 */
public abstract class MapFragment implements FragmentLayerLoader {

    /**
     * Null for a fragment built from a layer until it is serialized.
     */
    private Type_Map_Fragment fragment;

    protected MapFragment(Type_Map_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Type_Map_Fragment getFragment() {
        return fragment;
    }

    /**
     * Lets a subclass that starts without a bean store the one it builds.
     */
    protected void setFragment(Type_Map_Fragment fragment) {
        this.fragment = fragment;
    }
}
