// Stand-in for the GIS host: draws features with the symbol of the class their field value falls in.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IDisplay;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.geodatabase.IFeatureClass;

import java.io.Serializable;
import java.util.Arrays;

public class ClassBreaksRenderer implements IClassBreaksRenderer, IFeatureRenderer, Serializable {

    private String field;
    private double minimumBreak;
    private double[] breaks = {};
    private String[] labels = {};
    private ISymbol[] symbols = {};

    @Override
    public String getField() {
        return field;
    }

    @Override
    public void setField(String field) {
        this.field = field;
    }

    @Override
    public double getMinimumBreak() {
        return minimumBreak;
    }

    @Override
    public void setMinimumBreak(double value) {
        minimumBreak = value;
    }

    @Override
    public int getBreakCount() {
        return breaks.length;
    }

    @Override
    public void setBreakCount(int count) {
        breaks = Arrays.copyOf(breaks, count);
        labels = Arrays.copyOf(labels, count);
        symbols = Arrays.copyOf(symbols, count);
    }

    @Override
    public double getBreak(int index) {
        return breaks[index];
    }

    @Override
    public void setBreak(int index, double value) {
        breaks[index] = value;
    }

    @Override
    public String getLabel(int index) {
        return labels[index];
    }

    @Override
    public void setLabel(int index, String label) {
        labels[index] = label;
    }

    @Override
    public ISymbol getSymbol(int index) {
        return symbols[index];
    }

    @Override
    public void setSymbol(int index, ISymbol symbol) {
        symbols[index] = symbol;
    }

    @Override
    public boolean canRender(IFeatureClass featureClass, IDisplay display) {
        return featureClass.getFields().findField(getField()) >= 0;
    }
}
