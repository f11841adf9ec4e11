package com.tormerel.markup;

import com.tormerel.comm.beans.esri.Enum_Horizontal_Alignment;
import com.tormerel.comm.beans.esri.Enum_Vertical_Alignment;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.esri.Type_Polyline;
import com.tormerel.comm.beans.esri.Type_Symbol_Ts;
import com.tormerel.comm.beans.ssc.Type_Markup_Elements;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.measure.IDisplay;
import com.tormerel.unit.IAngle;
import com.tormerel.unit.angle.Angles;

/**
 * A text written along the first segment of the line it was drawn with, upright: it starts at the
 * first vertex, or at the second when the segment runs right to left.
 */
final class FreeLabel
{
	private final int quickmarkupId ;
	private final Type_Point firstVertex ;
	private final Type_Point secondVertex ;
	private final String text ;
	private final Type_Symbol_Ts textSymbol ;
	/**
	 * Set only by parse. Calling toElements before parse yields a null symbol and anchor.
	 */
	private Type_Symbol_Ts placedSymbol ;
	private Type_Point anchor ;

	/**
	 * The line and the display only carry the vertices and the spatial reference they are in.
	 */
	FreeLabel ( final int quickmarkupId , final Type_Polyline line , final Type_Point firstVertex , final Type_Point secondVertex , final String text , final Type_Symbol_Ts textSymbol , final IDisplay display )
	{
		// Only the vertices, the text and the symbol are kept.
		this.quickmarkupId = quickmarkupId ;
		this.firstVertex  = firstVertex ;
		this.secondVertex = secondVertex ;
		this.text         = text ;
		this.textSymbol   = textSymbol ;
	}

	/**
	 * Places the text: its anchor, angle and alignment.
	 */
	FreeLabel parse ( final ISoeContext soeContext )
	{
		try
		{
			IAngle angle = Angles.fromConnection ( this.firstVertex , this.secondVertex ) ;
			this.anchor = this.firstVertex ;
			// A negative cosine means the segment runs leftwards. The angle is reversed and the
			// text starts at the second vertex, which keeps it upright. A vertical segment has
			// cosine 0 and is not flipped.
			if ( angle.cos () < 0 )
			{
				angle = angle.opposite () ;
				this.anchor = this.secondVertex ;
			}
			this.placedSymbol = ( Type_Symbol_Ts ) this.textSymbol.clone () ;
			this.placedSymbol.setAngle ( angle.getDegreeValue () ) ;
			// With zero offsets and left-bottom alignment, the text starts exactly at the anchor.
			this.placedSymbol.setXoffset ( 0 ) ;
			this.placedSymbol.setYoffset ( 0 ) ;
			this.placedSymbol.setHorizontalAlignment ( Enum_Horizontal_Alignment.LEFT ) ;
			this.placedSymbol.setVerticalAlignment ( Enum_Vertical_Alignment.BOTTOM ) ;
			this.placedSymbol.setText ( this.text ) ;
			return this ;
		}
		catch ( final Exception e )
		{
			// Any failure, including a null vertex or symbol, is rethrown with the quickmarkup id.
			throw soeContext.getUncheckedException ( e , ELogCode.ERROR_CONVERSION , "failed to create free label (quickmarkup: %s)" , this.quickmarkupId ) ;
		}
	}

	/**
	 * Valid only after parse; the single geometry is the anchor point.
	 */
	Type_Markup_Elements toElements ()
	{
		final Type_Markup_Elements outBean = new Type_Markup_Elements () ;
		outBean.setSymbol ( this.placedSymbol ) ;
		outBean.getGeometries ().add ( this.anchor ) ;
		return outBean ;
	}
}
