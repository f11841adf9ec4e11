package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Envelope;
import lombok.Getter;
import lombok.Setter;

/**
 * A map package of this service's default map, or of the map of another service, for an extent
 */
@Getter
public class Type_Subrequest_Mpk_Export extends Type_Subrequest_Ssc {

    @Setter
    private Type_Envelope extent;
    /**
     * When this is null, the package is made from this service's default map.
     */
    private Type_Service_Info_Remote service_Info_Remote;
}
