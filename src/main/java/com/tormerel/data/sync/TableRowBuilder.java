/*
 * Table variant of FeatureRowWriter. createRowBuffer builds a fresh buffer from the table and
 * copies the staged values into it in the order they were set. Fields whose index lies past the
 * buffer's field count are logged and skipped.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IRowBuffer;
import com.esri.arcgis.geodatabase.ITable;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;

import java.util.Iterator;

public final class TableRowBuilder
        extends
            FeatureRowWriter
        implements
            TableRowBufferFactory {

    TableRowBuilder(TableSource tableSource) {
        super(tableSource);
    }

    @Override
    public final IRowBuffer createRowBuffer(IClass rowSource,
            ISoeContext context) {
        // rowSource must also implement ITable, or this cast throws ClassCastException.
        ITable table = (ITable) rowSource;
        IRowBuffer rowBuffer = table.createRowBuffer();
        for (Iterator iterator = getFieldKeys().iterator(); iterator
                .hasNext();) {
            FieldDescriptor field = (FieldDescriptor) iterator.next();
            if (isBeyondBuffer(rowBuffer, field)) {
                context.getLog()
                        .info(
                                ELogCategory.MAP,
                                "Field %s not found in the row buffer created from the table; its index is greater than count (%d) of the fields in the buffer. This may be a joined field. Will be ignored",
                                field.getName(),
                                getFieldCount(rowBuffer));
            } else {
                Object value = getValue(field);
                // Unlike writeRow, failures from setValue are not caught here and propagate to the
                // caller.
                rowBuffer.setValue(field.getIndex(), value);
            }
        }

        return rowBuffer;
    }
}
