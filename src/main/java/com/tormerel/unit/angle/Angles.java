package com.tormerel.unit.angle;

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
        public boolean isZero() {
            return radians == 0;
        }
    }
}
