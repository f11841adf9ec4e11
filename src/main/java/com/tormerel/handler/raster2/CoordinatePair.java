/*
 * Holds two coordinate references, and the getters return those same references; nothing is
 * validated, so either one may be null.
 */
package com.tormerel.handler.raster2;

import com.tormerel.geom.coordinate.ICoordinate;

public final class CoordinatePair {

	private final ICoordinate first;
	private final ICoordinate second;

	public CoordinatePair(final ICoordinate first, final ICoordinate second) {
		this.first = first;
		this.second = second;
	}

	public final ICoordinate getFirst() {
		return first;
	}

	public final ICoordinate getSecond() {
		return second;
	}

}
