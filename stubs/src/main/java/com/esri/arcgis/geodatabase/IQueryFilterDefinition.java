// Stand-in for the GIS host: the clause after the where clause of a search (ORDER BY).
package com.esri.arcgis.geodatabase;

public interface IQueryFilterDefinition {

    String getPostfixClause();

    void setPostfixClause(String postfixClause);
}
