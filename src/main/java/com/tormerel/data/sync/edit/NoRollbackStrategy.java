/*
 * Runs the actions one by one, each in its own edit operation. operation never throws, so one
 * failure leaves the remaining actions to run.
 */
package com.tormerel.data.sync.edit;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IWorkspaceEdit;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;

import java.util.List;

/**
 * Each action in its own edit operation: one that fails records its error and drops only its own edits;
 * the others' edits are kept.
 */
public final class NoRollbackStrategy implements EditStrategy {

    private boolean editing;

    @Override
    public void preOperation(IClass target, List actions, ISoeContext context) {
        // The flag is set only here, so after operation it still reports true for a non-empty
        // list, and the edits that succeeded are kept.
        editing = !actions.isEmpty();
    }

    @Override
    public boolean requiresEditing() {
        return editing;
    }

    @Override
    public void operation(IWorkspaceEdit workspaceEdit, IClass target, List actions, String datasetName, ISoeContext context) {
        for (EditAction action : (List<EditAction>) actions) {
            workspaceEdit.startEditOperation();
            try {
                action.execute(target, context);
                // Stopping sits inside the try, so a failure while stopping is also recorded and
                // the operation aborted.
                workspaceEdit.stopEditOperation();
            } catch (Exception e) {
                action.getResult().setError(e);
                workspaceEdit.abortEditOperation();
                context.getLog().debug(ELogCategory.MAP, "an edit of %s failed: %s", datasetName, e.getMessage());
            }
        }
    }
}
