/*
 * Base of the request handlers: each handler holds one subrequest and the context from
 * construction, and run logs the request type at debug level, asks the subclass for an empty
 * subresponse, lets handle fill it with the stored subrequest and returns that same object.
 */
package com.tormerel.handler;

import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.log.ELogCategory;
import com.tormerel.util.StringUtil;

/**
 * Base of the handlers: one subrequest in, one subresponse out
 */
public abstract class AbstractHandler {

    private final Type_Subrequest_Ssc request;
    private final ISoeContext context;

    protected AbstractHandler(Type_Subrequest_Ssc request, ISoeContext context) {
        this.request = request;
        this.context = context;
    }

    protected abstract RequestType getRequestType();

    protected abstract Type_Subresponse_Ssc createResponse();

    protected abstract void handle(Type_Subrequest_Ssc request, Type_Subresponse_Ssc response);

    /**
     * Creates the subresponse and lets the handler fill it.
     */
    public Type_Subresponse_Ssc run() {
        context.getLog().debug(ELogCategory.HANDLER, "handling %s", getRequestType());
        // Created before handle runs because handle only fills an existing response and does not
        // return one.
        Type_Subresponse_Ssc response = createResponse();
        handle(request, response);
        return response;
    }

    public ISoeContext getContext() {
        return context;
    }

    public Type_Subrequest_Ssc getRequest() {
        return request;
    }

    protected String createId() {
        return StringUtil.createUID();
    }
}
