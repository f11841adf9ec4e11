/*
 * Serves the bytes carried inline in the data reference as one in-memory resource.
 */
package com.tormerel.archive;

import com.tormerel.comm.beans.ssc.Type_Data_Ref_File64;

import java.util.Collections;
import java.util.List;

public final class InlineFileSource extends DataSourceBase {

    public InlineFileSource(final Type_Data_Ref_File64 data) {
        super(data);
    }

    @Override
    public final List getResources() {
        List value;
        // An empty array yields an empty list rather than a zero-length resource.
        if (((Type_Data_Ref_File64) getRef()).getData().length > 0) {
            value = Collections.singletonList(new ByteArrayResource(((Type_Data_Ref_File64) getRef()).getData()));
        } else {
            value = Collections.emptyList();
        }

        return value;
    }

    @Override
    public final String toString() {
        // Shows the byte count rather than the content.
        return String.format("%s (size: %s bytes)", getClass().getSimpleName(),
                ((Type_Data_Ref_File64) getRef()).getData().length);
    }
}
