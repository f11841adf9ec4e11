/*
 * Turns incoming markup into pending feature records and display elements such as labels and arrow
 * markers, grouped per sync id. addMarkup registers the symbol under a fresh style guid and keeps
 * only geometries of the subclass's geometry class, reprojected to the display when needed. It
 * then derives labels and arrow markers from the concatenated vertices of those geometries and
 * queues the features the subclass builds. flushFeatures later writes one sync id's queued
 * features, getElements returns its labels and markers, and clear drops both. expireOldFeatures
 * deletes stored rows whose expiry value is below the current timestamp.
 */
package com.tormerel.markup;

import com.esri.arcgis.geometry.IGeometry3;
import com.esri.arcgis.geometry.ISpatialReference;
import com.tormerel.comm.beans.esri.Enum_Horizontal_Alignment;
import com.tormerel.comm.beans.esri.Enum_Vertical_Alignment;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.esri.Type_Polyline;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.comm.beans.esri.Type_Symbol_Pms;
import com.tormerel.comm.beans.esri.Type_Symbol_Ts;
import com.tormerel.comm.beans.ssc.Type_Markup_Elements;
import com.tormerel.comm.beans.ssc.Type_Markup_Labels;
import com.tormerel.comm.beans.ssc.Type_Markup_Markers;
import com.tormerel.comm.beans.ssc.Type_Symbol_Arrow;
import com.tormerel.converter.Converters;
import com.tormerel.data.sync.FeatureClassSync;
import com.tormerel.data.sync.FieldDescriptor;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.data.sync.edit.WhereClauseAction;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.log.ILog;
import com.tormerel.measure.IDisplay;
import com.tormerel.unit.IAngle;
import com.tormerel.unit.angle.Angles;
import com.tormerel.util.GeometryUtil;
import com.tormerel.util.SpatialReferenceCompatibilityUtil;
import com.tormerel.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public abstract class MarkupClass 
{

	/**
	 * Position of this markup class, exposed only through getIndex.
	 */
	private final int index ;
	private final MarkupContext markupContext ;
	private final FeatureClassSync featureClass ;
	/**
	 * Sync id to the list of feature records queued by addMarkup and written by flushFeatures; the
	 * LinkedHashMap keeps sync ids in insertion order.
	 */
	private final Map featuresByGuid ;
	/**
	 * Sync id to the label and marker elements built for it; entries are created in addMarkup
	 * before any helper appends to them.
	 */
	private final Map elementsByGuid ;
	
	/**
	 * Package-private, so only classes in this package create instances; both per-sync maps start
	 * empty.
	 */
	MarkupClass ( final MarkupContext markupContext , final FeatureClassSync featureClass , final int index )
	{
		this.featureClass     = featureClass ;
		this.markupContext    = markupContext ;
		this.index            = index ;
		this.featuresByGuid   = new LinkedHashMap () ;
		this.elementsByGuid   = new LinkedHashMap () ;
	}
	
	/**
	 * The geometry bean class this markup class accepts; createGeometries drops every incoming
	 * geometry that is not of this class or a subclass of it.
	 */
	abstract Class getGeometryClass () ;
	
	/**************** SYNCHRONIZATION **************/
	
	protected abstract void applySymbol ( final String synGlobalId , final String guid , final Type_Symbol incomingSymbol , final ISoeContext soeContext ) ;
	
	/**
	 * Implemented in UniqueValueMarkupClass as a query on the sync-id field that returns the
	 * matching rows.
	 */
	protected abstract List fetchFeatures ( final String synGlobalId , final ISoeContext soeContext ) ;
	
	public final FeatureClassSync getFeatureClass () 
	{ return this.featureClass ; }
	
	/**
	 * Writes every record queued for the sync id in one writeRows call; the queued list stays in
	 * the map until clear removes it, so a second flush writes the same records again.
	 */
	protected final void flushFeatures ( final String synGlobalId , final ISoeContext soeContext )
	{
		final ILog log = soeContext.getLog () ;
		// A sync id with no queued features is a no-op, with nothing logged or written.
		if ( this.featuresByGuid.containsKey ( synGlobalId ) )
		{
			final List _features = ( List ) this.featuresByGuid.get ( synGlobalId ) ;
			log.debug ( ELogCategory.MAP , "%s, creating features (synGuid: %s, count: %s)..." ,
			this.getClass().getSimpleName() , synGlobalId , _features.size() ) ;
			
			this.featureClass.writeRows ( _features , soeContext ) ;
		}
	} // METHOD : flushFeatures
	
	/**
	 * Removes stored features whose expiry field is below the current timestamp. Because
	 * createFeatures in UniqueValueMarkupClass stamps records with now plus 600 seconds, such rows
	 * become deletable about ten minutes after creation.
	 */
	public final void expireOldFeatures ( final ISoeContext soeContext )
	{
		final ILog _log = soeContext.getLog () ;
		_log.debug ( ELogCategory.MAP , "AMarkupClass, fetching expiry field..." ) ;
		final FieldDescriptor _expiryField = this.getField ( MarkupField.SYN_EXPIRY ) ;
		
		_log.debug ( ELogCategory.MAP , "AMarkupClass, got expiry field, setting up expiry where clause..." ) ;
		// Compares the expiry column with the current second count; a timestamp of 5000 gives
		// "<expiry field name> < 5000".
		final String _whereClause = StringUtil.getMessage ( "%s < %s" , _expiryField.getName () , getTimestamp () ) ;
		
		_log.debug ( ELogCategory.MAP , "AMarkupClass, got where clause (%s), setting up edit action..." , _whereClause ) ;
		final WhereClauseAction _editAction = new WhereClauseAction ( _whereClause , null ) ;
		
		_log.debug ( ELogCategory.MAP , "AMarkupClass, got edit action, passing edit action to feature class for processing..." ) ;
		// The single where-clause action is wrapped in a one-element immutable list and run by the
		// feature class under the delete-expired edit.
		this.getFeatureClass().executeEdit ( new DeleteExpiredAction () , Collections.singletonList ( _editAction ) , soeContext ) ;
	} // METHOD : expireOldFeatures
	
	/**************** ELEMENTS **************/
	
	protected abstract List applyMarkers ( final List splitGeometryList , final Type_Symbol symbolBean , final IDisplay incomingDisplay , final Set markersToCreate ) ;
	
	/**
	 * Builds one feature record per geometry, tagged with the sync id and the style guid that
	 * applySymbol registered.
	 */
	protected abstract List  createFeatures ( final String synGlobalId , final String guid , final List geometries , final ISoeContext soeContext ) ;
	
	/**
	 * Returns the live list for a known sync id, so callers see later additions; an unknown id
	 * yields the immutable empty list.
	 */
	public final List getElements ( final String synGlobalId )
	{
		return this.elementsByGuid.containsKey ( synGlobalId ) 
				? ( List ) this.elementsByGuid.get ( synGlobalId ) : Collections.emptyList () ;
	}
	
	/**************** FIELDS **************/
	
	/**
	 * Gets a field definition from the enclosed feature class using the specified field.
	 * @param field field to find.
	 * @return the field definition.
	 */
	public final FieldDescriptor getField ( final MarkupField field )
	{
		// Delegates the lookup to the MarkupField constant, which resolves it against this class's
		// feature class.
		return field.findField ( this.featureClass ) ;
	} // METHOD : getField

	/**
	 * Second-resolution timestamp used for expiry values: the number of seconds
	 * since "12/31/2009 23:00:00 GMT", stored as an int.
	 * 
	 * @return seconds elapsed since the reference time.
	 */	
    public final static int getTimestamp()
    { return ( int ) ( ( ( System.currentTimeMillis () - 1262300400000L ) / 1000 ) ) ; } // METHOD : getTimestamp
    
    
    /**
     * Drops the queued features and elements of one sync id only; UniqueValueMarkupClass overrides
     * this to also drop that id's renderer. An unknown id is ignored.
     */
    public void clear ( final String synGuid , final ISoeContext soeContext )
	{ this.featuresByGuid.remove ( synGuid ) ; this.elementsByGuid.remove ( synGuid ) ; } // METHOD : clear

	
	/**************** QUICKMARKUP **************/
	
    public final void addMarkup ( final int quickmarkupId , final String synGuid , final Type_Markup_Elements cadMarkup , final IDisplay incomingDisplay , final ISoeContext soeContext )
    {
    	// Uses the markup's own symbol; the other overload lets callers pass a different symbol
    	// for the same geometries.
    	this.addMarkup ( quickmarkupId , synGuid , cadMarkup , cadMarkup.getSymbol () , incomingDisplay , soeContext ) ;
    } // METHOD : addMarkup
    
    /**
     * Keeps input order, so the vertex list built from the result follows the order of the
     * geometries in the markup.
     */
    private List createGeometries ( final Type_Markup_Elements cadMarkup , final IDisplay incomingDisplay , final ISoeContext soeContext )
    {
    	final List acceptableGeometryList = new ArrayList () ;
		for ( final Type_Geometry nextGeometryBean : cadMarkup.getGeometries () )
		{
			// only geometries of this class's geometry type are kept
			if ( this.getGeometryClass().isAssignableFrom ( nextGeometryBean.getClass() ) )
			{ acceptableGeometryList.add ( reprojectGeometry ( nextGeometryBean , incomingDisplay , soeContext ) ) ; }
		} // for each geometry in the markup container

		// May be empty when no geometry matches, which leaves the vertex list empty too.
		return acceptableGeometryList ;
    } // METHOD : createGeometries
    
    
    /**
     * Reprojects the geometry to the display's spatial reference when the two differ.
     * On failure the original geometry is returned.
     * 
     * @param bean geometry to reproject.
     * @param incomingDisplay display providing the target spatial reference.
     * @param soeContext current context.
     * @return the reprojected geometry, or the original one.
     */
    private static Type_Geometry reprojectGeometry ( final Type_Geometry bean , final IDisplay incomingDisplay , final ISoeContext soeContext )
    {
    	if ( bean.getSpatialReference() == null || incomingDisplay.getSpatialReference() == null || SpatialReferenceCompatibilityUtil.isCompatibleByEpsgOrWkt ( bean.getSpatialReference() , incomingDisplay.getSpatialReference() ) ) {
    		// nothing to reproject when a spatial reference is missing or both already match
    		return bean ;
    	}
    	
    	try
    	{
	    	// Converts the display's reference and the bean to ArcGIS objects, projects in place,
	    	// and converts back to a bean.
	    	final ISpatialReference targetSpatialReference = Converters.toSpatialReference ( incomingDisplay.getSpatialReference () , soeContext ) ;
	    	final IGeometry3 inGeometry = Converters.toGeometry ( bean , soeContext ) ;
	    	inGeometry.project ( targetSpatialReference );
	    	final Type_Geometry outBean = Converters.toGeometryBean ( inGeometry , soeContext ) ;
	    	
	    	final Class beanClassIn  = bean.getClass() ;
	    	final Class beanClassOut = outBean.getClass() ;
	    	// Projection must not change the bean type, since later steps cast by geometry class;
	    	// a different type is rejected.
	    	if ( ! beanClassIn.isAssignableFrom ( beanClassOut ) ) {
	    		throw soeContext.getUncheckedException ( null , ELogCode.ERROR_GEOMETRY , 
	    				"unexpected geometry type after reprojecting markup geometry (expected: %s, unexpected: %s)" , 
	    				beanClassIn.getSimpleName () , beanClassOut.getSimpleName () ) ;
	    	}
	    	
	    	return outBean ;
    	}
    	catch ( Exception e )
    	{
    		// Any failure during conversion is logged as a warning rather than thrown, and
    		// processing continues with the unprojected bean.
    		soeContext.getLog().warn ( ELogCategory.UTIL , soeContext.getUncheckedException ( e , ELogCode.ERROR_GEOMETRY , 
    				"failed to reproject markup geometry from geometry sr to display sr, continuing with original geometry" ) ) ;
    	}
    	
    	return bean ;
    } // METHOD : reprojectGeometry
    
	public final void addMarkup ( final int quickmarkupId , final String synGuid , final Type_Markup_Elements cadMarkup , Type_Symbol symbolBean , final IDisplay incomingDisplay , final ISoeContext soeContext )
	{
		// Fresh style guid for this markup, wrapped in braces and upper-cased with a fixed locale
		// so the result does not depend on the server's locale.
		final String guid = StringUtil.getMessage ( "{%s}" , StringUtil.createUID () ).toUpperCase ( Locale.ENGLISH ) ;
		// Registers the symbol under the new guid before any feature is built, so features
		// carrying that guid have a renderer value.
		this.applySymbol( synGuid , guid , symbolBean , soeContext );
		
		// Not final: applyMarkers may replace this list when markers are created.
		List acceptableGeometryList = this.createGeometries ( cadMarkup , incomingDisplay , soeContext ) ;
		
		// Must run before labels and markers are built, since those helpers append to this list
		// without a null check.
		if ( ! this.elementsByGuid.containsKey ( synGuid ) ) 
		{ this.elementsByGuid.put ( synGuid , new ArrayList () ) ; }		
		final Type_Markup_Labels labels = cadMarkup.getLabels () ;
		final Type_Markup_Markers markers =  cadMarkup.getMarkers () ;
		// The vertex list is only gathered when labels or markers are requested.
		if ( labels != null || markers != null )
		{
			// All vertices of all kept geometries in order, e.g. two geometries with 3 and 2
			// vertices give 5 points. Segments in the label and marker helpers then run between
			// consecutive points, including across the join.
			final List cogList = new ArrayList () ;
			
			for ( final Type_Geometry nextGeometry : ( List<Type_Geometry> ) acceptableGeometryList )
			{
				final List nextVertices = this.getVertices ( nextGeometry ) ;
				cogList.addAll ( nextVertices ) ;
			}
			
			if ( labels != null )
			{
				this.addLabels ( quickmarkupId , synGuid , incomingDisplay , soeContext , acceptableGeometryList , labels , cogList ) ;
			}
			
			if ( markers != null )
			{
				// Marker elements are appended to the sync id's element list, and the returned set
				// records which positions were drawn.
				Set markersToCreate = this.createMarkers ( synGuid , markers , cogList , incomingDisplay , soeContext ) ;
				if ( ! markersToCreate.isEmpty() ) 
				{
					// Only called when at least one marker position was used;
					// UniqueValueMarkupClass returns the list unchanged.
					acceptableGeometryList = this.applyMarkers ( acceptableGeometryList , symbolBean , incomingDisplay , markersToCreate );
				}
			}
			
		} // COG
		
		// Features are built from the possibly marker-adjusted geometries and appended to any
		// already queued for this sync id, so repeated calls accumulate.
		final List features = this.createFeatures ( synGuid , guid , acceptableGeometryList , soeContext ) ;
		if ( ! this.featuresByGuid.containsKey ( synGuid ) )
		{
			this.featuresByGuid.put ( synGuid , new ArrayList () ) ;
		}
		final List _features = ( List ) this.featuresByGuid.get ( synGuid )	;
		_features.addAll ( features ) ;
	} // METHOD : addMarkup
		
	/**
	 * Segment and overall markers exclude each other at each end: a segment start marker
	 * suppresses the overall start one, and likewise for the end. With points A, B, C and both
	 * segment markers set, the result is start arrows at A and B and end arrows at B and C, four
	 * elements in all.
	 */
	private Set createMarkers ( final String synGuid , final Type_Markup_Markers cogostyleMarkers , final List cogList , final IDisplay incomingDisplay , final ISoeContext soeContext )
	{
        final Type_Symbol_Arrow marker_Segment_Start = cogostyleMarkers.getMarker_Segment_Start () ;
        final Type_Symbol_Arrow marker_Segment_End   = cogostyleMarkers.getMarker_Segment_End   () ;
        
        // EnumSet keeps the positions in declaration order.
        final Set set = EnumSet.noneOf ( MarkerPosition.class ) ;

		/**** SEGMENTS ****/
        if ( marker_Segment_Start != null ) // markerSegmentEnabled
		{
        	set.add ( MarkerPosition.SEGMENT_START ) ;
        	// One arrow per segment, n points giving n-1 arrows; an empty or single-point list
        	// gives none, yet SEGMENT_START is still added to the set.
        	for ( int iCog = 0 ; iCog < cogList.size () - 1 ; iCog ++ )
        	{
        		final Type_Point startCog = ( Type_Point ) cogList.get ( iCog ) ;
        		final Type_Point endCog   = ( Type_Point ) cogList.get ( iCog + 1 ) ;
        		( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( createArrowMarker ( startCog , endCog , marker_Segment_Start , incomingDisplay , soeContext ) ) ;
        	} // LOOP
		} // SEGMENT MARKERS
        else
        {
        	/**** OVERALL ****/
        	final Type_Symbol_Arrow marker_Overall_Start = cogostyleMarkers.getMarker_Overall_Start () ;
        	// The overall start arrow needs two points: it sits on the first point, oriented by
        	// the second.
        	if ( marker_Overall_Start != null && cogList.size () > 1 ) 
        	{
        		set.add ( MarkerPosition.OVERALL_START ) ;
        		final Type_Point startCog = ( Type_Point ) cogList.get ( 0 ) ;
        		final Type_Point endCog   = ( Type_Point ) cogList.get ( 1 ) ;
        		( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( createArrowMarker ( startCog , endCog , marker_Overall_Start , incomingDisplay , soeContext ) ) ;
        	}
        } // ELSE OVERALL
        
        if ( marker_Segment_End != null ) // markerSegmentEnabled
		{
        	set.add ( MarkerPosition.SEGMENT_END ) ;
        	for ( int iCog = 0 ; iCog < cogList.size () - 1 ; iCog ++ )
        	{
        		// Arguments are swapped compared with the start loop, so each end arrow sits on
        		// the segment's later point and is oriented by the earlier one.
        		final Type_Point startCog = ( Type_Point ) cogList.get ( iCog + 1 ) ;
        		final Type_Point endCog   = ( Type_Point ) cogList.get ( iCog ) ;
        		( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( createArrowMarker ( startCog , endCog , marker_Segment_End , incomingDisplay , soeContext ) ) ;
        	} // LOOP
		} // SEGMENT MARKERS
        else
        {
        	/**** OVERALL ****/
        	final Type_Symbol_Arrow marker_Overall_End = cogostyleMarkers.getMarker_Overall_End () ;
        	if ( marker_Overall_End != null && cogList.size () > 1 )
        	{
        		set.add ( MarkerPosition.OVERALL_END ) ;
        		// The overall end arrow sits on the last point and is oriented by the
        		// second-to-last.
        		final Type_Point startCog = ( Type_Point ) cogList.get ( cogList.size () - 1 ) ;
        		final Type_Point endCog   = ( Type_Point ) cogList.get ( cogList.size () - 2 ) ;
        		( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( createArrowMarker ( startCog , endCog , marker_Overall_End , incomingDisplay , soeContext ) ) ;
        	}
        } // ELSE OVERALL
		return set ;
	} // METHOD : createMarkers
	
	
	/**
	 * Creates an arrow symbol placed on the start point, with its angle set opposite
	 * to the direction from the start point to the end point.
	 * 
	 * @param startPoint vertex the arrow is placed on.
	 * @param endPoint neighbouring vertex that defines the direction.
	 * @param arrowSymbol arrow style.
	 * @return the marker element.
	 */
	private static Type_Markup_Elements createArrowMarker ( final Type_Point startPoint , final Type_Point endPoint , final Type_Symbol_Arrow arrowSymbol , final IDisplay incomingDisplay , final ISoeContext soeContext )
	{
		final Type_Markup_Elements outBean ;
		
		try
		{
			// Works on a clone so the caller's shared symbol keeps its original angles across
			// repeated markers.
			final Type_Symbol_Arrow cloneSymbol = ( Type_Symbol_Arrow ) arrowSymbol.clone();
			// The angle is taken from the start-to-end connection and turned to its opposite
			// before being set on the arrow.
			final IAngle xAxisAngle =  Angles.fromConnection ( startPoint , endPoint ).opposite () ;
			cloneSymbol.setArrow_Angle ( xAxisAngle.getDegreeValue () ) ;
			
			// Stores the display's rotation separately from the arrow angle rather than folding it
			// into the arrow angle.
			cloneSymbol.setDisplay_Angle ( incomingDisplay.getRotation ().getDegreeValue () ) ;
			outBean = new Type_Markup_Elements () ;
			outBean.setSymbol ( cloneSymbol ) ;
			outBean.getGeometries ().add ( startPoint ) ;
		} // TRY
		catch ( final Exception e )
		{
			// Any failure, including a clone that cannot be cast, becomes an unchecked conversion
			// error, so one bad marker aborts the whole addMarkup call.
			throw soeContext.getUncheckedException ( e , ELogCode.ERROR_CONVERSION , "failed to create marker label" ) ;
		} // CATCH
		return outBean ;
	} // METHOD : createArrowMarker	
	
	
	/**************** LABELING METHODS **************/
	
	
	private void addLabels ( final int quickmarkupId , final String synGuid , final IDisplay incomingDisplay , final ISoeContext soeContext , final List acceptableGeometryList , final Type_Markup_Labels labels , final List cogList )
	{
		// A text symbol takes precedence; the image symbol is only used when no text symbol is
		// set, and with neither nothing is added.
		final Type_Symbol_Ts labelSymbolText = labels.getLabel_Symbol ()     ;
		final Type_Symbol_Pms labelSymbolImg = labels.getLabel_Symbol_Img () ;
		if ( labelSymbolText != null ) { this.addTextLabels  ( quickmarkupId , labelSymbolText , synGuid , incomingDisplay , soeContext , acceptableGeometryList , labels , cogList ) ; } 
		else if ( labelSymbolImg != null ) { this.addImageLabel  ( labelSymbolImg , synGuid , cogList ) ; }
	}
	
	/**
	 * Creates a text label to apply a string value to a particular vertex.
	 * 
	 * @param vertexPoint vertex to label
	 * @param labelText text.
	 * @param textSymbolBean text symbol.
	 * @return the label.
	 */
	private static Type_Markup_Elements createVertexLabel ( final Type_Point vertexPoint , final String labelText , final Type_Symbol_Ts textSymbolBean , final IDisplay incomingDisplay , final ISoeContext soeContext )
	{
		final Type_Markup_Elements outBean ;
		try
		{
			// Offset is half the font size both right and up, e.g. font size 10 gives x and y
			// offsets of 5, moving the text off the vertex toward the upper right.
			final double fontSize = textSymbolBean.getFont ().getSize () ;
			final double offsetValue = fontSize * 0.5 ;
			final double xoffset = offsetValue ;
			final double yoffset = offsetValue ;
			final Type_Symbol_Ts cloneSymbol = ( Type_Symbol_Ts ) textSymbolBean.clone () ;
			// Negating the display rotation counters it for the text.
			cloneSymbol.setAngle ( - incomingDisplay.getRotation ().getDegreeValue () ) ;
			cloneSymbol.setXoffset(xoffset);
			cloneSymbol.setYoffset( yoffset);
			cloneSymbol.setHorizontalAlignment ( Enum_Horizontal_Alignment.LEFT ) ;
			cloneSymbol.setVerticalAlignment ( Enum_Vertical_Alignment.BOTTOM ) ;
			cloneSymbol.setText ( labelText ) ;
			outBean = new Type_Markup_Elements () ;
			outBean.setSymbol ( cloneSymbol ) ;
			outBean.getGeometries ().add ( vertexPoint ) ;
		} // TRY
		catch ( final Exception e )
		{
			throw soeContext.getUncheckedException ( e , ELogCode.ERROR_CONVERSION , "failed to create vertex label" ) ;
		} // CATCH
		return outBean ;
	} // METHOD : createVertexLabel
	
	/**
	 * Creates a label on a particular segment. Labels are only created for the segments
	 * that have a label text. Creating a segment label requires that the segment be
	 * bounded by two vertices. 
	 * 
	 * @param startPoint first vertex of the segment.
	 * @param endPoint second vertex of the segment.
	 * @param labelText label text.
	 * @param textSymbolBean the symbol to render the label in.
	 * @return CAD markup label.
	 */
	private static Type_Markup_Elements createSegmentLabel ( final Type_Point startPoint , final Type_Point endPoint , final String labelText , final Type_Symbol_Ts textSymbolBean , final ISoeContext soeContext )
	{
		final Type_Markup_Elements outBean ;
		try
		{
			// Segment text is centred on the midpoint and lifted by a quarter of the font size,
			// e.g. font size 12 gives a y offset of 3 and no x offset.
			final double fontSize = textSymbolBean.getFont ().getSize () ;
			final double offsetValue = fontSize * 0.25 ;
			final double xoffset = 0 ;
			final double yoffset = offsetValue ;
			
			final Type_Symbol_Ts cloneSymbol = ( Type_Symbol_Ts ) textSymbolBean.clone () ;
			cloneSymbol.setXoffset(xoffset);
			cloneSymbol.setYoffset( yoffset);
			cloneSymbol.setHorizontalAlignment ( Enum_Horizontal_Alignment.CENTER ) ;
			cloneSymbol.setVerticalAlignment ( Enum_Vertical_Alignment.BOTTOM ) ;
			cloneSymbol.setText ( labelText ) ;
			
			// keep the text upright
			IAngle mathAngle = Angles.fromConnection ( startPoint , endPoint ) ;
			// A negative cosine means the segment points leftward, e.g. at 135 degrees; the
			// opposite direction is used so the text does not read upside down.
			if ( mathAngle.cos () < 0 ) { mathAngle = mathAngle.opposite () ; } 
			cloneSymbol.setAngle ( mathAngle.getDegreeValue() ) ;
			
			outBean = new Type_Markup_Elements () ;
			outBean.setSymbol ( cloneSymbol ) ;
			// The label is anchored at the segment midpoint rather than on a vertex.
			outBean.getGeometries ().add ( GeometryUtil.getMidpoint( startPoint , endPoint ) ) ;
		} // TRY
		catch ( final Exception e )
		{
			throw soeContext.getUncheckedException ( e , ELogCode.ERROR_CONVERSION , "failed to create segment label" ) ;
		} // CATCH
		return outBean ;
	} // METHOD : createSegmentLabel
	
	private static Type_Markup_Elements createOverallLengthLabel ( final Type_Point endPoint , final String labelText , final Type_Symbol_Ts textSymbolBean , final IDisplay incomingDisplay , final ISoeContext soeContext )
	{
		final Type_Markup_Elements outBean ;
		
		try
		{
			// Places the text to the right of and below the last vertex, e.g. font size 8 gives an
			// x offset of 4 and a y offset of -4, and the top-left alignment below keeps it
			// hanging below that point.
			final double fontSize = textSymbolBean.getFont ().getSize () ;
			final double offsetValue = fontSize * 0.5 ;
			final double xoffset = offsetValue ;
			final double yoffset = - offsetValue ;
			
			final Type_Symbol_Ts cloneSymbol = ( Type_Symbol_Ts ) textSymbolBean.clone () ;
			cloneSymbol.setAngle ( - incomingDisplay.getRotation ().getDegreeValue () ) ;
			cloneSymbol.setXoffset(xoffset);
			cloneSymbol.setYoffset( yoffset);
			cloneSymbol.setHorizontalAlignment ( Enum_Horizontal_Alignment.LEFT ) ;
			cloneSymbol.setVerticalAlignment ( Enum_Vertical_Alignment.TOP ) ;
			cloneSymbol.setText ( labelText ) ;
			
			outBean = new Type_Markup_Elements () ;
			outBean.setSymbol ( cloneSymbol ) ;
			outBean.getGeometries ().add ( endPoint ) ;
		} // TRY
		catch ( final Exception e )
		{
			throw soeContext.getUncheckedException ( e , ELogCode.ERROR_CONVERSION , "failed to create overall length label" ) ;
		} // CATCH
		return outBean ;
	} // METHOD : createOverallLengthLabel
	
	private static Type_Markup_Elements createOverallAreaLabel ( final Type_Point pCenterOfGravity , final String labelText , final Type_Symbol_Ts textSymbolBean , final IDisplay incomingDisplay , final ISoeContext soeContext )
	{
		final Type_Markup_Elements outBean ;
		
		try
		{
			// Centred on the point with no offset, unlike the length and vertex labels.
			final double xoffset = 0 ;
			final double yoffset = 0 ;
			final Type_Symbol_Ts cloneSymbol = ( Type_Symbol_Ts ) textSymbolBean.clone () ;
			cloneSymbol.setAngle ( - incomingDisplay.getRotation ().getDegreeValue () ) ;
			cloneSymbol.setXoffset(xoffset);
			cloneSymbol.setYoffset( yoffset);
			cloneSymbol.setHorizontalAlignment ( Enum_Horizontal_Alignment.CENTER ) ;
			cloneSymbol.setVerticalAlignment ( Enum_Vertical_Alignment.MIDDLE ) ;
			cloneSymbol.setText ( labelText ) ;
			outBean = new Type_Markup_Elements () ;
			outBean.setSymbol ( cloneSymbol ) ;
			outBean.getGeometries ().add ( pCenterOfGravity ) ;
		} // TRY
		catch ( final Exception e )
		{
			throw soeContext.getUncheckedException ( e , ELogCode.ERROR_CONVERSION , "failed to create overall area label" ) ;
		} // CATCH
		return outBean ;
	} // METHOD : createOverallAreaLabel
	
	private static Type_Markup_Elements createMarkerLabel ( final List cogList , final String labelText , final Type_Symbol_Ts textSymbolBean , final IDisplay incomingDisplay , final ISoeContext soeContext )
	{
		final Type_Markup_Elements outBean ;
		
		try
		{
			final double xoffset = 0 ;
			final double yoffset = 0 ;
			final Type_Symbol_Ts cloneSymbol = ( Type_Symbol_Ts ) textSymbolBean.clone () ;
			cloneSymbol.setAngle ( - incomingDisplay.getRotation ().getDegreeValue () ) ;
			cloneSymbol.setXoffset(xoffset);
			cloneSymbol.setYoffset( yoffset);
			cloneSymbol.setHorizontalAlignment ( Enum_Horizontal_Alignment.CENTER ) ;
			cloneSymbol.setVerticalAlignment ( Enum_Vertical_Alignment.MIDDLE ) ;
			cloneSymbol.setText ( labelText ) ;
			outBean = new Type_Markup_Elements () ;
			outBean.setSymbol ( cloneSymbol ) ;
			// Carries every vertex as geometry rather than a single anchor point, so the label
			// element spans all the markup's points.
			outBean.getGeometries().addAll ( cogList ) ;
		} // TRY
		catch ( final Exception e )
		{
			throw soeContext.getUncheckedException ( e , ELogCode.ERROR_CONVERSION , "failed to create marker label" ) ;
		} // CATCH
		return outBean ;
	} // METHOD : createMarkerLabel
	
	/**
	 * Each label kind is independent, so one markup can get vertex, segment, overall, area, marker
	 * and free labels together.
	 */
	private void addTextLabels ( final int quickmarkupId , final Type_Symbol_Ts textSymbolBean , final String synGuid , final IDisplay incomingDisplay , final ISoeContext soeContext , final List acceptableGeometryList , final Type_Markup_Labels labels , final List cogList )
	{
		if ( ! labels.getVertex_Labels ().isEmpty () ) 
		{
			for ( int iLabel = 0 ; iLabel < labels.getVertex_Labels ().size () ; iLabel ++ )
			{
				// Vertex label i goes on point i, so the vertex list must hold at least as many
				// points as there are labels, otherwise get throws.
				final Type_Point vertexCog = ( Type_Point ) cogList.get ( iLabel ) ;
				final String labelString = labels.getVertex_Labels ().get ( iLabel ) ;
				( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( createVertexLabel ( vertexCog , labelString , textSymbolBean , incomingDisplay , soeContext ) ) ;
			} // LOOP : labels
		} // IF : vertex labels
		
		if ( ! labels.getSegment_Labels ().isEmpty () )
		{
			for ( int iSegment = 0 ; iSegment < labels.getSegment_Labels ().size () ; iSegment ++ )
			{
				final String segmentLabel = labels.getSegment_Labels ().get ( iSegment ) ;
				// Segment label i spans points i and i+1, so the point count must exceed the
				// number of segment labels.
				final Type_Point cogStart = ( Type_Point ) cogList.get ( iSegment ) ;
				final Type_Point cogEnd   = ( Type_Point ) cogList.get ( iSegment + 1 ) ;
				( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( createSegmentLabel ( cogStart , cogEnd , segmentLabel , textSymbolBean , soeContext ) ) ;
			}
		} // segment labels
		
		if ( labels.getOverall_Label () != null ) 
		{
			// Needs at least one point; the length label is anchored at the final vertex of the
			// concatenated list.
			final Type_Point lastVertex = ( Type_Point ) cogList.get ( cogList.size () - 1 ) ;
			( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( createOverallLengthLabel ( lastVertex , labels.getOverall_Label () , textSymbolBean , incomingDisplay , soeContext ) ) ;
		} // overall labels
		
		if ( labels.getArea_Label () != null )
		{
			// The area label is placed at the centroid computed from all the vertices.
			final Type_Point centerOfGravity =  GeometryUtil.getCentroid ( cogList ) ;
			( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( createOverallAreaLabel ( centerOfGravity , labels.getArea_Label () , textSymbolBean , incomingDisplay , soeContext ) ) ;
		}
		
		if ( labels.getMarker_Label () != null ) 
		{
			( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( createMarkerLabel ( cogList , labels.getMarker_Label () , textSymbolBean , incomingDisplay , soeContext ) ) ;
		} // MARKER LABELS
		
		if ( labels.getFree_Label () != null )
		{
			// Requires the first kept geometry to be a polyline and at least two vertices; the
			// first two points and the quick-markup id are passed to the parser.
			final FreeLabel labelParser = new FreeLabel ( quickmarkupId , ( Type_Polyline ) acceptableGeometryList.get ( 0 ) , ( Type_Point ) cogList.get ( 0 ) , 
					( Type_Point ) cogList.get ( 1 ) , labels.getFree_Label () , textSymbolBean , incomingDisplay ) ;
			// parse returns the label to convert, and toElements yields the single element
			// appended to the sync id's elements.
			final FreeLabel parsedLabel = labelParser.parse ( soeContext ) ;
			( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( parsedLabel.toElements () ) ;
		} // free labelling
	} // METHOD : addTextLabels
	
	
	/***************** IMAGE LABELS *****************/
	
	private void addImageLabel ( final Type_Symbol_Pms imageSymbolBean , final String synGuid , final List cogList )
	{
		// The symbol is used as given, not cloned as in the text label helpers.
		final Type_Markup_Elements basicMarkup = new Type_Markup_Elements () ;
		basicMarkup.setSymbol ( imageSymbolBean ) ;
		// the image is only attached when exactly two vertices are given
		if ( cogList != null && cogList.size () == 2 )
		{
			// Anchored at the second of the two vertices; any other count, or a null list, adds
			// nothing.
			final Type_Point attachPoint = ( Type_Point ) cogList.get ( 1 ) ;
			basicMarkup.getGeometries().add ( attachPoint ) ;
			( ( List ) this.elementsByGuid.get ( synGuid ) ).add ( basicMarkup ) ;
		}
	} // image labels

	public final int getIndex () { return this.index ; }

	/**
	 * Supplies the points of one geometry; addMarkup concatenates them across geometries, and the
	 * results are cast to Type_Point by the marker and label helpers.
	 */
	protected abstract List getVertices ( Type_Geometry geometry ) ;
	
	
} // CLASS
