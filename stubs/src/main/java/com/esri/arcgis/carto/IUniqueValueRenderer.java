// Stand-in for the GIS host: draws features with the symbol of their field values.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.ISymbol;

/**
 * These methods declare no checked exceptions, while ArcObjects' declare IOException and
 * AutomationException.
 */
public interface IUniqueValueRenderer {

    int getFieldCount();

    void setFieldCount(int count);

    String getField(int index);

    void setField(int index, String field);

    String getFieldDelimiter();

    void setFieldDelimiter(String delimiter);

    boolean isUseDefaultSymbol();

    void setUseDefaultSymbol(boolean use);

    ISymbol getDefaultSymbol();

    void setDefaultSymbol(ISymbol symbol);

    String getDefaultLabel();

    void setDefaultLabel(String label);

    void addValue(String value, String label, ISymbol symbol);

    int getValueCount();

    String getValue(int index);

    String getLabel(String value);

    ISymbol getSymbol(String value);
}
