/*
 * Base for a markup map layer that carries a fixed index, name and description, all set once in
 * the constructor. The index is public while the name and description are visible only to
 * subclasses. Each subclass must build an ArcGIS layer and a layer description from the given
 * context.
 */
package com.tormerel.markup;

import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerDescription;
import com.tormerel.handler.ISoeContext;

public abstract class MarkupLayerBase
{
	private final String layerName ;
	private final int layerIndex ;
	private final String description ;
	
	public MarkupLayerBase ( final int layerIndex , final String layerName , final String description )
	{
		this.layerIndex  = layerIndex ;
		this.layerName   = layerName ;
		this.description = description ;
	}
	
	protected final String getLayerName () {
		return layerName;
	}

	public final int getLayerIndex () {
		return layerIndex;
	}

	protected final String getDescription () {
		return description;
	}


	public abstract ILayerDescription describeLayer ( final ILayerDescription collectionLayerDescription , final ISoeContext soeContext ) ;
	
	public abstract ILayer createLayer ( final ISoeContext soeContext ) ;
    
} // CLASS
