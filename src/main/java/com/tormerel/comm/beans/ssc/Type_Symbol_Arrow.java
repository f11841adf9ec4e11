package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Symbol;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * An arrow head pointing in the arrow angle (degrees, counter-clockwise from the x axis) on a display
 * rotated by the display angle
 */
@Getter
@Setter
public class Type_Symbol_Arrow extends Type_Symbol {

    private double size;
    private final List<Integer> colors = new ArrayList<>();
    /**
     * Both angles are in degrees, counter-clockwise from the x axis; for example, an arrow angle
     * of 90 points up.
     */
    private double arrow_Angle;
    private double display_Angle;
}
