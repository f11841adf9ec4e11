/*
 * Angle abstraction giving cosine, radian and degree values, the opposite angle and a zero test.
 */
package com.tormerel.unit;

/**
 * An angle
 */
public interface IAngle {

    double cos();

    double getRadianValue();

    double getDegreeValue();

    IAngle opposite();

    boolean isZero();
}
