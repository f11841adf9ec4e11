/*
 * Wraps one upload table's workspace connection for the feature-upload pool. The constructor tags
 * the connection with the table's dataset name as its dynamic id. Availability, release, edit
 * support and feature-workspace access are all passed straight to that connection.
 */
package com.tormerel.upload;

import com.esri.arcgis.geodatabase.IFeatureWorkspace;
import com.tormerel.comm.beans.ssc.Type_Workspace_Info;
import com.tormerel.data.sync.TableSource;
import com.tormerel.data.sync.WorkspaceConnection2;
import com.tormerel.data.sync.WorkspaceProvider;
import com.tormerel.handler.ISoeContext;

public final class FeatureUploadWorkspace implements WorkspaceProvider {
	private final WorkspaceConnection2 workspace;
	private final TableSource table;

	private final String workspaceName;

	public FeatureUploadWorkspace(final TableSource table) {
		this.table = table;
		this.workspace = table.getWorkspaceConnection();
		// The dataset name becomes the connection's dynamic id. getId later asks the connection
		// for it, and FeatureUploadWorkspaces.getWorkspaceById matches on it.
		this.workspace.setDynamicWorkspaceId(table.getDatasetName());
		this.workspaceName = this.table.getDatasetName();
	}

	public final Type_Workspace_Info getInfo() {
		final Type_Workspace_Info info = this.workspace.toWorkspaceInfo();
		// The connection's own description is kept, but its name is replaced by the upload table's
		// dataset name.
		info.setName(this.workspaceName);
		return info;
	}
	
	public final TableSource getTable() {
		return this.table;
	}

	@Override
	public final boolean supportsEdit() {
		return this.workspace.supportsEdit();
	}

	public final String getId() {
		return this.workspace.getDynamicWorkspaceId();
	}

	@Override
	public final boolean isAvailable(final ISoeContext ctx) {
		return this.workspace.isAvailable(ctx);
	}

	public final boolean release(final ISoeContext ctx) {
		return this.workspace.release(ctx);
	}

	@Override
	public final IFeatureWorkspace getFeatureWorkspace(final ISoeContext ctx) {
		return this.workspace.getFeatureWorkspace(ctx);
	}
}
