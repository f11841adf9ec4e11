/*
 * Point whose X and Y keep the boxed type they were built with: Double from xy and the parser,
 * Integer from cell. Z, M and the identifier are optional.
 */
package com.tormerel.geom.coordinate;

import com.tormerel.geom.EAxis;

public final class Coordinate implements ICoordinate {

    private final Number x;
    private final Number y;
    private final Double z;
    private final Double m;
    private final Object identifier;

    Coordinate(Number x, Number y, Double z, Double m, Object identifier) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.m = m;
        this.identifier = identifier;
    }

    public static ICoordinate xy(double x, double y) {
        return new Coordinate(x, y, null, null, null);
    }

    /**
     * @return a grid cell: X the column and Y the row, as Integer
     */
    public static ICoordinate cell(int column, int row) {
        return new Coordinate(column, row, null, null, null);
    }

    /**
     * @param values x, y, then z when isZPresent, then m when isMPresent
     */
    public static ICoordinate parseWorldCoordinate(Double[] values, boolean isZPresent, boolean isMPresent, boolean swapWorldAxes2D) {
        int next = 2;
        // Z is read at index 2. M follows at 3 when Z is present, else at 2, and a missing
        // trailing value becomes null. For example, {10, 20, 5} with both flags gives z 5 and m
        // null, and swapping then gives x 20, y 10.
        Double z = isZPresent ? valueAt(values, next++) : null;
        Double m = isMPresent ? valueAt(values, next) : null;
        return swapWorldAxes2D ? new Coordinate(values[1], values[0], z, m, null) : new Coordinate(values[0], values[1], z, m, null);
    }

    private static Double valueAt(Double[] values, int index) {
        return index < values.length ? values[index] : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <N extends Number> N getX() {
        // The cast is unchecked, so reading an Integer X as Double fails with a ClassCastException
        // at the caller.
        return (N) x;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <N extends Number> N getY() {
        return (N) y;
    }

    @Override
    public Double getValue(EAxis axis) {
        // Any axis other than Z reads M.
        return axis == EAxis.Z ? z : m;
    }

    @Override
    public Object getIdentifier() {
        return identifier;
    }

    @Override
    public EGeometryStatus getZStatus() {
        // A single coordinate reports either NONE or ALL, never PARTIAL.
        return z == null ? EGeometryStatus.NONE : EGeometryStatus.ALL;
    }

    @Override
    public EGeometryStatus getMStatus() {
        return m == null ? EGeometryStatus.NONE : EGeometryStatus.ALL;
    }
}
