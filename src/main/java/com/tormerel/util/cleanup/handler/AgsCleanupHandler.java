/*
 * Resolves the cleanup target to the server object's physical output directory, taken from the
 * context; no field of the request is read.
 */
package com.tormerel.util.cleanup.handler;

import com.esri.arcgis.carto.IMapServerInit;
import com.tormerel.comm.beans.ssc.Type_Cleanup;
import com.tormerel.comm.beans.ssc.Type_Cleanup_Ags_Service;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.SoeSonarSootherUtil;
import com.tormerel.util.cleanup.CleanupTarget;

public final class AgsCleanupHandler extends AbstractCleanupHandler {

	AgsCleanupHandler() {}

	/**
	 * Any exception, including a failed cast of the server object to IMapServerInit, becomes an
	 * ErrorTarget instead of propagating.
	 */
	private static CleanupTarget resolveOutputDirectory(final ISoeContext context) {
		try {
			return resolveSource(((IMapServerInit) context.getServerObject()).getPhysicalOutputDirectory());
		} catch (final Exception e) {
			SoeSonarSootherUtil.forgetException(e);
			return new ErrorTarget("no output path available.");
		}
	}

	@Override
	public final CleanupTarget resolvePath(final Type_Cleanup cleanup, final ISoeContext context) {
		final Type_Cleanup_Ags_Service configuration = (Type_Cleanup_Ags_Service) cleanup;
		return resolveOutputDirectory(context);
	}

}
