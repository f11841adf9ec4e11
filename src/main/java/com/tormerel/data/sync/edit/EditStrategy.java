package com.tormerel.data.sync.edit;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IWorkspaceEdit;
import com.tormerel.handler.ISoeContext;

import java.util.List;

/**
 * Runs a list of edit actions in an edit session and tells whether the session's edits are kept.
 */
public interface EditStrategy {

    /**
     * Called before requiresEditing, whose answer may depend on what this records about the
     * actions.
     */
    void preOperation(IClass target, List actions, ISoeContext context);

    /**
     * Asked before the operation, whether a session is needed, and after it, whether its edits are kept.
     */
    boolean requiresEditing();

    /**
     * Runs inside a started edit session. A failure may be recorded on the action's result instead
     * of being thrown.
     */
    void operation(IWorkspaceEdit workspaceEdit, IClass target, List actions, String datasetName, ISoeContext context) throws Exception;
}
