/*
 * Turns an upload subrequest into layers for the response. A layer task is built from the request
 * and its map fragment. A TXT upload without an upload SR, or a task that fails validation, gets
 * checkSR false, and TXT results are reported into the response. Otherwise the task is loaded, and
 * its layer info and dynamic layers are copied into the response with checkSR true. Any exception
 * is rethrown as the context's unchecked exception.
 */
package com.tormerel.handler;

import com.tormerel.comm.beans.ssc.Enum_Upload_Format;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Upload;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Upload;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Upload;
import com.tormerel.data.fileupload.LayerFactory;
import com.tormerel.upload.layer.LayerTask;
import com.tormerel.data.fileupload.layer.txt.TxtLayerReporter;
import com.tormerel.data.fileupload.layer.txt.TxtLayerTask;
import com.tormerel.log.ELogCode;

import java.util.List;

public final class UploadHandler extends AbstractHandler {

	public UploadHandler(final Type_Subrequest_Upload subrequest, final ISoeContext context) {
		super(subrequest, context);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.UPLOAD;
	}

	@Override
	protected Type_Subresponse_Ssc createResponse() {
		return new Type_Subresponse_Upload();
	}

	@Override
	protected void handle(final Type_Subrequest_Ssc subrequest, final Type_Subresponse_Ssc subresponse) {
		final Type_Subrequest_Upload specificSubrequest = (Type_Subrequest_Upload) subrequest;
		final Type_Subresponse_Upload specificSubresponse = (Type_Subresponse_Upload) subresponse;

		final Type_Map_Fragment_Upload mapFragmentUpload = specificSubrequest.getMap_Fragment_Upload();

		try {
			final LayerTask layerTask = LayerFactory.createLayerTask(specificSubrequest, mapFragmentUpload,
					this.getContext());
			// skip check for txt file with no upload sr
			final boolean skipCheck = mapFragmentUpload.getUploadFormat() == Enum_Upload_Format.TXT
					&& mapFragmentUpload.getUpload_Sr() == null;

			// When skipCheck is true the || short-circuits, so isValid is never called for a TXT
			// upload without an upload SR.
			if (skipCheck || !layerTask.isValid(this.getContext())) {
				specificSubresponse.setCheckSR(false);

				if (mapFragmentUpload.getUploadFormat() == Enum_Upload_Format.TXT) {
					// The cast assumes the factory returns a TxtLayerTask for the TXT format; a
					// ClassCastException here is wrapped by the catch below.
					TxtLayerReporter.report(((TxtLayerTask) layerTask).getResult(), this.getContext(),
							specificSubresponse);
				}
			} else {
				// The layers and layer info are read only after load has run with the current
				// request.
				layerTask.load(this.getRequest(), this.getContext());

				final List layers = layerTask.getLayers();

				specificSubresponse.setLayer_Info(layerTask.getLayerInfo());
				specificSubresponse.getDynamic_Layers().addAll(layers);
				specificSubresponse.setCheckSR(true);
			}
		} catch (final Exception e) {
			// Every Exception, including casts and validation failures, is wrapped with the
			// ERROR_HANDLER code instead of being written into the response.
			throw this.getContext().getUncheckedException(e, ELogCode.ERROR_HANDLER, "failed to handle upload request"); //$NON-NLS-1$
		}
	}
}
