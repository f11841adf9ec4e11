/*
 * A rectangle geometry given by its minimum and maximum x and y.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Envelope extends Type_Geometry {

    private double xmin;
    private double ymin;
    private double xmax;
    private double ymax;
}
