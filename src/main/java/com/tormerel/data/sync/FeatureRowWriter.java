/*
 * Stages converted field values and later applies them to a geodatabase row. setValue checks each
 * value against the source's own FieldDescriptor and stores it. writeRow then copies the staged
 * values onto an IRow, and subclasses read them through getFieldKeys and getValue to fill freshly
 * created buffers. setValue must therefore run before either consumer. Fields whose index lies
 * past the target's field count are logged and skipped rather than treated as errors.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IFields;
import com.esri.arcgis.geodatabase.IRow;
import com.esri.arcgis.geodatabase.IRowBuffer;
import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.interop.NullVariant;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class FeatureRowWriter
        implements
            RowBufferFactory {

    private final AbstractClassSync source;
    /**
     * Maps each FieldDescriptor to its converted value. The LinkedHashMap keeps the order of each
     * field's first setValue. Setting the same field again replaces the value but keeps its
     * position.
     */
    private final Map values;

    FeatureRowWriter(AbstractClassSync source) {
        this.source = source;
        values = new LinkedHashMap();
    }

    protected final AbstractClassSync getSource() {
        return source;
    }

    protected final Set getFieldKeys() {
        return values.keySet();
    }

    protected final Object getValue(FieldDescriptor field) {
        return values.get(field);
    }

    /**
     * A field past the row's field count is logged and skipped. An AutomationException on a
     * non-editable field is logged and ignored. Every other failure is rethrown unchecked through
     * the context, which ends the loop and leaves the remaining fields unset.
     */
    public final void writeRow(ISoeContext context, IRow row) {
        for (Iterator iter = values.entrySet().iterator(); iter.hasNext();) {
            Map.Entry valueEntry = (Map.Entry) iter.next();
            try {
                if (isBeyondBuffer(row, getField(valueEntry))) {
                    context.getLog()
                            .info(ELogCategory.MAP,
                                    "Field %s not found in the feature buffer created from the feature class; its index is greater than count (%d) of the fields in the buffer. This may be a joined field. Will be ignored",
                                    getField(valueEntry).getName(),
                                    getFieldCount(row));
                    continue;
                }
                row.setValue(getField(valueEntry).getIndex(),
                        valueEntry.getValue());
            } catch (AutomationException e) {
                if (!getField(valueEntry).isEditable()) {
                    context.getLog().info(
                            ELogCategory.MAP,
                            "Value %s of the non-editable field %s can not be set. Will be ignored",
                            valueEntry.getValue(),
                            getField(valueEntry).getName());
                } else {
                    throwSetError(context, valueEntry, e);
                }
            } catch (Exception e) {
                throwSetError(context, valueEntry, e);
            }
        }

    }

    private static FieldDescriptor getField(Map.Entry entry) {
        return (FieldDescriptor) entry.getKey();
    }

    /**
     * Always ends in a throw, giving a message such as "Setting value 5 for the field NAME
     * failed".
     */
    private static void throwSetError(ISoeContext context,
            java.util.Map.Entry valueEntry, Exception e) {
        throw context.getUncheckedException(
                e,
                ELogCode.ERROR_EDIT,
                (new StringBuilder("Setting value ")).append(
                        valueEntry.getValue()).append(" for the field ")
                        .append(getField(valueEntry).getName())
                        .append(" failed").toString());
    }

    /**
     * Checks run in a fixed order: a null field, a field the source does not own, a null value for
     * a non-nullable field, and finally a value the field type cannot convert. Only after all of
     * them pass is the value staged.
     */
    public final void setValue(FieldDescriptor fieldFC, Object value,
            ISoeContext context) {
        if (fieldFC == null)
            throw context
                    .getUncheckedException(
                            null,
                            ELogCode.ERROR_EDIT,
                            "can not update field due to missing field argument (fieldFC: null, value: %s)",
                            String.valueOf(value));
        FieldDescriptor fieldArg;
        // The identity comparison means the descriptor must be the very instance that
        // source.findField returns for that name. A descriptor with the same name taken from
        // another source is rejected.
        if ((fieldArg = source.findField(fieldFC.getName())) == null
                || fieldArg != fieldFC)
            throw context
                    .getUncheckedException(
                            null,
                            ELogCode.ERROR_EDIT,
                            "can not update field due to invalid field argument (fieldFC: %s, fieldARG: %s)",
                            String.valueOf(fieldFC),
                            String.valueOf(fieldArg));
        Object fieldValue;
        if (value == null) {
            if (!fieldArg.isNullable())
                throw context.getUncheckedException(
                        null,
                        ELogCode.ERROR_EDIT,
                        "could not set null value to non-nullable field (name: %s)",
                        fieldArg.getName());
            // Null is stored as NullVariant.TYPE, so row.setValue receives a variant null instead
            // of a Java null.
            fieldValue = NullVariant.TYPE;
        } else {
            // The field type converts the value; a null result means the type rejected it, which
            // the next check turns into an error.
            fieldValue = fieldArg.getType().toFieldValue(value, context);
        }
        if (fieldValue == null)
            throw context.getUncheckedException(null, ELogCode.ERROR_EDIT,
                    "could not validate field value (fieldType: %s, value: %s)",
                    fieldArg.getType(),
                    String.valueOf(value));
        values.put(fieldArg, fieldValue);
    }

    /**
     * Indices are zero-based, so a field at index 7 in a buffer of 7 fields (indices 0 to 6)
     * counts as beyond the buffer.
     */
    protected static boolean isBeyondBuffer(IRowBuffer rowBuffer,
            FieldDescriptor field) {
        if (field.getIndex() >= getFieldCount(rowBuffer))
            return true;
        return false;
    }

    protected static int getFieldCount(IRowBuffer rowBuffer) {
        IFields fields = rowBuffer.getFields();
        return fields.getFieldCount();
    }

}
