/*
 * Sends extract service messages over a socket. Before the XML content goes out, it adds the
 * extract communication namespace declaration to GET_EXTRACT and GET_EXTRACT_PROFILES elements and
 * prefixes the known parameter names with extract:.
 */
package com.tormerel.handler.extract;

import com.tormerel.comm.xml.ENamespace;
import com.tormerel.handler.IContext;
import com.tormerel.util.XmlSocketRequest;
import lombok.SneakyThrows;

/**
 * underlying communication class to perform extract service based requests
 */
final class ExtractSocketRequest extends XmlSocketRequest {

   private ExtractHandlerBase handler;


   ExtractSocketRequest(final ExtractHandlerBase handler, final String host, final int port, final Object data,
                        final IContext ctx, final ENamespace namespace) {
      super(host, port, data, ctx, null);

      this.handler = handler;
   }


   /**
    * SneakyThrows lets the UnsupportedEncodingException declared by getBytes escape without a
    * throws clause.
    */
   @SneakyThrows
   public final byte[] getContent(final IContext ctx) {

      // The trailing space keeps GET_EXTRACT from matching inside GET_EXTRACT_PROFILES, whose next
      // character is an underscore.
      final String[] operations = {"GET_EXTRACT ", "GET_EXTRACT_PROFILES "};
      final String[] params = {"um_driver", "um_base_dn", "um_hostname", "um_username", "um_password", "advanced_debug", "use_sso",
            "cleanup_intervall", "configuration_path", "archive_path", "export_path", "data_fetch_path", "max_area", "mxd_path",
            "input_crs_epsg", "output_crs_epsg"};
      String ec = getContentQ();

      for (String operation : operations) {
         ec = ec.replace(operation, operation + " xmlns:extract=\"http://www.tormerel.com/schemas/extract_communication\" ");
      }


      // Each name is replaced wherever it occurs, so opening and closing tags both change; for
      // example, </um_driver> becomes </extract:um_driver>.
      for (String param : params) {
         ec = ec.replace(param, "extract:" + param);
      }
      return ec.getBytes("UTF-8");

   }

}
