/*
 * Maps an open workspace to one of the enum's kinds and turns a kind into a connection object.
 * fromWorkspace picks the kind from the workspace type and, for local databases, from the path
 * suffix. createConnection then builds a RasterFileWorkspace for FILE, a GeodatabaseWorkspace
 * carrying the kind's factory class for SDE, FGDB and PGDB, and refuses UNKNOWN.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.datasourcesGDB.AccessWorkspaceFactory;
import com.esri.arcgis.datasourcesGDB.FileGDBWorkspaceFactory;
import com.esri.arcgis.datasourcesGDB.SdeWorkspaceFactory;
import com.esri.arcgis.datasourcesraster.RasterWorkspaceFactory;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.esriWorkspaceType;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.util.Locale;

/**
 * The kinds of workspaces: enterprise (SDE), file (FGDB) and personal (PGDB) geodatabases, and folders of
 * files (FILE)
 */
public enum WorkspaceKind {

    SDE(SdeWorkspaceFactory.class),
    FGDB(FileGDBWorkspaceFactory.class),
    PGDB(AccessWorkspaceFactory.class),
    FILE(RasterWorkspaceFactory.class),
    UNKNOWN(null);

    /**
     * Factory type handed to GeodatabaseWorkspace. It is null for UNKNOWN, and createConnection
     * does not pass on FILE's.
     */
    private final Class<?> factoryClass;

    WorkspaceKind(Class<?> factoryClass) {
        this.factoryClass = factoryClass;
    }

    /**
     * A local database is a file geodatabase when its path ends with ".gdb", a personal one when it
     * ends with ".mdb".
     */
    public static WorkspaceKind fromWorkspace(IWorkspace workspace, ISoeContext context) {
        WorkspaceKind kind;
        // String.valueOf turns a null path into the text "null", which matches no suffix.
        // Lowercasing with a fixed locale turns "C:\Data\Parcels.GDB" into "c:\data\parcels.gdb",
        // so it resolves to FGDB.
        String path = String.valueOf(workspace.getPathName()).toLowerCase(Locale.US);
        switch (workspace.getType()) {
            case esriWorkspaceType.esriRemoteDatabaseWorkspace:
                kind = SDE;
                break;
            case esriWorkspaceType.esriFileSystemWorkspace:
                kind = FILE;
                break;
            case esriWorkspaceType.esriLocalDatabaseWorkspace:
                kind = path.endsWith(".gdb") ? FGDB : path.endsWith(".mdb") ? PGDB : UNKNOWN;
                break;
            default:
                kind = UNKNOWN;
        }
        context.getLog().debug(ELogCategory.MAP, "workspace %s is of kind %s", path, kind);
        return kind;
    }

    public WorkspaceConnection2 createConnection(IWorkspace workspace, WorkspaceCredentials credentials, ISoeContext context) {
        switch (this) {
            case FILE:
                return new RasterFileWorkspace(workspace, credentials);
            case UNKNOWN:
                // The exception the context returns is thrown here, so UNKNOWN never yields a
                // connection.
                throw context.getUncheckedException(null, ELogCode.ERROR_WORKSPACE, "workspace %s is of no supported kind", workspace.getPathName());
            default:
                return new GeodatabaseWorkspace(workspace, credentials, this, factoryClass);
        }
    }
}
