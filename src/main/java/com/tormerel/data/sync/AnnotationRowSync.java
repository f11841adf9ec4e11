/*
 * Builds new annotation rows. Each buffer comes from the annotation feature class and gets a fresh
 * text element carrying the geometry set on this object, projected to the class's reference, plus
 * a converted text symbol when one was set.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.carto.IAnnotationFeature;
import com.esri.arcgis.carto.IElement;
import com.esri.arcgis.carto.ITextElement;
import com.esri.arcgis.carto.TextElement;
import com.esri.arcgis.display.ITextSymbol;
import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IFeatureBuffer;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IRowBuffer;
import com.tormerel.comm.beans.esri.Type_Symbol_Ts;
import com.tormerel.converter.Converters;
import com.tormerel.handler.ISoeContext;

public final class AnnotationRowSync
  extends AbstractGeometrySync
{
  private Type_Symbol_Ts symbol;
  
  AnnotationRowSync(AnnotationClassSync source)
  {
    super(source);
  }
  
  public final void setSymbol(Type_Symbol_Ts symbol)
  {
    this.symbol = symbol;
  }
  
  @Override
  public final IRowBuffer createRowBuffer(IClass clazz, ISoeContext context)
  {
    IFeatureClass ifc = (IFeatureClass)clazz;
    IFeatureBuffer buffer = ifc.createFeatureBuffer();
    // A new element is created on each call, so buffers do not share an element.
    ITextElement textElement = (ITextElement)context.createObject(ITextElement.class, TextElement.class);
    IElement element = (IElement)textElement;
    // Does nothing when no geometry was set, which leaves the element without geometry.
    applyGeometry(context, textElement);
    if (this.symbol != null)
    {
      ITextSymbol textSymbol = Converters.toTextSymbol(this.symbol, context);
      textElement.setSymbol(textSymbol);
    }
    IAnnotationFeature annotationFeature = (IAnnotationFeature)buffer;
    
    // The annotation is set last, once the element already holds its geometry and symbol.
    annotationFeature.setAnnotation(element);
    return buffer;
  }
}
