// Stand-in for the GIS host: a workspace that is edited handed in as an object.
package com.esri.arcgis.geodatabase;

public class IWorkspaceEditProxy extends ObjectProxy implements IWorkspaceEdit {

    public IWorkspaceEditProxy(Object object) {
        super(object);
    }

    private IWorkspaceEdit edit() {
        return (IWorkspaceEdit) object;
    }

    @Override
    public void startEditing(boolean withUndoRedo) {
        edit().startEditing(withUndoRedo);
    }

    @Override
    public void stopEditing(boolean saveEdits) {
        edit().stopEditing(saveEdits);
    }

    @Override
    public boolean isBeingEdited() {
        return edit().isBeingEdited();
    }

    @Override
    public void startEditOperation() {
        edit().startEditOperation();
    }

    @Override
    public void stopEditOperation() {
        edit().stopEditOperation();
    }

    @Override
    public void abortEditOperation() {
        edit().abortEditOperation();
    }
}
