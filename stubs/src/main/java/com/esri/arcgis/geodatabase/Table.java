// Stand-in for the GIS host: a table of a workspace, found by the workspace's path and its name.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.system.IName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Table implements ITable, IClass, IDataset, IVersionedObject3, Serializable {

    private final String workspacePath;
    private final String name;

    Table(String workspacePath, String name) {
        this.workspacePath = workspacePath;
        this.name = name;
    }

    final TableData data() {
        return Workspace.at(workspacePath).data(name);
    }

    @Override
    public IFields getFields() {
        return data().fields;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IWorkspace getWorkspace() {
        return Workspace.at(workspacePath);
    }

    /**
     * @return a name that opens this table
     */
    @Override
    public IName getFullName() {
        return () -> this;
    }

    /**
     * Tables are not registered as versioned.
     */
    @Override
    public void getVersionRegistrationInfo(boolean[] isRegistered, Object[] hasMultipleVersions) {
        // Every table reports that it is neither registered as versioned nor has multiple
        // versions, whatever its workspace holds, whereas the host reports each dataset's actual
        // registration.
        isRegistered[0] = false;
        hasMultipleVersions[0] = Boolean.FALSE;
    }

    @Override
    public IRowBuffer createRowBuffer() {
        IFields fields = getFields();
        Object[] values = new Object[fields.getFieldCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = fields.getField(i).getDefaultValue();
        }
        return new Row(this, -1, values);
    }

    @Override
    public IRow getRow(int objectId) {
        Object[] values = data().rows.get(objectId);
        if (values == null) {
            throw new AutomationException("no row " + objectId + " in " + name);
        }
        return new Row(this, objectId, values.clone());
    }

    @Override
    public ICursor search(IQueryFilter filter, boolean recycling) {
        TableData data = data();
        Predicate<Object[]> where = WhereClause.parse(filter == null ? null : filter.getWhereClause(), data.fields);
        String postfix = filter instanceof IQueryFilterDefinition ? ((IQueryFilterDefinition) filter).getPostfixClause() : null;
        List<Row> found = new ArrayList<>();
        for (Map.Entry<Integer, Object[]> row : data.rows.entrySet()) {
            if (where.test(row.getValue())) {
                // Each found row is its own copy of the stored values, even when recycling is
                // true, whereas the host's recycling cursor hands back one reused row object.
                found.add(new Row(this, row.getKey(), row.getValue().clone()));
            }
        }
        found.sort(Comparator.comparing(Row::values, WhereClause.order(postfix, data.fields)));
        return new Cursor(this, found.iterator());
    }

    @Override
    public ICursor insert(boolean useBuffering) {
        return new Cursor(this, Collections.emptyIterator());
    }

    @Override
    public void deleteSearchedRows(IQueryFilter filter) {
        TableData data = data();
        data.rows.values().removeIf(WhereClause.parse(filter == null ? null : filter.getWhereClause(), data.fields));
    }

    /**
     * @return the object id of the new row
     */
    final int insertRow(Object[] values) {
        TableData data = data();
        Object[] stored = values.clone();
        int objectId = data.nextObjectId;
        for (int i = 0; i < stored.length; i++) {
            if (data.fields.getField(i).getType() == esriFieldType.esriFieldTypeOID) {
                stored[i] = objectId;
            }
        }
        check(data.fields, stored);
        data.nextObjectId++;
        data.rows.put(objectId, stored);
        return objectId;
    }

    final void store(int objectId, Object[] values) {
        TableData data = data();
        if (!data.rows.containsKey(objectId)) {
            throw new AutomationException("no row " + objectId + " in " + name);
        }
        check(data.fields, values);
        data.rows.put(objectId, values.clone());
    }

    final void delete(int objectId) {
        data().rows.remove(objectId);
    }

    private static void check(IFields fields, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null && !fields.getField(i).isNullable()) {
                throw new AutomationException("field " + fields.getField(i).getName() + " must have a value");
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Table && ((Table) o).workspacePath.equals(workspacePath) && ((Table) o).name.equalsIgnoreCase(name);
    }

    @Override
    public int hashCode() {
        return workspacePath.hashCode() + name.toLowerCase().hashCode();
    }
}
