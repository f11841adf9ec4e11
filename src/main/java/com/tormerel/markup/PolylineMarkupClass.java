/*
 * Markup class for polyline markup. It accepts only polyline geometries and flattens every path
 * into one list of points, each converted with the line's spatial reference.
 */
package com.tormerel.markup;

import com.tormerel.comm.beans.esri.Array_Of_Coords;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Polyline;
import com.tormerel.data.sync.FeatureLayerSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Markup lines; their vertices are those of all paths in order
 */
final class PolylineMarkupClass extends UniqueValueMarkupClass
{
	PolylineMarkupClass ( final MarkupContext markupContext , final FeatureLayerSource descriptor , final int index )
	{
		super ( markupContext , descriptor , index ) ;
	}

	@Override
	Class getGeometryClass ()
	{ return Type_Polyline.class ; }

	@Override
	protected List getVertices ( final Type_Geometry geometry )
	{
		final List outList = new ArrayList () ;
		// Paths are appended in order with no separator, so a multi-part line's points run on from
		// one path to the next.
		for ( final Array_Of_Coords path : ( ( Type_Polyline ) geometry ).getPaths () )
		{ outList.addAll ( toPoints ( path , geometry.getSpatialReference () ) ) ; }
		return outList ;
	}
}
