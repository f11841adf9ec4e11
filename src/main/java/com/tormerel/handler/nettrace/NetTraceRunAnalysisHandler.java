/*
 * Handles a net trace run-analysis subrequest by turning it into an AnalysisDescription, running a
 * TraceFlowAnalysis on it and writing the AnalysisResult into the subresponse. createResponse
 * builds the response object that handle later casts and fills. Any RuntimeException from
 * conversion, solving or writing is passed to the context, which turns it into an unchecked
 * exception logged under ERROR_HANDLER.
 */
package com.tormerel.handler.nettrace;

import com.tormerel.comm.beans.ssc.Type_Subrequest_Nettrace_Run_Analysis;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Nettrace_Run_Analysis;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.map.analysis.AnalysisDescription;
import com.tormerel.map.analysis.AnalysisResult;
import com.tormerel.handler.AbstractHandler;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.RequestType;
import com.tormerel.log.ELogCode;

public final class NetTraceRunAnalysisHandler extends AbstractHandler
{
	public NetTraceRunAnalysisHandler(final Type_Subrequest_Nettrace_Run_Analysis request,
			final ISoeContext context)
	{
		super(request, context);
	}

	@Override
	public final RequestType getRequestType()
	{
		return RequestType.NETTRACE_RUN_ANALYSIS;
	}

	@Override
	public final Type_Subresponse_Ssc createResponse()
	{
		return new Type_Subresponse_Nettrace_Run_Analysis();
	}

	@Override
	public final void handle(final Type_Subrequest_Ssc request, final Type_Subresponse_Ssc response)
	{
		// These casts sit outside the try block, so a wrong request or response type throws a
		// plain ClassCastException that the handler does not wrap.
		final Type_Subrequest_Nettrace_Run_Analysis runAnalysisRequest = (Type_Subrequest_Nettrace_Run_Analysis) request;
		final Type_Subresponse_Nettrace_Run_Analysis trackingResponse = (Type_Subresponse_Nettrace_Run_Analysis) response;

		try
		{
			// The converter needs the context as well as the request, so the description may
			// depend on resources the context looks up.
			final AnalysisDescription def = new NettraceRequestConverter(runAnalysisRequest, this.getContext()).toAnalysisDescription();
			final TraceFlowAnalysis runner = new TraceFlowAnalysis(def, this.getContext());

			final AnalysisResult analysisResult = runner.run();
			NettraceResponseWriter.fillResponse(this.getContext(), analysisResult, trackingResponse);
		}
		catch (final RuntimeException ex)
		{
			// The context only builds the exception, so it must be thrown here to leave the
			// method.
			throw this.getContext().getUncheckedException(ex, ELogCode.ERROR_HANDLER,
					"failed to run the net trace analysis");
		}
	}
}
