/*
 * Updates rows in place. It searches the target with a query filter built from the where clause,
 * writes the builder's values into each returned row and stores it.
 */
package com.tormerel.data.sync.edit.query;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.ICursor;
import com.esri.arcgis.geodatabase.IQueryFilter;
import com.esri.arcgis.geodatabase.IRow;
import com.esri.arcgis.geodatabase.ITable;
import com.esri.arcgis.geodatabase.QueryFilter;
import com.tormerel.data.sync.TableRowBuilder;
import com.tormerel.data.sync.edit.EditAction;
import com.tormerel.handler.ISoeContext;

/**
 * Writes the values of a row builder into every row that meets a where clause.
 */
public final class WhereClauseQuery extends EditAction {

    private final TableRowBuilder rowBuilder;
    private final String whereClause;

    public WhereClauseQuery(TableRowBuilder rowBuilder, String whereClause) {
        this.rowBuilder = rowBuilder;
        this.whereClause = whereClause;
    }

    @Override
    protected void execute(IClass target, ISoeContext context) {
        IQueryFilter filter = (IQueryFilter) context.createObject(IQueryFilter.class, QueryFilter.class);
        filter.setWhereClause(whereClause);
        // Recycling is off, so each nextRow yields its own row object. The loop ends when nextRow
        // returns null, and a clause that matches nothing stores no row.
        ICursor cursor = ((ITable) target).search(filter, false);
        for (IRow row = cursor.nextRow(); row != null; row = cursor.nextRow()) {
            rowBuilder.writeRow(context, row);
            row.store();
        }
    }
}
