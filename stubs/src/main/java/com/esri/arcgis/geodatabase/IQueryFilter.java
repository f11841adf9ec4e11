// Stand-in for the GIS host: which rows a search finds.
package com.esri.arcgis.geodatabase;

public interface IQueryFilter {

    String getWhereClause();

    void setWhereClause(String whereClause);
}
