/*
 * Runs every action inside a single edit operation. The editing flag both asks for a session
 * beforehand and tells afterwards whether its edits are kept.
 */
package com.tormerel.data.sync.edit;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IWorkspaceEdit;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;

import java.util.List;

/**
 * All or nothing: the actions run in one edit operation; the first that fails records its error, aborts
 * the operation and drops the session's edits.
 */
public final class DeleteExpiredAction implements EditStrategy {

    private boolean editing;

    @Override
    public void preOperation(IClass target, List actions, ISoeContext context) {
        // An empty list needs no session, and requiresEditing then reports false.
        editing = !actions.isEmpty();
    }

    @Override
    public boolean requiresEditing() {
        return editing;
    }

    @Override
    public void operation(IWorkspaceEdit workspaceEdit, IClass target, List actions, String datasetName, ISoeContext context) throws Exception {
        workspaceEdit.startEditOperation();
        for (EditAction action : (List<EditAction>) actions) {
            try {
                action.execute(target, context);
            } catch (Exception e) {
                action.getResult().setError(e);
                // Clearing the flag makes the after-operation query report that the session's
                // edits are to be dropped. Actions after the failing one never run and keep a null
                // error.
                editing = false;
                workspaceEdit.abortEditOperation();
                context.getLog().debug(ELogCategory.MAP, "edit of %s failed, rolling back: %s", datasetName, e.getMessage());
                throw e;
            }
        }
        workspaceEdit.stopEditOperation();
    }
}
