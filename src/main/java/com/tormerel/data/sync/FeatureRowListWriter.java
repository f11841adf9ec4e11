/*
 * Marker subtype of RowListWriter that declares no members of its own.
 */
package com.tormerel.data.sync;

public interface FeatureRowListWriter extends RowListWriter {
    
}
