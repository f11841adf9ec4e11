/*
 * Runs an extract export against the external extract service. It reads user-management and
 * extract settings from the SOE properties and writes them into the GET_EXTRACT parameters of the
 * subrequest. It wraps those parameters in a REQ and sends it through sendRequest of
 * ExtractHandlerBase. The returned output file name is rewritten into a download URL, and that URL
 * becomes the href of the response's out reference; when a data fetch path is configured, the file
 * is first copied from it to the export path. Any exception inside the try block is wrapped by the
 * context into an unchecked exception, logged as severe and rethrown.
 */
package com.tormerel.handler.extract;

import com.tormerel.comm.beans.extract.EXTRACT;
import com.tormerel.comm.beans.extract.GET_EXTRACT;
import com.tormerel.comm.beans.extract.REQ;
import com.tormerel.comm.beans.extract.RES;
import com.tormerel.comm.beans.ssc.Type_Out_Reference;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Woext_Extract_Export;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Woext_Extract_Export;
import com.tormerel.comm.util.Objects;
import com.tormerel.handler.ESoeProperty;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.RequestType;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.security.crypto.key.KeyPurpose;
import com.tormerel.util.FileUtils;
import com.tormerel.util.StringUtil;
import com.tormerel.util.TextTransformUtil;

import java.io.File;
import java.net.URL;
import java.nio.file.Paths;

public final class ExtractExportHandler extends ExtractHandlerBase {


   public ExtractExportHandler(final Type_Subrequest_Woext_Extract_Export inputRequest,
                               final Type_Subresponse_Woext_Extract_Export outputResponse, final ISoeContext context) {
      super(inputRequest, outputResponse, context);
   }


   @Override
   protected final RequestType getRequestType() {

      return RequestType.WO_EXT_EXTRACT_EXPORT;
   }


   @Override
   protected final Type_Subresponse_Ssc createResponse() {
      // not applicable
      return null;
   }


   @Override
   protected final void handle(final Type_Subrequest_Ssc subrequest, final Type_Subresponse_Ssc subresponse) {

      // The casts sit outside the try block, so a subrequest or subresponse of another type fails
      // with a plain ClassCastException rather than the wrapped output error.
      final Type_Subrequest_Woext_Extract_Export inputRequest =
            (Type_Subrequest_Woext_Extract_Export) subrequest;
      final Type_Subresponse_Woext_Extract_Export outputResponse =
            (Type_Subresponse_Woext_Extract_Export) subresponse;

      try {
         getLogger().debug(ELogCategory.COM_32, "handling extract export request...");

         // common "user management" handling params
         final String umDriver = getContext().getSoePropertyValue(ESoeProperty.EXTRACTUMDRIVER);
         final String umHost = getContext().getSoePropertyValue(ESoeProperty.EXTRACTUMHOST);
         final String umDatabase = getContext().getSoePropertyValue(ESoeProperty.EXTRACTUMDATABASE);
         final String umUser = getContext().getSoePropertyValue(ESoeProperty.EXTRACTUMUSER);
         String umPassword = getContext().getSoePropertyValue(ESoeProperty.EXTRACTUMPASS);

         // Only a non-blank password is transformed with the UM database key purpose; a null or
         // blank value is passed on as it is.
         if (!StringUtil.isBlank(umPassword)) {
            umPassword = TextTransformUtil.transformWithLog(getContext(), umPassword, KeyPurpose.WEBOFFICE_UMDB);
         }
         // A blank password is logged as it is, and any other value is shown as asterisks in the
         // log.
         getLogger().debug(ELogCategory.COM_32,
               "UM request parameters :: umDriver: %s, umHost: %s, umDatabase: %s, umUser: %s, umPass: %s", umDriver,
               umHost, umDatabase, umUser, StringUtil.isBlank(umPassword) ? umPassword : "********");

         // actual GET_EXTRACT parameter object
         final GET_EXTRACT extractParams = inputRequest.getGET_EXTRACT();

         // These properties are set even when null, unlike the optional settings below, which are
         // only set when the property is present.
         extractParams.setUm_Driver(umDriver);
         extractParams.setUm_Hostname(umHost);
         extractParams.setUm_Base_Dn(umDatabase);
         extractParams.setUm_Username(umUser);
         extractParams.setUm_Password(umPassword);

         // other handling params
         final String configurationPath = getContext().getSoePropertyValue(ESoeProperty.EXTRACTCONFIGPATH);
         final String exportPath = getContext().getSoePropertyValue(ESoeProperty.EXTRACTEXPORTPATH);
         final String archivePath = getContext().getSoePropertyValue(ESoeProperty.EXTRACTARCHIVEPATH);
         final String datafetchPath = getContext().getSoePropertyValue(ESoeProperty.EXTRACTDATAFETCHPATH);
         final String sMaxArea = getContext().getSoePropertyValue(ESoeProperty.EXTRACTMAXAREA);

         getLogger().debug(ELogCategory.COM_32,
               "request parameters :: configurationPath: %s, exportPath: %s, archivePath: %s, datafetchPath: %s, maxArea: %s",
               configurationPath, exportPath, archivePath, datafetchPath, sMaxArea);

         // remaining GET_EXTRACT parameters -> optional
         final String sCleanupInterval = getContext().getSoePropertyValue(ESoeProperty.EXTRACTCLEANUPINTERVAL);
         final String sAdvancedDebug = getContext().getSoePropertyValue(ESoeProperty.EXTRACTDEBUG);

         final String useSso = getContext().getSoePropertyValue(ESoeProperty.EXTRACTSSO);

         extractParams.setConfiguration_Path(configurationPath);
         extractParams.setData_Fetch_Path(datafetchPath);
         extractParams.setArchive_Path(archivePath);
         extractParams.setExport_Path(exportPath);

         Long maxArea;

         // Only a null property skips the setter; a blank or non-numeric value makes
         // Long.parseLong throw NumberFormatException, which the catch below turns into the export
         // failure.
         if (sMaxArea != null) {

            maxArea = Long.parseLong(sMaxArea);
            getLogger().debug(ELogCategory.COM_32, "maximum area: %s", maxArea);
            extractParams.setMax_Area(maxArea);
         }

         Integer cleanupInterval;

         // Same rule as for the maximum area: an absent property leaves the cleanup interval
         // unset, and a non-integer value fails the whole request.
         if (sCleanupInterval != null) {

            cleanupInterval = Integer.valueOf(sCleanupInterval);
            getLogger().debug(ELogCategory.COM_32, "cleanup interval: %s", cleanupInterval);
            extractParams.setCleanup_Intervall(cleanupInterval);
         }

         Boolean advancedDebug;

         if (sAdvancedDebug != null) {

            // Boolean.valueOf yields true only for "true" in any letter case, so a value such as
            // "yes" or "1" turns advanced debug off.
            advancedDebug = Boolean.valueOf(sAdvancedDebug);
            getLogger().debug(ELogCategory.COM_32, "advanced debug: %s", advancedDebug);
            extractParams.setAdvanced_Debug(advancedDebug);
         }

         Boolean useSsoBool;

         if (useSso != null) {

            useSsoBool = Boolean.valueOf(useSso);
            getLogger().debug(ELogCategory.COM_32, "using SSO: %s", useSsoBool);
            extractParams.setUse_Sso(useSsoBool);
         }

         final REQ req = new REQ();
         req.setGET_EXTRACT(extractParams);

         getLogger().debug(ELogCategory.COM_32, "performing extract export request...");
         // The reply is read only after sendRequest returns, and its EXTRACT part is expected to
         // carry the output file name.
         final RES res = sendRequest(inputRequest, outputResponse, req);

         final EXTRACT extractRes = res.getEXTRACT();

         // build a download URL for the output file by mapping its
         // local path to the configured export URL
         String downloadUrl = null;
         String output = extractRes.getOutput_Filename();

         if (!Objects.isVoid(output)) {

            final String exportUrl = getContext().getSoePropertyValue(ESoeProperty.EXTRACTEXPORTURL);

            // if a data fetch path is configured, files found in it are copied to
            // the export path; otherwise only the export path is mapped to the export URL
            if (!Objects.isVoid(datafetchPath)) {

               // A plain substring test: the fetch path may occur anywhere in the output name, not
               // only at its start.
               if (output.contains(datafetchPath)) {

                  // first copy file to defined export path on server
                  final String source = output;
                  // String.replace swaps every occurrence; for example, with fetch path D:\fetch
                  // and export path D:\export, the output D:\fetch\a.zip gives the copy target
                  // D:\export\a.zip.
                  final String target = output.replace(datafetchPath, exportPath);

                  final File inputFile = Paths.get(source).toFile();
                  final File outputFile = Paths.get(target).toFile();

                  // The copy happens before output is rewritten, because afterwards output holds
                  // the URL form instead of a file path.
                  FileUtils.copyFile(inputFile, outputFile, getContext());

                  // replace path name with export download URL
                  output = output.replace(datafetchPath, exportUrl);
               } else {

                  // a file outside the fetch path: only replace the export path portion
                  output = output.replace(exportPath, exportUrl);
               }
            }

            else {

               // only replace old portion of the export path
               output = output.replace(exportPath, exportUrl);
            }

            // replace back slashes with forward slashes
            output = output.replace("\\", "/");

            // The URL constructor checks the rewritten name; if no known protocol results, for
            // instance because neither path occurred in the name, it can throw
            // MalformedURLException, and the catch below fails the request.
            final URL url = new URL(output);
            downloadUrl = url.toString();

            getLogger().debug(ELogCategory.COM_32, "extract successful :: downloadUrl: %s", downloadUrl);
         }

         else {

            // A missing output name is only logged as severe, not thrown, so the response still
            // gets an out reference whose href is null.
            getContext().getLog().severe(ELogCategory.MAP, getContext().getUncheckedException(
                  null, ELogCode.ERROR_EXTERNAL_COMPONENT, "no output name available after extract"));
         }

         // set OUT_REFERENCE section with download URL to the exported file
         final Type_Out_Reference outReference = new Type_Out_Reference();
         outReference.setHref(downloadUrl);

         outputResponse.setOut_Reference(outReference);
      }

      catch (Exception e) {

         // Every failure above, including number parsing, file copying and URL errors, is wrapped
         // with ERROR_OUTPUT, logged and rethrown to the caller.
         final RuntimeException ex = getContext().getUncheckedException(
               e, ELogCode.ERROR_OUTPUT, "failed to handle extract export request");

         getLogger().severe(ELogCategory.COM_32, ex);

         throw ex;
      }
   }
}
