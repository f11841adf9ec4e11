/*
 * Subrequest that names only a remote service, by service and map name.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

@Getter
public class Type_Subrequest_Mapserver_Syn extends Type_Subrequest_Ssc {

    private Type_Service_Info_Remote service_Info_Remote;
}
