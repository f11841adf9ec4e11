/*
 * Marker placements that createMarkers reports, per segment or overall.
 */
package com.tormerel.markup;

public enum MarkerPosition
{
	SEGMENT_START,
	SEGMENT_END,
	OVERALL_START,
	OVERALL_END ;
}
