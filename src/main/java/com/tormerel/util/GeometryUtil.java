/*
 * Plane geometry on Type_Point beans: midpoints and polygon centroids, each returned as a new
 * point.
 */
package com.tormerel.util;

import com.tormerel.comm.beans.esri.Type_Point;

import java.util.List;

public final class GeometryUtil {

    public static Type_Point getMidpoint(Type_Point from, Type_Point to) {
        return point((from.getX() + to.getX()) / 2, (from.getY() + to.getY()) / 2);
    }

    /**
     * @return the centroid of the area the vertices enclose; the mean of the vertices when they
     *         enclose none
     */
    public static Type_Point getCentroid(List<Type_Point> vertices) {
        // Shoelace sums: area collects twice the signed area, and the modulo joins the last vertex
        // back to the first to close the ring.
        double area = 0, x = 0, y = 0;
        for (int i = 0; i < vertices.size(); i++) {
            Type_Point a = vertices.get(i);
            Type_Point b = vertices.get((i + 1) % vertices.size());
            double cross = a.getX() * b.getY() - b.getX() * a.getY();
            area += cross;
            x += (a.getX() + b.getX()) * cross;
            y += (a.getY() + b.getY()) * cross;
        }
        // Collinear or repeated vertices give zero area; an empty list gives NaN for both
        // coordinates.
        if (area == 0) {
            return point(vertices.stream().mapToDouble(Type_Point::getX).average().orElse(Double.NaN),
                    vertices.stream().mapToDouble(Type_Point::getY).average().orElse(Double.NaN));
        }
        // Dividing by 3 × twice the area equals 6A; square (0,0),(2,0),(2,2),(0,2) gives area 8, x
        // 24, y 24, so (1,1); clockwise order flips all signs alike.
        return point(x / (3 * area), y / (3 * area));
    }

    private static Type_Point point(double x, double y) {
        Type_Point point = new Type_Point();
        point.setX(x);
        point.setY(y);
        return point;
    }
}
