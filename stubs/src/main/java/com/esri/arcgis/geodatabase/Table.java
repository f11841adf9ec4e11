// Stand-in for the GIS host: a table of a workspace, found by the workspace's path and its name.
package com.esri.arcgis.geodatabase;

import java.io.Serializable;

public class Table implements ITable, IClass, IDataset, Serializable {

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

    @Override
    public boolean equals(Object o) {
        return o instanceof Table && ((Table) o).workspacePath.equals(workspacePath) && ((Table) o).name.equalsIgnoreCase(name);
    }

    @Override
    public int hashCode() {
        return workspacePath.hashCode() + name.toLowerCase().hashCode();
    }
}
