/*
 * Creates angles from degrees or from the direction between two points, kept as radians in a
 * private implementation whose derived values are computed on each call.
 */
package com.tormerel.unit.angle;

import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.unit.IAngle;

/**
 * Factory of angles
 */
public final class Angles {

    private Angles() {
    }

    public static IAngle fromDegreeValue(double degrees) {
        return new Angle(Math.toRadians(degrees));
    }

    /**
     * @return the direction from one point to the other, counter-clockwise from the x axis
     */
    public static IAngle fromConnection(Type_Point from, Type_Point to) {
        // Differences are taken as target minus start; from (0,0) to (0,1) gives atan2(1, 0) =
        // π/2, i.e. 90 degrees.
        return new Angle(Math.atan2(to.getY() - from.getY(), to.getX() - from.getX()));
    }

    private static final class Angle implements IAngle {

        private final double radians;

        private Angle(double radians) {
            this.radians = radians;
        }

        @Override
        public double cos() {
            return Math.cos(radians);
        }

        @Override
        public double getRadianValue() {
            return radians;
        }

        @Override
        public double getDegreeValue() {
            return Math.toDegrees(radians);
        }

        /**
         * @return the angle turned by 180 degrees, in (-180, 180] degrees
         */
        @Override
        public IAngle opposite() {
            // Adding π and subtracting 2π when past π: 90° becomes 270°, then -90°; 0 becomes
            // exactly π, which is kept because π is not above π.
            double turned = radians + Math.PI;
            return new Angle(turned > Math.PI ? turned - 2 * Math.PI : turned);
        }

        @Override
        public boolean isZero() {
            // Exact comparison, so only a radian value of exactly zero (positive or negative)
            // counts; a tiny rounding remainder does not.
            return radians == 0;
        }
    }
}
