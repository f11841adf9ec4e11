/*
 * Asks the external extract service for the extract profiles available to a user, group and
 * project. Unlike the export handler, it builds a new GET_EXTRACT_PROFILES message from the
 * subrequest fields. It adds the user-management settings, the configuration path and the optional
 * SSO flag from the SOE properties, then sends the message wrapped in a REQ through sendRequest of
 * ExtractHandlerBase. The EXTRACT_PROFILES part of the reply is copied into the response, and an
 * attached error with id EX1302 is passed on as an INFO level woext error. Any exception inside
 * the try block is wrapped, logged as severe and rethrown.
 */
package com.tormerel.handler.extract;

import com.tormerel.comm.beans.extract.ERROR;
import com.tormerel.comm.beans.extract.GET_EXTRACT_PROFILES;
import com.tormerel.comm.beans.extract.REQ;
import com.tormerel.comm.beans.extract.RES;
import com.tormerel.comm.beans.ssc.Enum_Error_Woext_Level;
import com.tormerel.comm.beans.ssc.Type_Error_Woext;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Woext_Extract_Profiles;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Woext_Extract_Profiles;
import com.tormerel.handler.ESoeProperty;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.RequestType;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.security.crypto.key.KeyPurpose;
import com.tormerel.util.StringUtil;
import com.tormerel.util.TextTransformUtil;

/**
 * handler for extract profile requests
 */
public final class ExtractProfilesHandler extends ExtractHandlerBase {


   public ExtractProfilesHandler(final Type_Subrequest_Woext_Extract_Profiles inputRequest,
                                 final Type_Subresponse_Woext_Extract_Profiles outputResponse, final ISoeContext context) {
      super(inputRequest, outputResponse, context);
   }


   @Override
   protected final RequestType getRequestType() {

      return RequestType.WO_EXT_EXTRACT_PROFILES;
   }


   @Override
   protected final Type_Subresponse_Ssc createResponse() {
      // not used
      return null;
   }


   @Override
   protected final void handle(final Type_Subrequest_Ssc subrequest, final Type_Subresponse_Ssc subresponse) {

      // The casts run before the try block, so a wrong subrequest type surfaces as a
      // ClassCastException, not as the wrapped error.
      final Type_Subrequest_Woext_Extract_Profiles inputRequest = (Type_Subrequest_Woext_Extract_Profiles) subrequest;
      final Type_Subresponse_Woext_Extract_Profiles outputResponse = (Type_Subresponse_Woext_Extract_Profiles) subresponse;

      try {
         getLogger().debug(ELogCategory.COM_32, "handling extract profiles request...");

         // common "user management" handling params
         final String umDriver = getContext().getSoePropertyValue(ESoeProperty.EXTRACTUMDRIVER);
         final String umHost = getContext().getSoePropertyValue(ESoeProperty.EXTRACTUMHOST);
         final String umDatabase = getContext().getSoePropertyValue(ESoeProperty.EXTRACTUMDATABASE);
         final String umUser = getContext().getSoePropertyValue(ESoeProperty.EXTRACTUMUSER);
         String umPassword = getContext().getSoePropertyValue(ESoeProperty.EXTRACTUMPASS);

         // Same password handling as in the export handler: only non-blank values are transformed,
         // and the log masks any non-blank value.
         if (!StringUtil.isBlank(umPassword)) {
            umPassword = TextTransformUtil.transformWithLog(getContext(), umPassword, KeyPurpose.WEBOFFICE_UMDB);
         }
         getLogger().debug(ELogCategory.COM_32, "UM request parameters :: umDriver: %s, umHost: %s, umDatabase: %s, umUser: %s, umPass: %s",
               umDriver, umHost, umDatabase, umUser, StringUtil.isBlank(umPassword) ? umPassword : "********");

         // the profiles subrequest carries no GET_EXTRACT_PROFILES message,
         // so it is built here
         final GET_EXTRACT_PROFILES extractParams = new GET_EXTRACT_PROFILES();

         // set request parameters
         extractParams.setUser(inputRequest.getUser());
         extractParams.setGroup(inputRequest.getGroup());
         extractParams.setProjectid(inputRequest.getProjectid());
         getLogger().debug(ELogCategory.COM_32, "request parameters :: user: %s, group: %s, projectId: %s",
               inputRequest.getUser(), inputRequest.getGroup(), inputRequest.getProjectid());

         // set user management parameters
         extractParams.setUm_Driver(umDriver);
         extractParams.setUm_Hostname(umHost);
         extractParams.setUm_Base_Dn(umDatabase);
         extractParams.setUm_Username(umUser);
         extractParams.setUm_Password(umPassword);

         // set handling parameters
         final String configurationPath = getContext().getSoePropertyValue(ESoeProperty.EXTRACTCONFIGPATH);
         getLogger().debug(ELogCategory.COM_32, "configurationPath: %s", configurationPath);

         final String useSso = getContext().getSoePropertyValue(ESoeProperty.EXTRACTSSO);
         Boolean useSsoBool;

         // The flag is set only when the property exists; any value other than "true", ignoring
         // case, means false.
         if (useSso != null) {

            useSsoBool = Boolean.valueOf(useSso);
            getLogger().debug(ELogCategory.COM_32, "using SSO: %s", useSsoBool);
            extractParams.setUse_Sso(useSsoBool);
         }

         // Set even when the property is absent, so the message may carry a null configuration
         // path.
         extractParams.setConfiguration_Path(configurationPath);

         // embed GET_EXTRACT_PROFILES message into base REQ message
         final REQ req = new REQ();
         req.setGET_EXTRACT_PROFILES(extractParams);

         getLogger().debug(ELogCategory.COM_32, "performing extract profiles request...");
         final RES res = sendRequest(inputRequest, outputResponse, req);

         // The profiles are copied as received, also when the reply carries none.
         outputResponse.setEXTRACT_PROFILES(res.getEXTRACT_PROFILES());

         // if an ERROR with Error_Id EX1302 was attached, wrap it in a
         // woext error object with level INFO and send it back to the client
         final ERROR error = res.getERROR();
         // Putting the constant first keeps a null error id from throwing; errors with any other
         // id are not copied into the response.
         if (error != null && "EX1302".equals(error.getError_Id())) {

            getLogger().info(ELogCategory.COM_32, String.format(
                  "error was discovered in response from WO_EXT component :: errorId: %s :: errorMsg: %s",
                  error.getError_Id(), error.getErrormsg()));

            // toWoextError comes from the base class, and the level is overridden afterwards so
            // the client sees this error as information only.
            final Type_Error_Woext woextError = toWoextError(error);
            woextError.setLevel(Enum_Error_Woext_Level.INFO);
            outputResponse.setError_Woext(woextError);
         }
      }

      catch (Exception e) {

         // Service failures and local failures both end here and leave the handler as the same
         // unchecked ERROR_OUTPUT exception.
         final RuntimeException ex = getContext().getUncheckedException(
               e, ELogCode.ERROR_OUTPUT, "failed to handle extract profiles request");

         getLogger().severe(ELogCategory.COM_32, ex);

         throw ex;
      }
   }
}
