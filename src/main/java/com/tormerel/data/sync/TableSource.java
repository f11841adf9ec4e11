/*
 * Wraps an ITable as an AbstractClassSync, passing null for two of the superclass arguments. It
 * reopens its class by dataset name through the workspace connection's getTable, and hands out
 * TableRowBuilder instances that stage values against this source.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.ITable;
import com.tormerel.handler.ISoeContext;

import java.util.List;

public final class TableSource
        extends
            AbstractClassSync
        implements
            TableRowListWriter {

    private final ITable table;

    public TableSource(ITable table, ISoeContext context) {
        super((IClass) table, null, null, context);
        this.table = table;
    }

    /**
     * Returns a new builder on each call, so staged values are never shared between builders.
     */
    public final TableRowBuilder getRowBuilder() {
        return new TableRowBuilder(this);
    }

    @Override
    protected final IClass openClass(ISoeContext context) {
        return (IClass) getWorkspaceConnection().getTable(getDatasetName(),
                context);
    }

    @Override
    public final void writeRows(List list, ISoeContext context) {
    }

    public final ITable getTable() {
        return table;
    }
}
