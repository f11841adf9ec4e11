/*
 * Opens a map document session, assembles every requested map into it, saves it, and returns a
 * reference to the saved file. If the request carries a template, each [NAME] placeholder in it is
 * first replaced with the value of the SOE property of that name, and an existing-document session
 * is opened on the result; otherwise a new document session is opened. The response's map
 * reference holds the session's file name and one dataframe reference for each assembled map, in
 * request order. Any exception is rethrown as the context's unchecked exception with the handler
 * error code.
 */
package com.tormerel.handler;

import com.tormerel.comm.beans.ssc.Type_Dataframe_Reference;
import com.tormerel.comm.beans.ssc.Type_Map_Assemble;
import com.tormerel.comm.beans.ssc.Type_Map_Reference;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Map_Assemble;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Map_Assemble;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.mxd.ExistingMxdSession;
import com.tormerel.mxd.MxdSession;
import com.tormerel.mxd.NewMxdSession;
import com.tormerel.log.ELogCode;
import com.tormerel.util.StringUtil;

import java.util.regex.Matcher;

public final class MapAssembleHandler extends AbstractHandler {

    public MapAssembleHandler(Type_Subrequest_Map_Assemble request, ISoeContext context) {
        super(request, context);
    }

    @Override
    protected final RequestType getRequestType() {
        return RequestType.MAP_ASSEMBLE;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Map_Assemble();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc request, Type_Subresponse_Ssc response) {
        Type_Subrequest_Map_Assemble typedRequest = ((Type_Subrequest_Map_Assemble) request);
        Type_Subresponse_Map_Assemble typedResponse = ((Type_Subresponse_Map_Assemble) response);

        try {
            MxdSession mxd;
            // A non-null template selects the existing-document path; a null template starts an
            // empty new document instead.
            if (typedRequest.getMxd() != null) {
                String customMapAssembleTemplate = typedRequest.getMxd();

                // replace every [PROPERTY] placeholder with the value of that SOE property
                ISoeContext context = this.getContext();
                String templateValue = customMapAssembleTemplate;
                String pattern = "\\[%s\\]";
                // Each property's name fills the %s, giving a pattern such as \[FOO\] that
                // replaceAll matches at every occurrence. quoteReplacement keeps $ and \ in the
                // value literal, so with FOO resolving to C:\data, "[FOO]\x.mxd" becomes
                // "C:\data\x.mxd". A property resolving to null leaves its placeholder unchanged.
                for (ESoeProperty property : ESoeProperty.values()) {
                    String resolvedValue = context.getSoePropertyValue(property);
                    if (resolvedValue != null) {
                        templateValue = templateValue.replaceAll(StringUtil.getMessage(pattern, property.name()), Matcher.quoteReplacement(resolvedValue));
                    }
                }
                String customMapAssembleTemplateResolved = templateValue;

                mxd = new ExistingMxdSession(this.getContext(), customMapAssembleTemplateResolved);
            } else {
                mxd = new NewMxdSession(this.getContext());
            }

            // The document is prepared before any map goes into it. If any assembleMap call
            // throws, saveAndClose is skipped and control goes to the catch.
            mxd.prepareDocument(this.getContext());

            Type_Map_Reference mapRef = new Type_Map_Reference();
            mapRef.setMxd(mxd.getFileName());

            for (final Type_Map_Assemble ma : typedRequest.getMap_Assembles()) {
                Type_Dataframe_Reference dfRef = mxd.assembleMap(ma, this.getContext());
                mapRef.getDataframe_References().add(dfRef);
            }

            mxd.saveAndClose(this.getContext());

            // The map reference is attached only after the document has been saved, so the
            // response never points to an unsaved file.
            typedResponse.setMap_Reference(mapRef);
        } catch (Exception e) {
            throw this.getContext()
                      .getUncheckedException(e, ELogCode.ERROR_HANDLER,
                                             "failed to handle map assembly");
        }
    }

}
