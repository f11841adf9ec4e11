/*
 * Marker subtype of RowBufferFactory that adds no members.
 */
package com.tormerel.data.sync;

public interface TableRowBufferFactory extends RowBufferFactory {

}
