// Stand-in for the GIS host: a query filter; holds its where and postfix clauses.
package com.esri.arcgis.geodatabase;

public class QueryFilter implements IQueryFilter, IQueryFilterDefinition {

    private String whereClause;
    private String postfixClause;

    @Override
    public String getWhereClause() {
        return whereClause;
    }

    @Override
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    @Override
    public String getPostfixClause() {
        return postfixClause;
    }

    @Override
    public void setPostfixClause(String postfixClause) {
        this.postfixClause = postfixClause;
    }
}
