// Stand-in for the GIS host: a dataset handed in as an object.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.IName;

public class IDatasetProxy extends ObjectProxy implements IDataset {

    public IDatasetProxy(Object dataset) {
        super(dataset);
    }

    @Override
    public String getName() {
        return ((IDataset) object).getName();
    }

    @Override
    public IWorkspace getWorkspace() {
        return ((IDataset) object).getWorkspace();
    }

    @Override
    public IName getFullName() {
        return ((IDataset) object).getFullName();
    }

    @Override
    public IEnumDataset getSubsets() {
        return ((IDataset) object).getSubsets();
    }
}
