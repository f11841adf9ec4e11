/*
 * Bundles a layer's renderer, label classes, transparency and two flags. The flags are Boolean, so
 * they start as null, but their setters take boolean, so once set they cannot go back to null.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * How a layer draws; null values leave the layer's own settings
 */
public class Type_Drawing_Info {

    private Boolean scaleSymbols;
    private Boolean showLabels;
    @Getter
    private final List<Type_Labelling_Info> labelingInfos = new ArrayList<>();
    @Getter
    @Setter
    private Type_Renderer renderer;
    @Getter
    @Setter
    private Double transparency;

    /**
     * Returns null when no setter has run; unboxing that into a boolean throws a
     * NullPointerException.
     */
    public Boolean isScaleSymbols() {
        return scaleSymbols;
    }

    public void setScaleSymbols(boolean scaleSymbols) {
        this.scaleSymbols = scaleSymbols;
    }

    public Boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }
}
