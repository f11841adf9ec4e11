/*
 * Keeps a lazily built, process-wide pool of feature upload workspaces. There is one per
 * standalone table in the map service's default map whose name starts with syn_upload but not
 * syn_upload_raster. Both lookup methods call loadWorkspaces first. acquireWorkspace then returns
 * the first available entry in random order, and getWorkspaceById matches on the dynamic id. A
 * failed load is kept in initError; acquireWorkspace rethrows it when the pool is empty, and
 * getWorkspaceInfos reports it next to any entries.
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

public final class FeatureUploadWorkspaces {
	/**
	 * Raw list of FeatureUploadWorkspace, null until loadWorkspaces assigns it. Once assigned it
	 * is never reset, so a load that fails later leaves an empty or partial list and is not run
	 * again.
	 */
	private static List workspaces;
	/**
	 * Wrapped cause of the last failed load, or null if no load has failed.
	 */
	private static RuntimeException initError;

	public static FeatureUploadWorkspace acquireWorkspace(final ISoeContext ctx) {
        loadWorkspaces(ctx);
        final StringBuilder sb = new StringBuilder();
        String nextSep = "";
        if (workspaces != null && !workspaces.isEmpty()) {
            // Shuffling in place gives each call a random order, so the workspace returned is not
            // always the head of the list.
            Collections.shuffle(workspaces);
            for (final Iterator iterator = workspaces.iterator(); iterator.hasNext();) {
                final FeatureUploadWorkspace workspace = (FeatureUploadWorkspace) iterator.next();
                try {
                    if (workspace.isAvailable(ctx)) {
                        return workspace;
                    }
                }
                catch (Exception ex) {
                	// A failing availability check does not stop the search. Its message is
                	// collected, so two failures with messages a and b end up as "a, b" in the
                	// error below.
                	SoeSonarSootherUtil.forgetException(ex);
                    sb.append(nextSep).append(ex.getMessage());
                    nextSep = ", ";
                }
            }
            throw ctx.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, "none of the UPLOAD_WORKSPACES was lockable/writable (%s)", sb.toString());
        }
        // An empty or null pool here means the load failed, so its stored cause is rethrown. The
        // last throw covers the case where no cause was recorded.
        if (initError != null) {
            throw initError;
        }
        throw ctx.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, "no UPLOAD_WORKSPACE retrievable for unknown reasons");
	}
	
    public static FeatureUploadWorkspace getWorkspaceById(final String workspaceId, final ISoeContext ctx) {
        loadWorkspaces(ctx);
        if (workspaces == null || workspaces.isEmpty()) {
            throw ctx.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, "FAILED :: no feature workspace(s) available.");
        }
        for (final Iterator iterator = workspaces.iterator(); iterator.hasNext();) {
            final FeatureUploadWorkspace workspace;
            // Compares against each entry's dynamic id, which its constructor set to the table's
            // dataset name; the first match wins.
            if ((workspace = (FeatureUploadWorkspace) iterator.next()).getId().equals(workspaceId)) {
                return workspace;
            }
        }
        throw ctx.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, String.format("FAILED :: no feature workspace found for ID: %s", workspaceId));
    }

    /**
     * Does not trigger loading, so before any acquire or lookup it returns an empty list. After a
     * failed load it can return both the entries found and an error entry.
     */
    public static List getWorkspaceInfos() {
        final List info = new ArrayList();
        if (workspaces != null) {
            for (final Iterator iterator = workspaces.iterator(); iterator.hasNext();) {
                final Type_Workspace_Info workspaceInfo = ((FeatureUploadWorkspace) iterator.next()).getInfo();
                workspaceInfo.setType(Enum_Status_Info_Type.WORKSPACE___UPLOAD);
                info.add(workspaceInfo);
            }
        }
        if (initError != null) {
            final Type_Workspace_Info errorInfo = new Type_Workspace_Info();
            errorInfo.setName("uploadfeatureworkspace");
            errorInfo.setInit_Error(TrackingUtil.getJSONError(initError));
            errorInfo.setType(Enum_Status_Info_Type.WORKSPACE___UPLOAD);
            info.add(errorInfo);
        }
        return info;
    }
	
	private static void loadWorkspaces(final ISoeContext ctx) {
		if (workspaces == null) {
			try {
				// If the server object is not a map server, this cast fails before workspaces is
				// assigned, so the next call tries the load again.
				final IMapServer mapServer = (IMapServer) ctx.getServerObject();
				final IMapServerDataAccess serverDataAccess = (IMapServerDataAccess) mapServer;
				workspaces = new ArrayList(4);
				final String defaultMap = mapServer.getDefaultMapName();
				final IMapServerInfo3 mapServerInfo = (IMapServerInfo3) mapServer.getServerInfo(defaultMap);
				final IStandaloneTableInfos tableInfos = mapServerInfo.getStandaloneTableInfos();
				if (tableInfos == null) {
					throw ctx.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, 
							"FAILED :: initialize feature upload workspace(s) :: no tableInfo's contained in map server info, please ensure presence of embedded tables pointing to feature upload workspace :: "
							+ "table name must prefixed with 'syn_upload' :: also ensure full permissions for the service user on the respective workspace");
				}
				final int nofTabs = tableInfos.getCount();
				for (int i = 0; i < nofTabs; ++i) {
					final IStandaloneTableInfo tableInfo = tableInfos.getElement(i);
					final String tableName = tableInfo.getName();
					// Prefix test: syn_upload_points is taken here, while syn_upload_raster_a is
					// left for RasterUploadWorkspaces.
					if (tableName.startsWith("syn_upload") &&
						!tableName.startsWith("syn_upload_raster")) {
						final int tableId = tableInfo.getID();
						final ITableProxy table = new ITableProxy(serverDataAccess.getDataSource(defaultMap, tableId));
						final TableSource ts = new TableSource(table, ctx);
						workspaces.add(new FeatureUploadWorkspace(ts));
					}
				}
				if (workspaces.isEmpty()) {
					throw ctx.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, 
							"FAILED :: initialize feature upload workspace(s) :: no tableInfo's found in map server info that could be identified as feature upload protocol table :: "
							+ "table name must be prefixed with 'syn_upload' :: if such tables were present in the mxd-document at publishing time, but do not appear in the service, "
							+ "please ensure full permissions for the service user on the respective workspace");
				}
			}
			catch (Exception ex) {
				// The null-tableInfos and empty-pool exceptions thrown above also land here and
				// become the cause wrapped in initError.
				initError = ctx.getUncheckedException(ex, ELogCode.ERROR_WORKSPACE, "FAILED :: initialize feature upload workspace(s)");
			}
		}	
	}
}
