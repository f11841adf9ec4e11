// Stand-in for the GIS host: draws features with the symbol of the class their field value falls in.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.ISymbol;

public interface IClassBreaksRenderer {

    String getField();

    void setField(String field);

    double getMinimumBreak();

    void setMinimumBreak(double value);

    int getBreakCount();

    void setBreakCount(int count);

    /**
     * @return the upper bound of class index
     */
    double getBreak(int index);

    void setBreak(int index, double value);

    String getLabel(int index);

    void setLabel(int index, String label);

    ISymbol getSymbol(int index);

    void setSymbol(int index, ISymbol symbol);
}
