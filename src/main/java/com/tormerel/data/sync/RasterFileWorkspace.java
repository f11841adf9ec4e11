/*
 * Raster file workspace connection. It builds its factory as a RasterWorkspaceFactory through the
 * context, reports the FILE kind, and declares no edit support. It reports itself available
 * without any check, and its editing hook does nothing.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.datasourcesraster.RasterWorkspaceFactory;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceEdit;
import com.esri.arcgis.geodatabase.IWorkspaceFactory;
import com.tormerel.handler.ISoeContext;

public final class RasterFileWorkspace extends WorkspaceConnection2 {

    public RasterFileWorkspace(IWorkspace workspace,
            WorkspaceCredentials credentials) {
        super(workspace, credentials);
    }

    @Override
    protected final IWorkspaceFactory createFactory(ISoeContext context) {
        return (IWorkspaceFactory) context.createObject(
                IWorkspaceFactory.class, RasterWorkspaceFactory.class);
    }

    @Override
    public final WorkspaceKind getType() {
        return WorkspaceKind.FILE;
    }

    @Override
    public final boolean supportsEdit() {
        return false;
    }

    @Override
    public final boolean isAvailable(ISoeContext context) {
        return true;
    }

    /**
     * Left empty, in line with supportsEdit returning false.
     */
    @Override
    protected final void startEditing(IWorkspaceEdit workspaceEdit, boolean withVersioning) {
    }
}
