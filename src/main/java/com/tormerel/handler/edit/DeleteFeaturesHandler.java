/*
 * Deletes features by object id. handle feeds each requested id to a DeleteActionBuilder, builds
 * the delete actions and runs them in one classSync.executeEdit call with a DeleteExpiredAction
 * strategy. The results are one success entry per requested id, in request order, attached to the
 * response only after the edit returns.
 */
package com.tormerel.handler.edit;

import com.tormerel.comm.beans.feat.Array_Of_Edit_Results;
import com.tormerel.comm.beans.feat.Type_Edit_Result;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Edit_Delete_Features;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Edit_Delete_Features;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.data.sync.edit.EditAction;
import com.tormerel.data.sync.edit.EditStrategy;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.RequestType;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under RequestType.EDIT_DELETE_FEATURES; it answers with a
 * Type_Subresponse_Edit_Delete_Features.
 */
public final class DeleteFeaturesHandler extends AbstractEditHandler {

    public DeleteFeaturesHandler(Type_Subrequest_Edit_Delete_Features subreq_Delete_Features, ISoeContext context) {
        super(subreq_Delete_Features, context, subreq_Delete_Features.getLayer_Info_Remote());
    }

    private final List<EditAction> actions = new ArrayList<EditAction>();

    @Override
    protected final RequestType getRequestType() {
        return RequestType.EDIT_DELETE_FEATURES;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Edit_Delete_Features();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc param, Type_Subresponse_Ssc subresponse) {
        Type_Subrequest_Edit_Delete_Features request = (Type_Subrequest_Edit_Delete_Features) param;
        Type_Subresponse_Edit_Delete_Features response = (Type_Subresponse_Edit_Delete_Features) subresponse;

    	getContext().getLog().fine(ELogCategory.HANDLER, "deleting features...");
        Array_Of_Edit_Results array_Of_Edit_Results = new Array_Of_Edit_Results();
		try
        {
    		EditStrategy editStrategy = new DeleteExpiredAction();

            DeleteActionBuilder deleteActionBuilder = new DeleteActionBuilder(getContext(), layerInfo, classSync, editStrategy);

            // Each result is created from the requested id before any delete runs, so it reflects
            // the request rather than an action outcome. A repeated id gets one entry per
            // occurrence.
            for (Integer oid : request.getObjectIds()) {
                deleteActionBuilder.addObjectId(oid);

                Type_Edit_Result result = new Type_Edit_Result();
                result.setObjectId(oid);
                result.setSuccess(true);
                array_Of_Edit_Results.getEdit_Results().add(result);
            }

            actions.addAll(deleteActionBuilder.build());

			getContext().getLog().fine(ELogCategory.HANDLER, "handling edit (delete) actions...");
			// If this call throws, the catch rethrows and setDeleteResults below is skipped, so no
			// results are attached.
			classSync.executeEdit(editStrategy, actions, getContext());
			getContext().getLog().fine(ELogCategory.HANDLER, "handling edit (delete) actions, done!");

			response.setDeleteResults(array_Of_Edit_Results);
        } catch (Exception ex) {
            // Any failure, including one raised by the builder, becomes an ERROR_EDIT exception,
            // and release in finally runs either way.
            throw getContext().getUncheckedException(ex, ELogCode.ERROR_EDIT, "failed to delete features");
        } finally {
            release();
            getContext().getLog().fine(ELogCategory.HANDLER, "deleting features, done!");
        }
    }

}
