/*
 * Specializes the class sync for feature classes. It captures a reference to the class's spatial
 * reference at construction, and it opens the class by name through the connection's feature class
 * cache.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IGeoDatasetProxy;
import com.esri.arcgis.geometry.ISpatialReference;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;

public abstract class FeatureClassSync
  extends AbstractClassSync implements FeatureRowListWriter
{
  /**
   * Held through the context's object reference rather than directly; getSpatialReference returns
   * whatever that reference yields.
   */
  private final IObjectReference spatialReferenceRef;
  
  FeatureClassSync(IFeatureClass class_feature, IFeatureClass sourceClass, WorkspaceCredentials credentials, ISoeContext context)
  {
    super(class_feature, sourceClass, credentials, context);
    this.spatialReferenceRef = context.getObjectReference(new IGeoDatasetProxy(class_feature).getSpatialReference());
  }
  
  protected final IFeatureClass openFeatureClass(ISoeContext context)
  {
    return getWorkspaceConnection().getFeatureClass(getDatasetName(), context);
  }
  
  public final ISpatialReference getSpatialReference()
  {
    return (ISpatialReference)this.spatialReferenceRef.get();
  }
  
  public final void releaseCaches(ISoeContext context)
  {
    WorkspaceConnection2 connection = getWorkspaceConnection();
    // Clears the shared connection's caches, which affects every sync that uses the same
    // connection.
    connection.release(context);
  }
  
  @Override
  protected final IClass openClass(ISoeContext context)
  {
    return openFeatureClass(context);
  }
}
