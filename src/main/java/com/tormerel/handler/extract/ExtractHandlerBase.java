package com.tormerel.handler.extract;

import com.tormerel.comm.beans.extract.ERROR;
import com.tormerel.comm.beans.extract.REQ;
import com.tormerel.comm.beans.extract.RES;
import com.tormerel.comm.beans.ssc.Type_Error_Woext;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.xml.ENamespace;
import com.tormerel.handler.AbstractHandler;
import com.tormerel.handler.ESoeProperty;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ILog;

import java.io.IOException;

/**
 * Base of the handlers that pass a job on to the extract service (EXTRACTHOST, EXTRACTPORT).
 * The subresponse is given to the constructor.
 */
public abstract class ExtractHandlerBase extends AbstractHandler {

    private final Type_Subresponse_Ssc response;

    protected ExtractHandlerBase(Type_Subrequest_Ssc request, Type_Subresponse_Ssc response, ISoeContext context) {
        super(request, context);
        this.response = response;
    }

    /**
     * Lets the handler fill the subresponse given to the constructor.
     */
    @Override
    public Type_Subresponse_Ssc run() {
        getLogger().debug(ELogCategory.HANDLER, "handling %s", getRequestType());
        // The handler fills the very object given to the constructor, which run then returns.
        handle(getRequest(), response);
        return response;
    }

    protected ILog getLogger() {
        return getContext().getLog();
    }

    /**
     * @return the extract service's answer to the request
     */
    protected RES sendRequest(Type_Subrequest_Ssc request, Type_Subresponse_Ssc response, REQ req) throws IOException {
        // Host and port are read from the extension's properties on every request.
        String host = getContext().getSoePropertyValue(ESoeProperty.EXTRACTHOST);
        // A port that is not a whole number throws NumberFormatException before any connection is
        // made.
        int port = Integer.parseInt(getContext().getSoePropertyValue(ESoeProperty.EXTRACTPORT));
        // The answer is read as RES in the extract namespace.
        return new ExtractSocketRequest(this, host, port, req, getContext(), ENamespace.EXTRACT).send(RES.class);
    }

    protected Type_Error_Woext toWoextError(ERROR error) {
        Type_Error_Woext woextError = new Type_Error_Woext();
        // Only the error id and message are copied.
        woextError.setError_Id(error.getError_Id());
        woextError.setErrormsg(error.getErrormsg());
        return woextError;
    }
}
