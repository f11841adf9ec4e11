/*
 * Unpacks a zip archive carried inline in the data reference, handing its bytes to the shared
 * extraction in the parent constructor.
 */
package com.tormerel.archive;

import com.tormerel.comm.beans.ssc.Type_Data_Ref_Zip64;
import com.tormerel.handler.ISoeContext;

public final class ZipInlineSource extends AbstractZipSource {

    public ZipInlineSource(final Type_Data_Ref_Zip64 data, final ISoeContext context) {
        super(data, context);
    }

    @Override
    protected final byte[] readBytes() {
        return ((Type_Data_Ref_Zip64) getRef()).getData();
    }

    @Override
    public final String toString() {
        return String.format("%s (size: %s bytes)", getClass().getSimpleName(),
                ((Type_Data_Ref_Zip64) getRef()).getData().length);
    }
}
