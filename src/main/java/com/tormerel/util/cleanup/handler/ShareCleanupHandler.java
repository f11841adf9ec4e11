/*
 * Resolves the cleanup target from the share path of a data-share request, using the base class's
 * string checks.
 */
package com.tormerel.util.cleanup.handler;

import com.tormerel.comm.beans.ssc.Type_Cleanup;
import com.tormerel.comm.beans.ssc.Type_Cleanup_Data_Share;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.cleanup.CleanupTarget;

public final class ShareCleanupHandler extends AbstractCleanupHandler {


	ShareCleanupHandler() {}

	@Override
	public final CleanupTarget resolvePath(final Type_Cleanup cleanup, final ISoeContext context) {
		// A request of any other type fails here with ClassCastException before any path check
		// runs.
		final Type_Cleanup_Data_Share configuration = (Type_Cleanup_Data_Share) cleanup;
		return resolveSource(configuration.getShare_Path());
	}

}
