/*
 * Marker subtype of WorkspaceAvailability that adds no members.
 */
package com.tormerel.data.sync;

public interface SimpleAvailability extends WorkspaceAvailability {
    
}
