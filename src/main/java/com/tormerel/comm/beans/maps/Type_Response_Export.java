package com.tormerel.comm.beans.maps;

import com.tormerel.comm.beans.esri.Type_Envelope;
import lombok.Setter;

/**
 * An exported image: its URL, the extent and the scale it shows
 */
@Setter
public class Type_Response_Export {

    /**
     * scale is a primitive, so it goes out as 0 when never set.
     */
    private String href;
    private Type_Envelope extent;
    private double scale;
}
