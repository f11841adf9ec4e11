// Stand-in for the GIS host: a cursor over the rows a search found, or inserting into its table.
package com.esri.arcgis.geodatabase;

import java.util.Iterator;

final class Cursor implements ICursor {

    private final Table table;
    private final Iterator<? extends IRow> rows;

    Cursor(Table table, Iterator<? extends IRow> rows) {
        this.table = table;
        this.rows = rows;
    }

    @Override
    public IRow nextRow() {
        return rows.hasNext() ? rows.next() : null;
    }

    @Override
    public Object insertRow(IRowBuffer buffer) {
        return table.insertRow(((Row) buffer).values());
    }

    @Override
    public void flush() {
        // rows are inserted at once
    }
}
