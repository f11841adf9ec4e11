/*
 * Spatial reference bean with wkid, name, wkt and type; geo_Sr nests another
 * Type_Spatial_Reference_Syn, so references can chain.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Spatial_Reference_Syn {

    private Integer wkid;
    private String name;
    private String wkt;
    private Enum_Sr_Type type;
    private Type_Spatial_Reference_Syn geo_Sr;
    private Integer lengthUnitFactoryCode;
}
