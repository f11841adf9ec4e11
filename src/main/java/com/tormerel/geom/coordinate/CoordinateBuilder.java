/*
 * Builds Coordinates with Double X and Y, an optional Z and an identifier; M is always absent.
 */
package com.tormerel.geom.coordinate;

public final class CoordinateBuilder {

    private final double x;
    private final double y;
    private final Double z;
    private Object identifier;

    private CoordinateBuilder(double x, double y, Double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static CoordinateBuilder xy(double x, double y) {
        return new CoordinateBuilder(x, y, null);
    }

    public static CoordinateBuilder xyz(double x, double y, double z) {
        return new CoordinateBuilder(x, y, z);
    }

    /**
     * Sets the identifier on the builder and returns it for chaining. Each build call makes a new
     * Coordinate with the current identifier.
     */
    public CoordinateBuilder id(Object identifier) {
        this.identifier = identifier;
        return this;
    }

    public ICoordinate build() {
        return new Coordinate(x, y, z, null, identifier);
    }
}
