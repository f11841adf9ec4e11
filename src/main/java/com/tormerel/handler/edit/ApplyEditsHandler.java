/*
 * Applies a mixed batch of deletes, creates and updates to one layer and reports one result per
 * action. handle picks an edit strategy from the request's rollback flag and hands it to the
 * delete, create and update builders, which turn the request into EditAction objects collected in
 * the actions field. classSync.executeEdit runs the whole list in one call. Each action's own
 * ActionResult then becomes a Type_Edit_Result, which is sorted into the updates, creates or
 * deletes list of the response by the action's class.
 */
package com.tormerel.handler.edit;

import com.tormerel.comm.beans.esri.Type_Error;
import com.tormerel.comm.beans.feat.Type_Edit_Result;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Apply_Edits;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Apply_Edits;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.data.sync.edit.ActionResult;
import com.tormerel.data.sync.edit.CreateAction;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.data.sync.edit.EditAction;
import com.tormerel.data.sync.edit.EditStrategy;
import com.tormerel.data.sync.edit.NoRollbackStrategy;
import com.tormerel.data.sync.edit.UpdateAction;
import com.tormerel.data.sync.edit.WhereClauseAction;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.RequestType;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit(Apply) features operation
 */

public final class ApplyEditsHandler extends AbstractEditHandler {

    public ApplyEditsHandler(Type_Subrequest_Apply_Edits subreq_Apply_Edits, ISoeContext context) {
        super(subreq_Apply_Edits, context, subreq_Apply_Edits.getLayer_Info_Remote());
    }

    /**
     * Edit actions descriptions
     */
    private final List<EditAction> actions = new ArrayList<EditAction>();

    /**
     * Maps one action outcome to a response entry. Success is true exactly when the ActionResult
     * carries no error, and the object id is set only when one is known. A failed result gets a
     * Type_Error whose description is the error's message. For example, a failed create arrives
     * with oid null, so its entry has success false, no object id and the message text.
     */
    private static Type_Edit_Result buildEditResult(Integer oid, ActionResult actionResult) {
        Type_Edit_Result editResult = new Type_Edit_Result();

        boolean success = actionResult.getError() == null;

        editResult.setSuccess(success);
        if (oid != null) {
            editResult.setObjectId(oid);
        }
        if (!success) {
            Type_Error error = buildError(actionResult.getError().getMessage());
            editResult.setError(error);
        }

        return editResult;
    }

    private static Type_Error buildError(String message) {
        Type_Error error = new Type_Error();
        error.setDescription(message);

        return error;
    }

    @Override
    protected final RequestType getRequestType() {
        return RequestType.APPLY_EDITS;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Apply_Edits();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc param, Type_Subresponse_Ssc subresponse) {
        Type_Subrequest_Apply_Edits request = (Type_Subrequest_Apply_Edits) param;
        Type_Subresponse_Apply_Edits response = (Type_Subresponse_Apply_Edits) subresponse;
        try {
            // Only an explicit false for rollback on failure selects NoRollbackStrategy; true or
            // an absent (null) flag selects DeleteExpiredAction. The same instance is handed to
            // every builder and to executeEdit.
            EditStrategy editStrategy = Boolean.FALSE.equals(request.isRollback_On_Failure()) ? new NoRollbackStrategy() : new DeleteExpiredAction();

            DeleteActionBuilder deleteActionBuilder = new DeleteActionBuilder(getContext(), layerInfo, classSync, editStrategy);
            for (Integer oid : request.getDeletes()) {
                deleteActionBuilder.addObjectId(oid);
            }

            // Delete actions enter the list first, then creates, then updates, and executeEdit
            // receives them in that order.
            actions.addAll(deleteActionBuilder.build());

            actions.addAll(new CreateActionBuilder(getContext(), layerInfo, classSync, request.getCreates(), editStrategy).build());
            actions.addAll(new UpdateActionBuilder(getContext(), layerInfo, classSync, request.getUpdates(), editStrategy).build());

            getContext().getLog().fine(ELogCategory.HANDLER, "handling applying edits...");
            classSync.executeEdit(editStrategy, actions, getContext());
            getContext().getLog().fine(ELogCategory.HANDLER, "handling applying edits, done!");

            // Dispatch goes by action class, not by the request list an entry came from. Actions
            // of any other class are left out of the response, and entries in each response list
            // follow the order of the actions list.
            for (EditAction action : actions) {
                if (action instanceof UpdateAction) {
                    Integer oid = ((UpdateAction) action).getObjectId();
                    Type_Edit_Result editResult = buildEditResult(oid, action.getResult());

                    response.getUpdates().add(editResult);
                } else if (action instanceof CreateAction) {
                    Integer oid = null;
                    // A created id is read only for an error-free action with a non-empty id list,
                    // and only its first id is reported.
                    if (action.getResult().getError() == null) {
                        if (!((CreateAction) action).getObjectIds().isEmpty()) {
                            oid = (Integer) ((CreateAction) action).getObjectIds().get(0);
                        }
                    }
                    Type_Edit_Result editResult = buildEditResult(oid, action.getResult());

                    response.getCreates().add(editResult);
                } else if (action instanceof WhereClauseAction) {
                    Integer oid = ((WhereClauseAction) action).getObjectId();
                    Type_Edit_Result editResult = buildEditResult(oid, action.getResult());

                    response.getDeletes().add(editResult);
                }
            }
        } catch (Exception ex) {
            // Any exception from building, executing or mapping is wrapped as ERROR_EDIT; release
            // in finally runs on both paths.
            throw getContext().getUncheckedException(ex, ELogCode.ERROR_EDIT, "failed to apply edits features");
        } finally {
            release();
            getContext().getLog().fine(ELogCategory.HANDLER, "applying edits, done!");
        }
    }
}
