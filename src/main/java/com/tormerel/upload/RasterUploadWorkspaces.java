/*
 * Keeps a lazily built, process-wide pool of raster upload workspaces, one per standalone table of
 * the default map whose name starts with syn_upload_raster. Success is marked by the initialized
 * flag, so a failed load runs again on the next call, starting from a fresh list. acquireWorkspace
 * returns the first available entry in random order, and getWorkspaceById matches on the dynamic
 * id. getWorkspaceInfos reports loaded entries plus any stored load error.
 */
package com.tormerel.upload;

import com.esri.arcgis.carto.IMapServer;
import com.esri.arcgis.carto.IMapServerDataAccess;
import com.esri.arcgis.carto.IMapServerInfo3;
import com.esri.arcgis.carto.IStandaloneTableInfo;
import com.esri.arcgis.carto.IStandaloneTableInfos;
import com.esri.arcgis.geodatabase.ITableProxy;
import com.tormerel.comm.beans.ssc.Enum_Status_Info_Type;
import com.tormerel.comm.beans.ssc.Type_Workspace_Info;
import com.tormerel.data.sync.TableSource;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.util.SoeSonarSootherUtil;
import com.tormerel.util.TrackingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class RasterUploadWorkspaces {
	private static List workspaces;
	/**
	 * Set only after a scan that found at least one matching table; until then every acquire or
	 * lookup reruns the load.
	 */
	private static boolean initialized;
	/**
	 * Never cleared, so once a load has failed, getWorkspaceInfos keeps reporting it even after a
	 * later load succeeds.
	 */
	private static RuntimeException initError;

	public static RasterUploadWorkspace acquireWorkspace(final ISoeContext ctx) {
		loadWorkspaces(ctx);
		final StringBuilder sb = new StringBuilder();
		String nextSep = "";
		// loadWorkspaces assigns a list before anything can fail, so workspaces is non-null here.
		// After a failed load it may be empty, and then the loop is skipped and the error below is
		// thrown with empty parentheses rather than initError.
		Collections.shuffle(workspaces);
		for (final Iterator iterator = workspaces.iterator(); iterator.hasNext();) {
			final RasterUploadWorkspace workspace = (RasterUploadWorkspace) iterator.next();
			try {
				if (workspace.isAvailable(ctx)) {
					return workspace;
				}
			}
			catch (Exception ex) {
				// A failing availability check is recorded, and the search goes on to the next
				// workspace.
				SoeSonarSootherUtil.forgetException(ex);
				sb.append(nextSep).append(ex.getMessage());
				nextSep = ", ";
			}
		}
		throw ctx.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, String.format("FAILED :: none of the raster upload workspace(s) was lockable/writable (%s)", sb.toString()));
	}

	public static RasterUploadWorkspace getWorkspaceById(final String ID, final ISoeContext ctx) {
		loadWorkspaces(ctx);
		for (final Iterator iterator = workspaces.iterator(); iterator.hasNext();) {
			final RasterUploadWorkspace workspace;
			// After a failed load, only entries added before the failure can match.
			if ((workspace = (RasterUploadWorkspace) iterator.next()).getId().equals(ID)) {
				return workspace;
			}
		}
		throw ctx.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, String.format("FAILED :: no raster workspace found for ID: %s", ID));
	}

	public static List getWorkspaceInfos() {
		final List info = new ArrayList();
		// Entries are listed only after a successful load, so a partial list from a failed attempt
		// is not shown. This method never triggers loading itself.
		if (initialized) {
			for (final Iterator iterator = workspaces.iterator(); iterator.hasNext();) {
				final Type_Workspace_Info workspaceInfo = ((RasterUploadWorkspace) iterator.next()).getInfo();
				workspaceInfo.setType(Enum_Status_Info_Type.WORKSPACE___UPLOAD);
				info.add(workspaceInfo);
			}
		}
		if (initError != null) {
	        final Type_Workspace_Info errorInfo = new Type_Workspace_Info();
	        errorInfo.setName("uploadrasterworkspace");
	        errorInfo.setInit_Error(TrackingUtil.getJSONError(initError));
	        errorInfo.setType(Enum_Status_Info_Type.WORKSPACE___UPLOAD);
	        info.add(errorInfo);
		}
		return info;
	}

	private static void loadWorkspaces(final ISoeContext ctx) {
		if (initialized) {
			return;
		}
		try {
			// A fresh list on every attempt discards entries left by an earlier failed attempt.
			workspaces = new ArrayList(4);
			final IMapServer mapServer = (IMapServer) ctx.getServerObject();
			final String defaultMap = mapServer.getDefaultMapName();
			final IMapServerInfo3 mapServerInfo = (IMapServerInfo3) mapServer.getServerInfo(defaultMap);
			final IStandaloneTableInfos tableInfos = mapServerInfo.getStandaloneTableInfos();
			if (tableInfos == null) {
				throw ctx.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, 
						"FAILED :: initialize raster upload workspace(s) :: no tableInfo's contained in map server info, please ensure presence of embedded tables pointing to raster upload workspace :: "
						+ "table name must prefixed with 'syn_upload_raster' :: also ensure full permissions for the service user on the respective workspace");
			}
			final int nofTabs = tableInfos.getCount();
			final IMapServerDataAccess serverDataAccess = (IMapServerDataAccess) mapServer;
			for (int i = 0; i < nofTabs; ++i) {
				final IStandaloneTableInfo tableInfo = tableInfos.getElement(i);
				final String tableName = tableInfo.getName();
				if (tableName.startsWith("syn_upload_raster")) {
					final int tableId = tableInfo.getID();
					final ITableProxy table = new ITableProxy(serverDataAccess.getDataSource(defaultMap, tableId));
					final TableSource ts = new TableSource(table, ctx);
					workspaces.add(new RasterUploadWorkspace(ts));
				}
			}
			if (workspaces.isEmpty()) {
				throw ctx.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, 
						"FAILED :: initialize raster upload workspace(s) :: no tableInfo's found in map server info that could be identified as raster upload protocol table :: "
						+ "table name must be prefixed with 'syn_upload_raster'.");
			}
			// Reached only when at least one table matched; the empty case throws above and leaves
			// initialized false.
			initialized = true;
		}
		catch (Exception ex) {
			// The missing-table and no-match exceptions thrown above are wrapped here too, and the
			// latest failure replaces any earlier initError.
			initError = ctx.getUncheckedException(ex, ELogCode.ERROR_WORKSPACE, "FAILED :: initialize raster upload workspace(s)");
		}
	}
}
