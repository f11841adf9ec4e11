/*
 * Picks the data source implementation that matches the runtime type of a data reference.
 */
package com.tormerel.archive;

import com.tormerel.comm.beans.ssc.Type_Data_Ref;
import com.tormerel.comm.beans.ssc.Type_Data_Ref_Default;
import com.tormerel.comm.beans.ssc.Type_Data_Ref_File64;
import com.tormerel.comm.beans.ssc.Type_Data_Ref_Fileshare;
import com.tormerel.comm.beans.ssc.Type_Data_Ref_Zip64;
import com.tormerel.comm.beans.ssc.Type_Data_Ref_Zipshare;
import com.tormerel.handler.ISoeContext;

public final class DataSourceFactory {

    /**
     * Tests the reference types in order and builds the first match; a null reference or any other
     * type yields null, so callers must check the result. The zip and directory sources take the
     * context because they unpack or scan files during construction, which can throw.
     */
    public static DataSourceBase create(final Type_Data_Ref ref, final ISoeContext context) {
        DataSourceBase value = null;
        if (ref instanceof Type_Data_Ref_Fileshare) {
            value = new FileshareSource((Type_Data_Ref_Fileshare) ref);
        } else if (ref instanceof Type_Data_Ref_File64) {
            value = new InlineFileSource((Type_Data_Ref_File64) ref);
        } else if (ref instanceof Type_Data_Ref_Zipshare) {
            value = new ZipShareSource((Type_Data_Ref_Zipshare) ref, context);
        } else if (ref instanceof Type_Data_Ref_Zip64) {
            value = new ZipInlineSource((Type_Data_Ref_Zip64) ref, context);
        } else if (ref instanceof Type_Data_Ref_Default) {
            value = new DirectorySource((Type_Data_Ref_Default) ref, context);
        }

        return value;
    }
}
