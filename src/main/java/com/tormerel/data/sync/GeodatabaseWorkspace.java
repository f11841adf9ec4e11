package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceEdit;
import com.esri.arcgis.geodatabase.IWorkspaceFactory;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.SoeSonarSootherUtil;

/**
 * Connection to an editable geodatabase (enterprise, file or personal), opened by the workspace factory
 * of its kind.
 */
final class GeodatabaseWorkspace extends WorkspaceConnection2 {

    /**
     * createConnection passes only SDE, FGDB or PGDB here, with the factory class of that kind.
     */
    private final WorkspaceKind kind;
    private final Class<?> factoryClass;

    GeodatabaseWorkspace(IWorkspace workspace, WorkspaceCredentials credentials, WorkspaceKind kind, Class<?> factoryClass) {
        super(workspace, credentials);
        this.kind = kind;
        this.factoryClass = factoryClass;
    }

    @Override
    protected IWorkspaceFactory createFactory(ISoeContext context) {
        // Each kind opens through its own factory, made through the context from the class given
        // at construction.
        return (IWorkspaceFactory) context.createObject(IWorkspaceFactory.class, factoryClass);
    }

    @Override
    public WorkspaceKind getType() {
        return kind;
    }

    @Override
    public boolean supportsEdit() {
        return true;
    }

    /**
     * Available when the workspace opens.
     */
    @Override
    public boolean isAvailable(ISoeContext context) {
        // Any runtime failure while opening counts as unavailable: the exception goes to
        // forgetException and false is returned instead of propagating.
        try {
            return getFeatureWorkspace(context) != null;
        } catch (RuntimeException e) {
            SoeSonarSootherUtil.forgetException(e);
            return false;
        }
    }

    /**
     * Data registered as versioned is edited in a session with undo and redo.
     */
    @Override
    protected void startEditing(IWorkspaceEdit workspaceEdit, boolean withVersioning) {
        // withVersioning is passed straight to the session.
        workspaceEdit.startEditing(withVersioning);
    }
}
