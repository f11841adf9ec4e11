/*
 * Runs one geoprocessing tool per subrequest: the subclass builds the tool in prepareMpk and may
 * already write into the response, GpToolExecutor runs it with this handler's context, the input,
 * validation and execution messages of the result are appended to the response, and a non-null
 * output is passed back to the subclass to set the reference.
 */
package com.tormerel.handler;

import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc_Gp;
import com.tormerel.geoprocessing.GpTool;
import com.tormerel.geoprocessing.GpToolExecutor;
import com.tormerel.geoprocessing.GpToolResult;

/**
 * Base of the handlers that run a geoprocessing tool: the prepared tool runs, its messages go into
 * the subresponse and its output is handed on as the job's reference
 */
@SuppressWarnings("unchecked")
public abstract class GeoprocessingHandler extends AbstractHandler {

    protected GeoprocessingHandler(Type_Subrequest_Ssc request, ISoeContext context) {
        super(request, context);
    }

    protected abstract GpTool prepareMpk(Type_Subrequest_Ssc request, Type_Subresponse_Ssc_Gp response);

    protected abstract void setOutputReference(Object gpOutput, Type_Subrequest_Ssc request, Type_Subresponse_Ssc_Gp response);

    @Override
    protected void handle(Type_Subrequest_Ssc request, Type_Subresponse_Ssc response) {
        // Subclasses must return a Type_Subresponse_Ssc_Gp from createResponse, or this cast
        // throws ClassCastException.
        Type_Subresponse_Ssc_Gp gpResponse = (Type_Subresponse_Ssc_Gp) response;
        GpToolResult result = GpToolExecutor.executeTool(getContext(), prepareMpk(request, gpResponse));
        gpResponse.getInput_Messages().addAll(result.getInputMessages());
        gpResponse.getValidation_Messages().addAll(result.getValidationMessages());
        gpResponse.getExecution_Messages().addAll(result.getExecutionMessages());
        // Without an output the response carries only the messages.
        if (result.getOutput() != null) {
            setOutputReference(result.getOutput(), request, gpResponse);
        }
    }
}
