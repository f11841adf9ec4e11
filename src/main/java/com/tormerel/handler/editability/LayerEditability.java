/*
 * Holds the resolved editability of one layer, with its workspace info and the field descriptors
 * that the handler turns into response beans. Constructors chain down to the three-argument form,
 * which keeps only fields whose type reports itself supported. The workspace kind is translated to
 * the response enum on request, and null there means no workspace was known.
 */
package com.tormerel.handler.editability;

import com.tormerel.comm.beans.ssc.Enum_Editability;
import com.tormerel.comm.beans.ssc.Enum_Workspace_Type;
import com.tormerel.data.sync.FieldDescriptor;
import com.tormerel.data.sync.WorkspaceKind;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;

import java.util.ArrayList;
import java.util.List;

final class LayerEditability {

    private final Enum_Editability editability;
    private final WorkspaceInfo workspace;
    /**
     * Never null; stays empty unless field mappings were given.
     */
    private final List fields = new ArrayList();

    // ======================================================================================================
    // INSTANCE
    // ======================================================================================================

    LayerEditability(final Enum_Editability editability) {
        this(editability, null);
    }

    LayerEditability(final Enum_Editability editability, final WorkspaceInfo workspace) {
        this(editability, workspace, null);
    }

    LayerEditability(final Enum_Editability editability, final WorkspaceInfo workspace, final List fields) {
        this.editability = editability;
        this.workspace = workspace;

        if (fields != null) {
            for (final FieldDescriptor fd : (List<FieldDescriptor>) fields) {
                // Of five descriptors with two unsupported types, for example, three are kept, in
                // their original order.
                if (!fd.getType().isSupported()) {
                    // unsupported field types are skipped
                } else {
                    this.fields.add(fd);
                }
            }
        }
    }

    // ======================================================================================================
    // GETTER & SETTER
    // ======================================================================================================

    final Enum_Editability getEditability() {
        return editability;
    }

    /**
     * Returns null when there is no workspace or no kind; any kind outside the listed cases is
     * logged at info level and reported as UNKNOWN.
     */
    final Enum_Workspace_Type getWorkspaceType(final ISoeContext c) {
        final WorkspaceKind wk = workspace == null ? null : workspace.getKind();
        if (wk == null) {
            return null;
        }

        switch (wk) {
            case SDE:
                return Enum_Workspace_Type.SDE;
            case FGDB:
                return Enum_Workspace_Type.FGDB;
            case PGDB:
                return Enum_Workspace_Type.PGDB;
            case FILE:
                return Enum_Workspace_Type.FILE;
            case UNKNOWN:
                return Enum_Workspace_Type.UNKNOWN;
            default:
                c.getLog().info(ELogCategory.HANDLER, "workspace type %s is not defined in EWorkspaceType.java...", wk.name());
                return Enum_Workspace_Type.UNKNOWN;
        }
    }

    public final String getConnection() {
        if (workspace == null) {
            return null;
        }
        return workspace.getConnection();
    }

    /**
     * Returns the internal list itself, so callers see, and could change, the stored fields.
     */
    public final List getFields() {
        return fields;
    }

}
