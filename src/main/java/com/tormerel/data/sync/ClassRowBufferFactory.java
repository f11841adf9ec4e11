/*
 * Marker subtype of RowBufferFactory that adds no members of its own.
 */
package com.tormerel.data.sync;

public interface ClassRowBufferFactory extends RowBufferFactory {

}
