/*
 * Inserts through one buffered insert cursor per execute call, and exposes the returned object ids
 * as a growing list that callers share.
 */
package com.tormerel.data.sync.edit;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.ICursor;
import com.esri.arcgis.geodatabase.ITable;
import com.tormerel.data.sync.RowBufferFactory;
import com.tormerel.handler.ISoeContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserts one row per row buffer factory and collects the new rows' object ids in their order.
 */
public class CreateAction extends EditAction {

    private final List<? extends RowBufferFactory> rows;
    private final List<Integer> objectIds = new ArrayList<>();

    public CreateAction(List<? extends RowBufferFactory> rows) {
        this.rows = rows;
    }

    public final List getObjectIds() {
        return objectIds;
    }

    @Override
    protected final void execute(IClass target, ISoeContext context) {
        // With buffering on, rows may be held until the flush below. If building a buffer or
        // inserting fails, execution leaves before flushing, and the ids already added stay in the
        // list.
        ICursor cursor = ((ITable) target).insert(true);
        for (RowBufferFactory row : rows) {
            objectIds.add(((Number) cursor.insertRow(row.createRowBuffer(target, context))).intValue());
        }
        cursor.flush();
    }
}
