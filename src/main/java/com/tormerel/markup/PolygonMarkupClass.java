/*
 * Markup class for polygon markup. It accepts only polygon geometries and flattens every ring into
 * one list of points, each converted with the polygon's spatial reference.
 */
package com.tormerel.markup;

import com.tormerel.comm.beans.esri.Array_Of_Coords;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Polygon;
import com.tormerel.data.sync.FeatureLayerSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Markup areas; their vertices are those of all rings in order
 */
final class PolygonMarkupClass extends UniqueValueMarkupClass
{
	PolygonMarkupClass ( final MarkupContext markupContext , final FeatureLayerSource descriptor , final int index )
	{
		super ( markupContext , descriptor , index ) ;
	}

	@Override
	Class getGeometryClass ()
	{ return Type_Polygon.class ; }

	@Override
	protected List getVertices ( final Type_Geometry geometry )
	{
		final List outList = new ArrayList () ;
		// Rings are appended in order with no separator, so an inner ring's points follow the
		// outer ring's directly.
		for ( final Array_Of_Coords ring : ( ( Type_Polygon ) geometry ).getRings () )
		{ outList.addAll ( toPoints ( ring , geometry.getSpatialReference () ) ) ; }
		return outList ;
	}
}
