/*
 * Contract for building an IRowBuffer for a given IClass using the request context.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IRowBuffer;
import com.tormerel.handler.ISoeContext;

public interface RowBufferFactory {

    public abstract IRowBuffer createRowBuffer(
            IClass rowClass, ISoeContext context);

}
