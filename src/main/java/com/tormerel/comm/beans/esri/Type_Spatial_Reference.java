/*
 * A spatial reference by well-known id, latest id or well-known text.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Spatial_Reference {

    private Integer wkid;
    private Integer latestWkid;
    private String wkt;
}
