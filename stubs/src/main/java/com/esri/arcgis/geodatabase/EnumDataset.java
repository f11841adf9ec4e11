// Stand-in for the GIS host: datasets handed out in the order of a list.
package com.esri.arcgis.geodatabase;

import java.util.Iterator;
import java.util.List;

public class EnumDataset implements IEnumDataset {

    private final Iterator<? extends IDataset> datasets;

    public EnumDataset(List<? extends IDataset> datasets) {
        this.datasets = datasets.iterator();
    }

    @Override
    public IDataset next() {
        return datasets.hasNext() ? datasets.next() : null;
    }
}
