package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.maps.Type_Response_Export;
import lombok.Setter;

/**
 * The answer to an export: where the image is
 */
@Setter
public class Type_Subresponse_Ssc_Export extends Type_Subresponse_Ssc {

    /**
     * The raster, markup and extract export answers consist of this field alone.
     */
    private Type_Response_Export response_Export;
}
