/*
 * Subrequest to query upload protocol entries by data source type, workspace id, dataset names and
 * state id; the name list can be null.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Enum_Data_Source;
import lombok.Getter;

import java.util.List;

@Getter
public class Type_Subrequest_Upload_Protocol_Query extends Type_Subrequest_Ssc {

    private Enum_Data_Source datasource_Type;
    private String workspace_Id;
    private List<String> syn_Datasource_Names;
    private String syn_State_Id;
}
