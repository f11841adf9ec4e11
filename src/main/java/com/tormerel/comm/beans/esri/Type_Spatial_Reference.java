package com.tormerel.comm.beans.esri;

import lombok.Getter;

@Getter
public class Type_Spatial_Reference {

    private Integer wkid;
    private Integer latestWkid;
    private String wkt;
}
