/*
 * Describes one raster upload workspace. It wraps a table's connection and tags it with the
 * dataset name, and it also derives a directory from the connection's database path. openDataset
 * opens a raster workspace on a file under that directory.
 */
package com.tormerel.upload;

import com.esri.arcgis.datasourcesraster.RasterWorkspaceFactory;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceFactory;
import com.tormerel.comm.beans.ssc.Type_Workspace_Info;
import com.tormerel.data.sync.ConnectionKey;
import com.tormerel.data.sync.SimpleAvailability;
import com.tormerel.data.sync.TableSource;
import com.tormerel.data.sync.WorkspaceConnection2;
import com.tormerel.handler.ISoeContext;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class RasterUploadWorkspace implements SimpleAvailability {
	private final WorkspaceConnection2 workspace;
	private final TableSource table;
	
	private final String workspaceName;

	private final Path directory;

	public RasterUploadWorkspace(final TableSource table) {
		this.table = table;
		this.workspace = table.getWorkspaceConnection();
		this.workspace.setDynamicWorkspaceId(table.getDatasetName());
		this.workspaceName = this.table.getDatasetName();
		// the raster directory is the database path cut off before ".gdb"
		final String databaseName = String.valueOf(this.workspace.getProperty(ConnectionKey.DATABASE));
		// For example, a database of D:/store/rasters.gdb gives D:/store/rasters; only the text
		// before the first ".gdb" is kept.
		final String rasterDir = databaseName.substring(0, databaseName.indexOf(".gdb"));
		this.directory = Paths.get(rasterDir);
	}

	public final Type_Workspace_Info getInfo() {
		final Type_Workspace_Info info = this.workspace.toWorkspaceInfo();
		info.setName(this.workspaceName);
		return info;
	}

	@Override
	public final boolean isAvailable(ISoeContext ctx) {
		return this.workspace.isAvailable(ctx);
	}

    public final boolean release(final ISoeContext ctx) {
        return this.workspace.release(ctx);
    }

	public final String getId() {
		return this.workspace.getDynamicWorkspaceId();
	}

	public final IWorkspace openDataset(final String name, final ISoeContext ctx) {
		// A new raster workspace factory is created through the context on every call, so nothing
		// is cached between datasets.
		final IWorkspaceFactory wsf = (IWorkspaceFactory) ctx.createObject(IWorkspaceFactory.class, RasterWorkspaceFactory.class);
		// The name is resolved under the directory: scene.tif under D:/store/rasters becomes
		// D:/store/rasters/scene.tif, written with the platform's separator.
		final Path fullPath = Paths.get(this.directory.toString(), name);
		return wsf.openFromFile(fullPath.toString(), 0);
	}

    public final Path getDirectory() {
        return this.directory;
    }

	public final TableSource getTable() {
	    return this.table;
	}}
