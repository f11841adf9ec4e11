package com.tormerel.handler.raster2;

import com.tormerel.geom.coordinate.Coordinate;
import com.tormerel.geom.coordinate.ICoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of map coordinates, each paired with the cell whose centre lies up and left of it, and
 * the range of cells that interpolating them reads: those cells and their right and lower
 * neighbours.
 */
final class CoordinateCache {

    private final GridMapper mapper;
    private final int capacity;
    private final List<CoordinatePair> coordinates = new ArrayList<>();
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    CoordinateCache(GridMapper mapper, int capacity) {
        this.mapper = mapper;
        this.capacity = capacity;
        clear();
    }

    void add(ICoordinate coordinate) {
        double x = coordinate.<Double>getX();
        double y = coordinate.<Double>getY();
        int column = mapper.columnIndex(x);
        int row = mapper.rowIndex(y);
        // Step left when the point lies left of its cell's centre, so the chosen centre is at or
        // left of x.
        if (x < mapper.cellCenterX(column)) {
            column--;
        }
        // Rows step up likewise, giving the upper-left of the four cells around the point.
        if (y > mapper.cellCenterY(row)) {
            row--;
        }
        coordinates.add(new CoordinatePair(coordinate, Coordinate.cell(column, row)));
        minX = Math.min(minX, column);
        minY = Math.min(minY, row);
        // The +1 takes in the right and lower neighbours the interpolation also reads.
        maxX = Math.max(maxX, column + 1);
        maxY = Math.max(maxY, row + 1);
    }

    boolean isReady() {
        // Only reports a full batch; add keeps accepting beyond capacity.
        return coordinates.size() >= capacity;
    }

    void clear() {
        coordinates.clear();
        // Empty bounds are inverted, so the first coordinate sets all four.
        minX = minY = Integer.MAX_VALUE;
        maxX = maxY = Integer.MIN_VALUE;
    }

    List<CoordinatePair> getCoordinates() {
        return coordinates;
    }

    int getMinX() {
        return minX;
    }

    int getMinY() {
        return minY;
    }

    int getMaxX() {
        return maxX;
    }

    int getMaxY() {
        return maxY;
    }
}
