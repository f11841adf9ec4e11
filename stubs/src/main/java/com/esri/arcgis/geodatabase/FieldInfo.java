// Stand-in for the GIS host: how a layer shows one field (visible, number format).
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.INumberFormat;

import java.io.Serializable;

public class FieldInfo implements IFieldInfo, Serializable {

    private boolean visible = true;
    private INumberFormat numberFormat;

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public INumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(INumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }
}
