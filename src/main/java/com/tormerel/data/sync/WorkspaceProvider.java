/*
 * Availability contract extended with access to an IFeatureWorkspace and a flag telling whether
 * edits are supported.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IFeatureWorkspace;
import com.tormerel.handler.ISoeContext;

public interface WorkspaceProvider
        extends
            WorkspaceAvailability {

    public abstract IFeatureWorkspace getFeatureWorkspace(ISoeContext context);

    public abstract boolean supportsEdit();

}
