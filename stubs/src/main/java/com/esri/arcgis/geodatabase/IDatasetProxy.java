// Stand-in for the GIS host: a dataset handed in as an object.
package com.esri.arcgis.geodatabase;

public class IDatasetProxy implements IDataset {

    private final IDataset dataset;

    public IDatasetProxy(Object dataset) {
        this.dataset = dataset instanceof IDatasetProxy ? ((IDatasetProxy) dataset).dataset : (IDataset) dataset;
    }

    @Override
    public String getName() {
        return dataset.getName();
    }

    @Override
    public IWorkspace getWorkspace() {
        return dataset.getWorkspace();
    }
}
