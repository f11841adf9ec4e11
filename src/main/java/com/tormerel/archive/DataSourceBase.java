/*
 * Common base holding the data reference each source reads from; subclasses supply getResources.
 */
package com.tormerel.archive;

import com.tormerel.comm.beans.ssc.Type_Data_Ref;

public abstract class DataSourceBase implements ResourceProvider {

    private final Type_Data_Ref ref;

    public DataSourceBase(final Type_Data_Ref ref) {
        this.ref = ref;
    }

    protected final Type_Data_Ref getRef() {
        return ref;
    }
}
