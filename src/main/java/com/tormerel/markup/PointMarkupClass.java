package com.tormerel.markup;

import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.data.sync.FeatureLayerSource;

import java.util.Collections;
import java.util.List;

/**
 * Markup points; labels and arrow markers of all markup are drawn as points too
 */
final class PointMarkupClass extends UniqueValueMarkupClass
{
	PointMarkupClass ( final MarkupContext markupContext , final FeatureLayerSource descriptor , final int index )
	{
		super ( markupContext , descriptor , index ) ;
	}

	/**
	 * In MarkupContext.fits only Type_Point geometries, subclasses included, match this class.
	 */
	@Override
	Class getGeometryClass ()
	{ return Type_Point.class ; }

	/**
	 * A point is its own single vertex.
	 */
	@Override
	protected List getVertices ( final Type_Geometry geometry )
	{ return Collections.singletonList ( geometry ) ; }
}
