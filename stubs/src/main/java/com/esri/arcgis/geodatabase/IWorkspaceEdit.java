// Stand-in for the GIS host: an edit session on a workspace, made of edit operations.
package com.esri.arcgis.geodatabase;

public interface IWorkspaceEdit {

    void startEditing(boolean withUndoRedo);

    /**
     * Keeps the session's edits when saveEdits, else drops them.
     */
    void stopEditing(boolean saveEdits);

    boolean isBeingEdited();

    void startEditOperation();

    void stopEditOperation();

    /**
     * Drops the edits of the current operation.
     */
    void abortEditOperation();
}
