/*
 * Creates features in one layer. handle turns every request feature into create actions through
 * CreateActionBuilder with a DeleteExpiredAction strategy and runs them in one
 * classSync.executeEdit call. It then reports one add result per action, carrying that action's
 * first object id. Any failure is wrapped as an ERROR_EDIT exception, and release runs in finally
 * on both paths.
 */
package com.tormerel.handler.edit;

import com.tormerel.comm.beans.feat.Array_Of_Edit_Results;
import com.tormerel.comm.beans.feat.Type_Edit_Result;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Edit_Create_Features;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Edit_Create_Features;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.data.sync.edit.CreateAction;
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
 * Create (add) feature operation
 */
public final class CreateFeaturesHandler extends AbstractEditHandler {

    public CreateFeaturesHandler(Type_Subrequest_Edit_Create_Features subreq_Create_Features, ISoeContext context) {
        super(subreq_Create_Features, context, subreq_Create_Features.getLayer_Info_Remote());
    }

    /**
     * Receives the actions built in handle; the result loop treats every element as a
     * CreateAction.
     */
    private final List<EditAction> actions = new ArrayList<EditAction>();

    @Override
    protected final RequestType getRequestType() {
        return RequestType.EDIT_CREATE_FEATURES;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Edit_Create_Features();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc param,
                                 Type_Subresponse_Ssc subresponse) {
        Type_Subrequest_Edit_Create_Features request = (Type_Subrequest_Edit_Create_Features) param;
        Type_Subresponse_Edit_Create_Features response = (Type_Subresponse_Edit_Create_Features) subresponse;

        getContext().getLog().fine(ELogCategory.HANDLER, "creating features...");
        Array_Of_Edit_Results array_Of_Edit_Results = new Array_Of_Edit_Results();
		try
        {
    		// The same strategy instance goes to the builder and to executeEdit.
    		EditStrategy editStrategy = new DeleteExpiredAction();

			actions.addAll(new CreateActionBuilder(getContext(), layerInfo, classSync, request.getFeatures().getFeatures(), editStrategy).build());

			getContext().getLog().fine(ELogCategory.HANDLER, "handling edit (create) actions...");
			classSync.executeEdit(editStrategy, actions, getContext());
			getContext().getLog().fine(ELogCategory.HANDLER, "handling edit (create) actions, done!");

			// The list is viewed as List<CreateAction> through an unchecked double cast, so each
			// element is cast when read. The reported id is the first of the action's ids, and
			// success is set to true for every action once executeEdit has returned. Results
			// follow the order of the built actions.
			for (CreateAction action : (List<CreateAction>) (List<?>) actions) {
				Type_Edit_Result result = new Type_Edit_Result();
				result.setObjectId((Integer) action.getObjectIds().get(0));
				result.setSuccess(true);
				array_Of_Edit_Results.getEdit_Results().add(result);
			}

            response.setAddResults(array_Of_Edit_Results);
        } catch (Exception ex) {
            throw getContext().getUncheckedException(ex, ELogCode.ERROR_EDIT, "failed to create (add) features");
        } finally {
            release();
            getContext().getLog().fine(ELogCategory.HANDLER, "creating features, done!");
            }
    }

}
