// Stand-in for the GIS host: draws features with the symbol of their field values.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IDisplay;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.geodatabase.IFeatureClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniqueValueRenderer implements IUniqueValueRenderer, IFeatureRenderer, Serializable {

    private String[] fields = {};
    private String fieldDelimiter = ",";
    private boolean useDefaultSymbol;
    private ISymbol defaultSymbol;
    private String defaultLabel;
    private final List<String> values = new ArrayList<>();
    private final Map<String, String> labels = new HashMap<>();
    private final Map<String, ISymbol> symbols = new HashMap<>();

    @Override
    public int getFieldCount() {
        return fields.length;
    }

    @Override
    public void setFieldCount(int count) {
        fields = Arrays.copyOf(fields, count);
    }

    @Override
    public String getField(int index) {
        return fields[index];
    }

    @Override
    public void setField(int index, String field) {
        fields[index] = field;
    }

    @Override
    public String getFieldDelimiter() {
        return fieldDelimiter;
    }

    @Override
    public void setFieldDelimiter(String delimiter) {
        fieldDelimiter = delimiter;
    }

    @Override
    public boolean isUseDefaultSymbol() {
        return useDefaultSymbol;
    }

    @Override
    public void setUseDefaultSymbol(boolean use) {
        useDefaultSymbol = use;
    }

    @Override
    public ISymbol getDefaultSymbol() {
        return defaultSymbol;
    }

    @Override
    public void setDefaultSymbol(ISymbol symbol) {
        defaultSymbol = symbol;
    }

    @Override
    public String getDefaultLabel() {
        return defaultLabel;
    }

    @Override
    public void setDefaultLabel(String label) {
        defaultLabel = label;
    }

    @Override
    public void addValue(String value, String label, ISymbol symbol) {
        if (!values.contains(value)) {
            values.add(value);
        }
        labels.put(value, label);
        symbols.put(value, symbol);
    }

    @Override
    public int getValueCount() {
        return values.size();
    }

    @Override
    public String getValue(int index) {
        return values.get(index);
    }

    @Override
    public String getLabel(String value) {
        return labels.get(value);
    }

    @Override
    public ISymbol getSymbol(String value) {
        return symbols.get(value);
    }

    @Override
    public boolean canRender(IFeatureClass featureClass, IDisplay display) {
        for (int i = 0; i < getFieldCount(); i++) {
            if (featureClass.getFields().findField(getField(i)) < 0) {
                return false;
            }
        }
        return true;
    }
}
