package com.tormerel.markup;

import com.esri.arcgis.carto.IUniqueValueRenderer;
import com.esri.arcgis.carto.UniqueValueRenderer;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.geodatabase.ICursor;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IQueryFilter;
import com.esri.arcgis.geodatabase.IRow;
import com.esri.arcgis.geodatabase.ITable;
import com.esri.arcgis.geodatabase.QueryFilter;
import com.tormerel.comm.beans.esri.Array_Of_Coords;
import com.tormerel.comm.beans.esri.Array_Of_Double;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.converter.Converters;
import com.tormerel.data.sync.FeatureLayerSource;
import com.tormerel.data.sync.MarkupFeatureRecord;
import com.tormerel.data.sync.FieldDescriptor;
import com.tormerel.handler.ISoeContext;
import com.tormerel.measure.IDisplay;
import com.tormerel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Markup class whose features are drawn with a unique value renderer keyed on the style field.
 * Every feature of one addMarkup call shares that call's guid as its style value.
 */
public abstract class UniqueValueMarkupClass extends MarkupClass
{

	private final Map<String, IUniqueValueRenderer> renderersByGuid = new HashMap<> () ;

	UniqueValueMarkupClass ( final MarkupContext markupContext , final FeatureLayerSource descriptor , final int index )
	{
		super ( markupContext , descriptor , index );
	}

	/**
	 * The symbol becomes the value of the style guid in the renderer of the sync id.
	 */
	@Override
	protected final void applySymbol ( final String synGlobalId , final String guid , final Type_Symbol incomingSymbol , final ISoeContext soeContext )
	{
		if ( ! this.renderersByGuid.containsKey ( synGlobalId ) )
		{ this.renderersByGuid.put ( synGlobalId , this.createRenderer ( soeContext ) ) ; }
		addSymbolValue ( this.getRenderer ( synGlobalId ) , guid , Converters.toSymbol ( incomingSymbol , soeContext ) ) ;
	}

	/**
	 * @return the renderer of the styles of the sync id, null before a symbol was applied for it
	 */
	public final IUniqueValueRenderer getRenderer ( final String synGlobalId )
	{ return this.renderersByGuid.get ( synGlobalId ) ; }

	/**
	 * @return the where clause that selects the features of the sync id
	 */
	public final String getWhereClause ( final String synGlobalId )
	{ return StringUtil.getMessage ( "%s = '%s'" , this.getField ( MarkupField.SYN_GUID ).getName () , synGlobalId ) ; }

	/**
	 * @return the stored features of the sync id
	 */
	@Override
	protected final List fetchFeatures ( final String synGlobalId , final ISoeContext soeContext )
	{
		final IQueryFilter filter = ( IQueryFilter ) soeContext.createObject ( IQueryFilter.class , QueryFilter.class ) ;
		filter.setWhereClause ( this.getWhereClause ( synGlobalId ) ) ;
		final List outList = new ArrayList () ;
		final ICursor cursor = ( ( ITable ) this.openFeatureClass ( soeContext ) ).search ( filter , false ) ;
		for ( IRow row = cursor.nextRow () ; row != null ; row = cursor.nextRow () )
		{ outList.add ( row ) ; }
		return outList ;
	}

	final IFeatureClass openFeatureClass ( final ISoeContext soeContext )
	{ return this.getFeatureClass().getWorkspaceConnection().getFeatureWorkspace ( soeContext ).openFeatureClass ( this.getFeatureClass().getDatasetName () ) ; }

	/**
	 * Arrow markers are features of their own, so the geometries stay as they are.
	 */
	@Override
	protected final List applyMarkers ( final List splitGeometryList , final Type_Symbol symbolBean , final IDisplay incomingDisplay , final Set markersToCreate )
	{ return splitGeometryList ; }

	@Override
	public void clear ( final String synGuid , final ISoeContext soeContext )
	{ super.clear ( synGuid , soeContext ) ; this.renderersByGuid.remove ( synGuid ) ; }

	
	/**
	 * Gets a Unique Value Renderer configured for use with this class.
	 * @param soeContext current context.
	 * @return a renderer keyed on the style field, without default symbol.
	 */
	protected final IUniqueValueRenderer createRenderer ( final ISoeContext soeContext )
	{
		/**************************** UNIQUE VALUE RENDERER *************************/
		
		final FieldDescriptor uniqueValueField = this.getField ( MarkupField.SYN_STYLE ) ;
		
		final IUniqueValueRenderer outRenderer = ( IUniqueValueRenderer ) soeContext.createObject ( IUniqueValueRenderer.class , UniqueValueRenderer.class ) ;
		outRenderer.setFieldCount ( 1 ) ;
		outRenderer.setField ( 0 , uniqueValueField.getName () ) ;
		// With no default symbol, features whose style value was never added are not drawn.
		outRenderer.setUseDefaultSymbol ( false ) ;
		
		return outRenderer ;
	} // METHOD : createRenderer


	protected static List toPoints ( final Array_Of_Coords coordsBean , final Type_Spatial_Reference spatialReferenceBean )
	{
		final List outList = new ArrayList () ;
		for ( final Array_Of_Double nextPoint : coordsBean.getPoints () )
		{
			final Type_Point pointBean ;
			pointBean = new Type_Point () ;
			// Only the first two doubles are read as X and Y, and any further ordinates are
			// ignored. Each point needs at least two values, or the get call throws.
			pointBean.setX ( nextPoint.getDoubles ().get ( 0 ) ) ;
			pointBean.setY ( nextPoint.getDoubles ().get ( 1 ) ) ;
			pointBean.setSpatialReference ( spatialReferenceBean ) ;
			outList.add ( pointBean ) ;
		}
		return outList ;
	} // METHOD : toPoints
	
	/**
	 * Adds a symbol for a style id to the renderer, labelled with the style id without braces.
	 * @param uniqueValueRenderer renderer to add the value to.
	 * @param styleId style id used as unique value.
	 * @param simpleFillSymbol symbol for the value.
	 */
	protected static void addSymbolValue ( final IUniqueValueRenderer uniqueValueRenderer , final String styleId , final ISymbol simpleFillSymbol )
	{
		// TODO validate style ID
		final String uniqueValue = styleId ;
		// For example, the style "{AB-12}" gets the label "SYN_STYLE_AB-12". The value itself
		// keeps its braces so it matches the stored style field.
		final String uniqueLabel = StringUtil.getMessage ( "SYN_STYLE_%s" , uniqueValue.replace ( "{" , "" ).replace ( "}" , "" ) ) ;
		uniqueValueRenderer.addValue ( uniqueValue , uniqueLabel , simpleFillSymbol ) ;
	} // METHOD : addSymbolValue

	@Override
	public List createFeatures ( final String synGlobalId , final String guid , final List geometries , final ISoeContext soeContext )
	{
		final FieldDescriptor fieldSynGlobalId     = this.getField ( MarkupField.SYN_GUID    ) ;
		final FieldDescriptor fieldSynStyle        = this.getField ( MarkupField.SYN_STYLE   ) ;
		final FieldDescriptor fieldSynExpiry       = this.getField ( MarkupField.SYN_EXPIRY  ) ;

		// Rows expire 600 seconds, that is ten minutes, after creation. expireOldFeatures removes
		// them after that.
		final int expiryTimestamp = getTimestamp () + 600 ;
		
		final List frwList = new ArrayList () ;
		
		for ( final Type_Geometry nextGeometry : ( List<Type_Geometry> ) geometries )
		{
			// One row writer is made per geometry. All of them share the same sync id, style guid
			// and expiry.
			final MarkupFeatureRecord frw = ( ( FeatureLayerSource ) this.getFeatureClass() ).createFeatureRecord () ;
			frw.setGeometry ( nextGeometry ) ;

			frw.setValue ( fieldSynGlobalId         , synGlobalId    , soeContext ) ;
			frw.setValue ( fieldSynStyle            , guid           , soeContext ) ;
			frw.setValue ( fieldSynExpiry           , expiryTimestamp , soeContext ) ;
			
			frwList.add ( frw ) ;
		} // for each fragment feature
		
		return frwList ;	
		
	} // METHOD : createFeatures

} // CLASS
