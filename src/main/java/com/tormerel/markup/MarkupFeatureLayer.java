/*
 * Presents one markup class's features of a single sync id as a map layer, in two ways. One fills
 * a layer description that the map service draws from the class's feature class as a dynamic
 * source. The other builds a standalone feature layer. Both restrict the features with the class's
 * where clause for the sync id and draw them with the class's renderer for that id.
 */
package com.tormerel.markup;

import com.esri.arcgis.carto.FeatureLayer;
import com.esri.arcgis.carto.IDynamicMapTableDescription;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.IFeatureLayerDefinition;
import com.esri.arcgis.carto.IFeatureRenderer;
import com.esri.arcgis.carto.IGeoFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerDescription;
import com.esri.arcgis.carto.ILayerGeneralProperties;
import com.tormerel.handler.ISoeContext;

/**
 * The features of one sync id in a markup class, drawn with the renderer of their styles
 */
final class MarkupFeatureLayer extends MarkupLayerBase
{
	/**
	 * Source of the feature class, where clause and renderer for both forms.
	 */
	private final UniqueValueMarkupClass markupClass ;
	private final String synGuid ;

	MarkupFeatureLayer ( final UniqueValueMarkupClass markupClass , final String layerName , final String synGuid )
	{
		// The class's index becomes the layer index, the id given to the service layer
		// description.
		super ( markupClass.getIndex () , layerName , synGuid ) ;
		this.markupClass = markupClass ;
		this.synGuid     = synGuid ;
	}

	/**
	 * The map service's layer, drawn from its feature class as a dynamic source.
	 */
	@Override
	public ILayerDescription describeLayer ( final ILayerDescription collectionLayerDescription , final ISoeContext soeContext )
	{
		collectionLayerDescription.setID ( this.getLayerIndex () ) ;
		// Limits drawing to the features written under this sync id.
		collectionLayerDescription.setDefinitionExpression ( this.markupClass.getWhereClause ( this.synGuid ) ) ;
		// The class's renderer for the sync id is set by reference; the cast requires it to be a
		// feature renderer.
		collectionLayerDescription.setRendererByRef ( ( IFeatureRenderer ) this.markupClass.getRenderer ( this.synGuid ) ) ;
		( ( IDynamicMapTableDescription ) collectionLayerDescription ).setSourceByRef ( this.markupClass.openFeatureClass ( soeContext ) ) ;
		return collectionLayerDescription ;
	}

	@Override
	public ILayer createLayer ( final ISoeContext soeContext )
	{
		// The layer is created through the context, then given a newly opened feature class, the
		// layer name and the description.
		final IFeatureLayer layer = ( IFeatureLayer ) soeContext.createObject ( IFeatureLayer.class , FeatureLayer.class ) ;
		layer.setFeatureClassByRef ( this.markupClass.openFeatureClass ( soeContext ) ) ;
		layer.setName ( this.getLayerName () ) ;
		( ( ILayerGeneralProperties ) layer ).setLayerDescription ( this.getDescription () ) ;
		( ( IFeatureLayerDefinition ) layer ).setDefinitionExpression ( this.markupClass.getWhereClause ( this.synGuid ) ) ;
		( ( IGeoFeatureLayer ) layer ).setRendererByRef ( ( IFeatureRenderer ) this.markupClass.getRenderer ( this.synGuid ) ) ;
		// The where clause and renderer match those of describeLayer, so both forms show the same
		// features.
		return layer ;
	}
}
