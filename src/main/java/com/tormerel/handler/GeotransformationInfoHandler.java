package com.tormerel.handler;

import com.esri.arcgis.geometry.IGeoTransformation;
import com.tormerel.comm.beans.ssc.Type_Geotransformation_Syn;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Geotransformation_Info;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Geotransformation_Info;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.log.ELogCode;
import com.tormerel.util.GeoTransformationUtil;

public final class GeotransformationInfoHandler extends AbstractHandler {

	public GeotransformationInfoHandler(Type_Subrequest_Geotransformation_Info subrequest, ISoeContext context) {
		super(subrequest, context);
	}

	@Override
	protected final RequestType getRequestType() {
		return RequestType.GEOTRANSFORMATION_INFO;
	}

	@Override
	protected final Type_Subresponse_Ssc createResponse() {
		return new Type_Subresponse_Geotransformation_Info();
	}

	@Override
	protected final void handle(Type_Subrequest_Ssc subrequest, Type_Subresponse_Ssc subresponse) {
		Type_Subrequest_Geotransformation_Info requestSubClass = (Type_Subrequest_Geotransformation_Info) subrequest;
		Type_Subresponse_Geotransformation_Info responseSubClass = (Type_Subresponse_Geotransformation_Info) subresponse;

		// check geotransformations
		if (!requestSubClass.getGeotransformations().isEmpty()) {

			// process request
			for (Type_Geotransformation_Syn flatGeotransformation : requestSubClass.getGeotransformations()) {
				Type_Geotransformation_Syn flatGeotransformationProcessed = null;

				// transform flat geotransformation to arcobjects geotransformation
				IGeoTransformation geotransformation = GeoTransformationUtil.toGeoTransformation(flatGeotransformation, getContext());
				if (geotransformation != null) {

					// transform arcobjects geotransformation to flat geotransformation
					flatGeotransformationProcessed = GeoTransformationUtil.toGeotransformationSyn(geotransformation, getContext());
					if (flatGeotransformationProcessed != null) {

						// handle geotransformations without wkid information; the wkt from the request is used instead
						if (flatGeotransformationProcessed.getWkid() == null) {
							if (flatGeotransformation.getWkt() != null) {
								flatGeotransformationProcessed.setWkt(flatGeotransformation.getWkt());
								flatGeotransformationProcessed.setSyn_Id(flatGeotransformation.getSyn_Id());
							}
							else {
								flatGeotransformationProcessed = null;
							}
						}
						else {
							flatGeotransformationProcessed.setSyn_Id(flatGeotransformation.getSyn_Id());
						}
					}
				}

				// if everything went fine, we return the processed geotransformation
				if (flatGeotransformationProcessed == null) {

					// in case something went wrong, we create an invalid geotransformation
					flatGeotransformationProcessed = new Type_Geotransformation_Syn();
					// -2 marks an invalid transformation, so the caller can match failures by syn
					// id and not lose the entry.
					flatGeotransformationProcessed.setWkid(-2);
				}
				else if (flatGeotransformationProcessed.getFrom_Sr() == null || flatGeotransformationProcessed.getTo_Sr() == null) {

					// second plan in case the from or to spatial reference is null
					flatGeotransformationProcessed.setWkid(-2);
				}

				// set syn id for further identification
				flatGeotransformationProcessed.setSyn_Id(flatGeotransformation.getSyn_Id());

				// save
				responseSubClass.getGeotransformations().add(flatGeotransformationProcessed);
			}
		}
		else
			throw getContext().getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "no geotransformations contained in request");

	}
}
