// Stand-in for the GIS host: common part of the layers: name, visibility, scale range, effects and description.
package com.esri.arcgis.carto;

import java.io.Serializable;

abstract class Layer implements ILayer, ILayerEffects, ILayerGeneralProperties, Serializable {

    private String name;
    private boolean visible = true;
    private double minimumScale;
    private double maximumScale;
    private short brightness;
    private short contrast;
    private short transparency;
    private String description;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public double getMinimumScale() {
        return minimumScale;
    }

    @Override
    public void setMinimumScale(double scale) {
        minimumScale = scale;
    }

    @Override
    public double getMaximumScale() {
        return maximumScale;
    }

    @Override
    public void setMaximumScale(double scale) {
        maximumScale = scale;
    }

    @Override
    public short getBrightness() {
        return brightness;
    }

    @Override
    public void setBrightness(short value) {
        brightness = value;
    }

    @Override
    public short getContrast() {
        return contrast;
    }

    @Override
    public void setContrast(short value) {
        contrast = value;
    }

    @Override
    public short getTransparency() {
        return transparency;
    }

    @Override
    public void setTransparency(short value) {
        transparency = value;
    }

    @Override
    public String getLayerDescription() {
        return description;
    }

    @Override
    public void setLayerDescription(String description) {
        this.description = description;
    }
}
