// Stand-in for the GIS host: a named dataset of a workspace.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.IName;

public interface IDataset {

    String getName();

    IWorkspace getWorkspace();

    IName getFullName();

    default IEnumDataset getSubsets() {
        return new EnumDataset(java.util.List.of());
    }
}
