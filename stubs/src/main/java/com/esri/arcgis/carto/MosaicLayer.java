// Stand-in for the GIS host: a layer over a mosaic dataset, drawn through its preview layer.
package com.esri.arcgis.carto;

import com.esri.arcgis.datasourcesraster.IMosaicDataset;
import com.esri.arcgis.system.IName;

public class MosaicLayer extends Layer implements IMosaicLayer, ICompositeLayer, IDataLayer {

    private IMosaicDataset dataset;

    @Override
    public void createFromMosaicDataset(IMosaicDataset dataset) {
        this.dataset = dataset;
    }

    /**
     * In this stub a mosaic layer has no sublayers; ArcObjects gives it boundary, footprint and
     * image sublayers.
     */
    @Override
    public ILayer getPreviewLayer() {
        return this;
    }

    @Override
    public IName getDataSourceName() {
        return () -> dataset;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public ILayer getLayer(int index) {
        throw new IndexOutOfBoundsException(index);
    }
}
