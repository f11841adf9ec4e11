/*
 * Marker subtype of RowListWriter that adds no members.
 */
package com.tormerel.data.sync;

public interface TableRowListWriter extends RowListWriter {

}
