/*
 * Updates existing features. handle passes the request features to UpdateActionBuilder with a
 * DeleteExpiredAction strategy and executes the built actions in one classSync.executeEdit call.
 * It then reports one successful update result per action, keyed by that action's object id.
 * release runs in finally whether or not the edit succeeded.
 */
package com.tormerel.handler.edit;

import com.tormerel.comm.beans.feat.Array_Of_Edit_Results;
import com.tormerel.comm.beans.feat.Type_Edit_Result;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Edit_Update_Features;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Edit_Update_Features;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.data.sync.edit.EditAction;
import com.tormerel.data.sync.edit.EditStrategy;
import com.tormerel.data.sync.edit.UpdateAction;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.RequestType;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Update feature operation
 */
public final class UpdateFeaturesHandler extends AbstractEditHandler {

    public UpdateFeaturesHandler(Type_Subrequest_Edit_Update_Features subreq_Update_Features, ISoeContext context) {
        super(subreq_Update_Features, context, subreq_Update_Features.getLayer_Info_Remote());
    }

    /**
     * Edit actions descriptions
     */
    private final List<EditAction> actions = new ArrayList<EditAction>();

    @Override
    protected final RequestType getRequestType() {
        return RequestType.EDIT_UPDATE_FEATURES;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Edit_Update_Features();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc param, Type_Subresponse_Ssc subresponse) {
        Type_Subrequest_Edit_Update_Features request = (Type_Subrequest_Edit_Update_Features) param;
        Type_Subresponse_Edit_Update_Features response = (Type_Subresponse_Edit_Update_Features) subresponse;

        getContext().getLog().fine(ELogCategory.HANDLER, "updating features...");
        Array_Of_Edit_Results array_Of_Edit_Results = new Array_Of_Edit_Results();
        try {
    		// The same strategy instance is given to the builder and to executeEdit.
    		EditStrategy editStrategy = new DeleteExpiredAction();

    		actions.addAll(new UpdateActionBuilder(getContext(), layerInfo, classSync, request.getFeatures().getFeatures(), editStrategy).build());
            getContext().getLog().fine(ELogCategory.HANDLER, "preparing edit actions for features, done!");

            getContext().getLog().fine(ELogCategory.HANDLER, "handling edit (update) actions...");
            classSync.executeEdit(editStrategy, actions, getContext());
            getContext().getLog().fine(ELogCategory.HANDLER, "handling edit (update) actions, done!");

            // The list is viewed as List<UpdateAction> through an unchecked double cast, so each
            // element is cast to UpdateAction as it is read. Success is set to true for every
            // action once executeEdit has returned, in the order of the built actions.
            for (UpdateAction action : (List<UpdateAction>) (List<?>) actions) {
                Type_Edit_Result result = new Type_Edit_Result();
                result.setObjectId(action.getObjectId());
                result.setSuccess(true);
                array_Of_Edit_Results.getEdit_Results().add(result);
            }

            response.setUpdateResults(array_Of_Edit_Results);
        } catch (Throwable ex) {
            throw getContext().getUncheckedException(ex, ELogCode.ERROR_EDIT, "failed to update features");
        } finally {
            release();
            getContext().getLog().fine(ELogCategory.HANDLER, "updating features, done!");
        }
    }

}
