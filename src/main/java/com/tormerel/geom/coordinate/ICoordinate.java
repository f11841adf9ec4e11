package com.tormerel.geom.coordinate;

import com.tormerel.geom.EAxis;
import com.tormerel.geom.IAxisAware;

/**
 * A coordinate; X and Y are read as the number type they were built with
 */
public interface ICoordinate extends IAxisAware {

    <N extends Number> N getX();

    <N extends Number> N getY();

    /**
     * @return the value on the axis, null when absent
     */
    Double getValue(EAxis axis);

    /**
     * Null unless one was given, as through CoordinateBuilder.id.
     */
    Object getIdentifier();
}
