package com.tormerel.data.sync.query;

import com.esri.arcgis.geodatabase.ICursor;
import com.esri.arcgis.geodatabase.IQueryFilter;
import com.esri.arcgis.geodatabase.IQueryFilterDefinition;
import com.esri.arcgis.geodatabase.IRow;
import com.esri.arcgis.geodatabase.QueryFilter;
import com.tormerel.data.sync.TableSource;
import com.tormerel.handler.ISoeContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads the rows of a table that meet a where clause, ordered by a field.
 */
public final class TableRowQuery {

    private final TableSource tableSource;
    private final String whereClause;
    private final String orderField;
    /**
     * Set by open; fetchRows reads from it, so open must come first.
     */
    private ICursor cursor;

    /**
     * @param whereClause null for every row
     * @param orderField  null for no order
     */
    public TableRowQuery(TableSource tableSource, String whereClause, String orderField) {
        this.tableSource = tableSource;
        this.whereClause = whereClause;
        this.orderField = orderField;
    }

    public void open(ISoeContext context) {
        IQueryFilter filter = (IQueryFilter) context.createObject(IQueryFilter.class, QueryFilter.class);
        filter.setWhereClause(whereClause);
        // The field goes into the postfix clause as given, e.g. "ORDER BY NAME", so it must be a
        // valid field name of the table.
        if (orderField != null) {
            ((IQueryFilterDefinition) filter).setPostfixClause("ORDER BY " + orderField);
        }
        // A non-recycling cursor (false), so the rows collected by fetchRows stay distinct
        // objects.
        cursor = tableSource.getTable().search(filter, false);
    }

    /**
     * @return the rows not fetched yet
     */
    public Collection fetchRows() {
        // Drains the cursor, so a second call returns an empty list.
        List<IRow> rows = new ArrayList<>();
        for (IRow row = cursor.nextRow(); row != null; row = cursor.nextRow()) {
            rows.add(row);
        }
        return rows;
    }
}
