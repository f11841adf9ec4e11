/*
 * Immutable pair of a workspace kind and its connection string, built by EditabilityResolver and
 * read by LayerEditability.
 */
package com.tormerel.handler.editability;

import com.tormerel.data.sync.WorkspaceKind;

final class WorkspaceInfo {

    private final WorkspaceKind kind;
    /**
     * Null when the workspace connection supplied no connection string.
     */
    private final String connection;

    // ======================================================================================================
    // INSTANCE
    // ======================================================================================================

    WorkspaceInfo(final WorkspaceKind kind, final String connection) {
        this.kind = kind;
        this.connection = connection;
    }

    // ======================================================================================================
    // GETTER & SETTER
    // ======================================================================================================

    final WorkspaceKind getKind() {
        return kind;
    }

    final String getConnection() {
        return connection;
    }

}
