/*
 * A geotransformation by wkid or wkt, with a name, from one spatial reference to another.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Geotransformation_Syn {

    private Integer wkid;
    private String wkt;
    private String name;
    private String syn_Id;
    private Type_Spatial_Reference_Syn from_Sr;
    private Type_Spatial_Reference_Syn to_Sr;
}
