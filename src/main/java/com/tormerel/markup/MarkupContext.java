/*
 * Builds the markup classes of the default map and routes markup to them. The constructor scans
 * the map's layers in id order and keeps, for each of point, polyline and polygon, the first
 * feature layer whose feature class has every markup field. addMarkup deletes expired features,
 * writes each markup to every class its geometries fit, passes the extra elements those classes
 * produce to the point class, then flushes every class under one new sync id. getLayers and
 * release later use that id to show or drop the written features.
 */
package com.tormerel.markup;

import com.esri.arcgis.carto.IGeoFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.geometry.esriGeometryType;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.ssc.Type_Markup_Elements;
import com.tormerel.data.sync.FeatureLayerSource;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapWrapperFactory;
import com.tormerel.measure.IDisplay;
import com.tormerel.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The markup classes of the service's default map: the first feature layer of each geometry kind
 * (point, line, polygon) whose feature class has every {@link MarkupField}
 */
public final class MarkupContext
{
	/**
	 * Keyed by shape type. Insertion order fixes the order in which classes expire, write, flush
	 * and are listed.
	 */
	private final Map<Integer, UniqueValueMarkupClass> markupClasses = new LinkedHashMap<> () ;
	/**
	 * Keeps the name of the source layer for each class, used as the name of the layers that
	 * getLayers hands out.
	 */
	private final Map<UniqueValueMarkupClass, String> layerNames = new LinkedHashMap<> () ;

	public MarkupContext ( final ISoeContext soeContext )
	{
		// The layer map is filled in load order, so layers are visited by ascending id and the
		// lowest-id qualifying layer wins.
		for ( final Map.Entry<Integer, MapLayer> entry : MapWrapperFactory.getDefaultMapWrapper ( soeContext ).getLayers ().getLayerMap ().entrySet () )
		{
			final ILayer layer = entry.getValue ().getLayer ( soeContext ) ;
			if ( layer instanceof IGeoFeatureLayer )
			{
				final IGeoFeatureLayer featureLayer = ( IGeoFeatureLayer ) layer ;
				final int shapeType = featureLayer.getFeatureClass ().getShapeType () ;
				// Only a layer that qualified reserves its shape type; a layer without markup
				// fields does not block later layers of that kind.
				if ( this.markupClasses.containsKey ( shapeType ) ) { continue ; }
				final FeatureLayerSource source = new FeatureLayerSource ( featureLayer.getFeatureClass () , featureLayer.getDisplayFeatureClass () , null , soeContext ) ;
				boolean isMarkup = true ;
				// Each field is looked up even after one is missing; the layer qualifies only when
				// all lookups succeed.
				for ( final MarkupField field : MarkupField.values () ) { isMarkup &= field.findField ( source ) != null ; }
				if ( ! isMarkup ) { continue ; }

				final UniqueValueMarkupClass markupClass ;
				if ( shapeType == esriGeometryType.esriGeometryPoint ) { markupClass = new PointMarkupClass ( this , source , entry.getKey () ) ; }
				else if ( shapeType == esriGeometryType.esriGeometryPolyline ) { markupClass = new PolylineMarkupClass ( this , source , entry.getKey () ) ; }
				else if ( shapeType == esriGeometryType.esriGeometryPolygon ) { markupClass = new PolygonMarkupClass ( this , source , entry.getKey () ) ; }
				else { continue ; }
				soeContext.getLog ().debug ( ELogCategory.MAP , "MarkupContext, markup class %s (layer %s)" , markupClass.getClass ().getSimpleName () , entry.getKey () ) ;
				this.markupClasses.put ( shapeType , markupClass ) ;
				this.layerNames.put ( markupClass , layer.getName () ) ;
			}
		}
	}

	/**
	 * Deletes the expired markup, then writes each markup to the classes of its geometries under a
	 * new sync id; the labels and arrow markers built go to the point class.
	 *
	 * @return the sync id
	 */
	public String addMarkup ( final List<Type_Markup_Elements> markup , final IDisplay display , final ISoeContext soeContext )
	{
		// Uppercasing uses a fixed locale so the id does not depend on the server's default
		// locale.
		final String synGuid = StringUtil.getMessage ( "{%s}" , StringUtil.createUID () ).toUpperCase ( Locale.ENGLISH ) ;
		// Null when the map has no qualifying point layer. The extra elements are then discarded.
		final MarkupClass pointClass = this.markupClasses.get ( esriGeometryType.esriGeometryPoint ) ;
		// Expiry runs once per request, before anything new is written.
		for ( final MarkupClass markupClass : this.getMarkupClasses () ) { markupClass.expireOldFeatures ( soeContext ) ; }

		for ( int quickmarkupId = 0 ; quickmarkupId < markup.size () ; quickmarkupId ++ )
		{
			// Gathers the elements that the fitting classes add while writing this one markup.
			final List elements = new ArrayList () ;
			for ( final MarkupClass markupClass : this.getMarkupClasses () )
			{
				if ( fits ( markupClass , markup.get ( quickmarkupId ) ) )
				{
					// The count before writing lets the sublist take only what this call added.
					// With 3 elements known and 2 added, subList(3, 5) takes the new two.
					final int known = markupClass.getElements ( synGuid ).size () ;
					markupClass.addMarkup ( quickmarkupId , synGuid , markup.get ( quickmarkupId ) , display , soeContext ) ;
					final List classElements = markupClass.getElements ( synGuid ) ;
					elements.addAll ( classElements.subList ( known , classElements.size () ) ) ;
				}
			}
			// The gathered elements are written only after every class has handled the markup,
			// under the same markup id and sync id.
			if ( pointClass != null )
			{
				for ( final Object element : elements )
				{ pointClass.addMarkup ( quickmarkupId , synGuid , ( Type_Markup_Elements ) element , display , soeContext ) ; }
			}
		}

		// Flushing comes last, after all markup, so each class writes its collected features once
		// per sync id.
		for ( final MarkupClass markupClass : this.getMarkupClasses () ) { markupClass.flushFeatures ( synGuid , soeContext ) ; }
		return synGuid ;
	}

	private static boolean fits ( final MarkupClass markupClass , final Type_Markup_Elements markup )
	{
		for ( final Type_Geometry geometry : markup.getGeometries () )
		{
			// One geometry of the class's kind is enough. Markup with no geometries fits no class
			// and is skipped.
			if ( markupClass.getGeometryClass ().isAssignableFrom ( geometry.getClass () ) ) { return true ; }
		}
		return false ;
	}

	/**
	 * @return a layer of each class that holds features of the sync id
	 */
	public List<MarkupLayerBase> getLayers ( final String synGuid , final ISoeContext soeContext )
	{
		final List<MarkupLayerBase> outList = new ArrayList<> () ;
		for ( final UniqueValueMarkupClass markupClass : this.getMarkupClasses () )
		{
			// Classes without features of this sync id get no layer, so the list may be empty.
			if ( ! markupClass.fetchFeatures ( synGuid , soeContext ).isEmpty () )
			{ outList.add ( new MarkupFeatureLayer ( markupClass , this.layerNames.get ( markupClass ) , synGuid ) ) ; }
		}
		return outList ;
	}

	/**
	 * Drops what the classes keep of the sync id and the connections to their data.
	 */
	public void release ( final String synGuid , final ISoeContext soeContext )
	{
		for ( final UniqueValueMarkupClass markupClass : this.getMarkupClasses () )
		{
			markupClass.clear ( synGuid , soeContext ) ;
			// Caches of every class's feature class are released, not only those that hold
			// features of the sync id.
			markupClass.getFeatureClass ().releaseCaches ( soeContext ) ;
		}
	}

	/**
	 * A copy, so callers iterate a snapshot of the values.
	 */
	private List<UniqueValueMarkupClass> getMarkupClasses ()
	{ return new ArrayList<> ( this.markupClasses.values () ) ; }
}
