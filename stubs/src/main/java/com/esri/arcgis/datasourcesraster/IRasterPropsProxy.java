// Stand-in for the GIS host: the properties of a raster handed in as an object.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.ISpatialReference;

public class IRasterPropsProxy implements IRasterProps {

    private final IRasterProps props;

    public IRasterPropsProxy(Object raster) {
        this.props = raster instanceof IRasterPropsProxy ? ((IRasterPropsProxy) raster).props : (IRasterProps) raster;
    }

    @Override
    public IEnvelope getExtent() {
        return props.getExtent();
    }

    @Override
    public int getWidth() {
        return props.getWidth();
    }

    @Override
    public int getHeight() {
        return props.getHeight();
    }

    @Override
    public int getPixelType() {
        return props.getPixelType();
    }

    @Override
    public Object getNoDataValue() {
        return props.getNoDataValue();
    }

    @Override
    public ISpatialReference getSpatialReference() {
        return props.getSpatialReference();
    }

    @Override
    public void setSpatialReference(ISpatialReference spatialReference) {
        props.setSpatialReference(spatialReference);
    }

    @Override
    public void setNoDataValue(Object value) {
        props.setNoDataValue(value);
    }
}
