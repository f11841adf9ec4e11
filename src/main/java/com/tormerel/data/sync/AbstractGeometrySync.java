/*
 * Holds an optional incoming geometry and map wrapper, and writes that geometry into a feature, a
 * feature buffer or a text element after projecting it to the target feature class's spatial
 * reference. Subclasses call applyGeometry while building row buffers, after setGeometry and
 * setProjection have been called.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.carto.IElement;
import com.esri.arcgis.carto.ITextElement;
import com.esri.arcgis.geodatabase.IFeature;
import com.esri.arcgis.geodatabase.IFeatureBuffer;
import com.esri.arcgis.geometry.IGeometry3;
import com.esri.arcgis.geometry.ISpatialReference;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.converter.Converters;
import com.tormerel.data.converter.GeometryConversionMode;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

public abstract class AbstractGeometrySync
  extends FeatureRowWriter implements ClassRowBufferFactory
{
  /**
   * When null, applyGeometry returns without changing the target object.
   */
  private Type_Geometry geometry;
  /**
   * Only its geotransformation list is used, to pick a transformation when projecting.
   */
  private MapWrapper projection;
  
  AbstractGeometrySync(FeatureClassSync source)
  {
    super(source);
  }
  
  public final void setGeometry(Type_Geometry geometry)
  {
    this.geometry = geometry;
  }
  
  public final void setProjection(MapWrapper projection)
  {
    this.projection = projection;
  }
  
  public final void applyGeometry(ISoeContext context, Object obj)
  {
    if (this.geometry == null) {
      return;
    }
    IGeometry3 geometry = Converters.toGeometry(this.geometry, context, GeometryConversionMode.STANDARD);
    
    ISpatialReference target = 
      ((FeatureClassSync)getSource()).getSpatialReference();
    ISpatialReference source = geometry.getSpatialReference();
    // With a map wrapper, projection is skipped when both references have equal factory codes, so
    // the geometry stays as converted. Without a wrapper, project is always called.
    if (this.projection != null)
    {
      if (source.getFactoryCode() != target.getFactoryCode())
      {
        // A found transformation is applied through projectEx; when none is found, plain project
        // is used.
        GeoTransformationRef rs = this.projection.getGeoTransformations().findTransformation(source, target, context);
        if (rs != null) {
          geometry.projectEx(target, rs.getCode(), rs.getTransformation(), false, -1.0D, -1.0D);
        } else {
          geometry.project(target);
        }
      }
    }
    else {
      geometry.project(target);
    }
    // The geometry is set by reference, so that object becomes the shape; any other type of target
    // raises an ERROR_GEOMETRY unchecked exception naming the class.
    if ((obj instanceof IFeature))
    {
      IFeature feature = (IFeature)obj;
      feature.setShapeByRef(geometry);
    }
    else if ((obj instanceof IFeatureBuffer))
    {
      IFeatureBuffer buffer = (IFeatureBuffer)obj;
      buffer.setShapeByRef(geometry);
    }
    else if ((obj instanceof ITextElement))
    {
      ITextElement textElement = (ITextElement)obj;
      
      IElement element = (IElement)textElement;
      element.setGeometry(geometry);
    }
    else
    {
      throw context.getUncheckedException(null, ELogCode.ERROR_GEOMETRY, "cannot apply geometry on unsupported type (%s)", obj.getClass().toString());
    }
  }
}
