package com.tormerel.data.sync.edit;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IQueryFilter;
import com.esri.arcgis.geodatabase.ITable;
import com.esri.arcgis.geodatabase.QueryFilter;
import com.tormerel.handler.ISoeContext;

/**
 * Deletes the rows that meet a where clause.
 */
public final class WhereClauseAction extends EditAction {

    private final String whereClause;
    /**
     * Kept only for callers to read; execute deletes by the clause alone.
     */
    private final Integer objectId;

    /**
     * @param objectId the object id the clause selects, null when it selects by other fields
     */
    public WhereClauseAction(String whereClause, Integer objectId) {
        this.whereClause = whereClause;
        this.objectId = objectId;
    }

    public Integer getObjectId() {
        return objectId;
    }

    @Override
    protected void execute(IClass target, ISoeContext context) {
        IQueryFilter filter = (IQueryFilter) context.createObject(IQueryFilter.class, QueryFilter.class);
        // Every row meeting the clause is deleted, so a clause matching many rows deletes them all
        // in one call.
        filter.setWhereClause(whereClause);
        ((ITable) target).deleteSearchedRows(filter);
    }
}
