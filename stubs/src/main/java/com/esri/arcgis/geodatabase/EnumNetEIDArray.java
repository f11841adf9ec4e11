// Stand-in for the GIS host: an enumeration of network elements of one kind over a list of EIDs.
package com.esri.arcgis.geodatabase;

import java.util.ArrayList;
import java.util.List;

public class EnumNetEIDArray implements IEnumNetEID {

    private final int elementType;
    private final List<Integer> eids = new ArrayList<>();
    private int next;

    /**
     * An empty enumeration.
     */
    public EnumNetEIDArray() {
        this(esriElementType.esriETJunction);
    }

    /**
     * @param elementType an esriElementType
     */
    public EnumNetEIDArray(int elementType) {
        this.elementType = elementType;
    }

    public void add(int eid) {
        eids.add(eid);
    }

    @Override
    public int getElementType() {
        return elementType;
    }

    @Override
    public int next() {
        return next < eids.size() ? eids.get(next++) : 0;
    }

    @Override
    public void reset() {
        next = 0;
    }
}
