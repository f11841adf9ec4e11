/*
 * Subrequest naming a layer id in a remote service, a selection point and a geotransformation;
 * layerID is a primitive int, so it defaults to 0.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Point;
import lombok.Getter;

@Getter
public class Type_Subrequest_RasterInfo extends Type_Subrequest_Ssc {

    private int layerID;
    private Type_Service_Info_Remote service_Info_Remote;
    private Type_Point selectionPoint;
    private Type_Geotransformation_Syn geotransformation;
}
