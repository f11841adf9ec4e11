/*
 * A point geometry; boxed coordinates let an absent z or m stay null.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Point extends Type_Geometry {

    private Double x;
    private Double y;
    private Double z;
    private Double m;
}
