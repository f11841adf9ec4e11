/*
 * Contract for writing a raw list of sync rows within a request context.
 */
package com.tormerel.data.sync;

import com.tormerel.handler.ISoeContext;

import java.util.List;

public interface RowListWriter {
    
    public abstract void writeRows(List syncRowList, ISoeContext context);

}
