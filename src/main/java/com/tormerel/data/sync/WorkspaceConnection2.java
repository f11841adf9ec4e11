/*
 * Describes one geodatabase connection by its property set and opens it lazily.
 * getFeatureWorkspace creates a factory through the subclass, opens the workspace once and caches
 * it, and getTable and getFeatureClass cache the datasets they open by name. Credentials given at
 * construction replace the user and password in the property set before anything is opened.
 * release drops the workspace and both caches so the next call reopens them. Equality compares
 * kind and property map, the same map WorkspaceUtil uses as its cache key.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IDatabaseConnectionInfo2;
import com.esri.arcgis.geodatabase.IDatabaseConnectionInfo2Proxy;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IFeatureWorkspace;
import com.esri.arcgis.geodatabase.IFeatureWorkspaceProxy;
import com.esri.arcgis.geodatabase.ITable;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceEdit;
import com.esri.arcgis.geodatabase.IWorkspaceFactory;
import com.esri.arcgis.system.IPropertySet;
import com.tormerel.comm.beans.ssc.Type_Workspace_Info;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.util.HashMap;
import java.util.Map;

public abstract class WorkspaceConnection2
  implements WorkspaceProvider, SimpleAvailability
{
  /**
   * The same set is passed to the factory's open, so the credential changes made in the
   * constructor apply when the workspace is opened.
   */
  private final IPropertySet connectionPropertySet;
  private final ConnectionProperties properties;
  /**
   * Built without the password; used in the failure log and in the workspace info.
   */
  private final String connectionString;
  /**
   * Set from outside and only carried into the workspace info.
   */
  private String dynamicWorkspaceId;
  private IFeatureWorkspace featureWorkspace;
  private IWorkspace workspace;
  /**
   * Created on first use and keyed by dataset name; null again after release.
   */
  private Map tableCache;
  private Map featureClassCache;
  
  protected WorkspaceConnection2(IWorkspace workspace, WorkspaceCredentials credentials)
  {
    this.connectionPropertySet = workspace.getConnectionProperties();
    this.connectionString = WorkspaceUtil.connectionString(workspace);
    // Only keys already in the set are overwritten; no USER or PASSWORD key is added when the set
    // has none.
    if (credentials != null)
    {
      if (this.connectionPropertySet.getProperty("USER") != null) {
        this.connectionPropertySet.setProperty("USER", credentials.getUsername());
      }
      if (this.connectionPropertySet.getProperty("PASSWORD") != null) {
        this.connectionPropertySet.setProperty("PASSWORD", credentials.getPassword());
      }
    }
    // Built the same way as the key WorkspaceUtil caches this connection under, with the same
    // credential substitution.
    this.properties = WorkspaceUtil.buildPropertyMap(workspace.getConnectionProperties(), credentials);
  }
  
  public final Type_Workspace_Info toWorkspaceInfo()
  {
    Type_Workspace_Info workspaceInfo = new Type_Workspace_Info();
    workspaceInfo.setConnection(this.connectionString);
    workspaceInfo.setDynamic_Workspace_Id(this.dynamicWorkspaceId);
    return workspaceInfo;
  }
  
  public abstract WorkspaceKind getType();
  
  protected abstract IWorkspaceFactory createFactory(ISoeContext context);
  
  /**
   * The flag says whether the dataset is registered as versioned.
   */
  protected abstract void startEditing(IWorkspaceEdit workspaceEdit, boolean withVersioning)
    throws Exception;
  
  @Override
  public final IFeatureWorkspace getFeatureWorkspace(ISoeContext context)
  {
    if (this.featureWorkspace != null) {
      return this.featureWorkspace;
    }
    // The first call opens the workspace with the stored property set; later calls return the
    // cached proxy until release clears it.
    IWorkspace workspace = openWorkspace(createFactory(context), context);
    this.featureWorkspace = new IFeatureWorkspaceProxy(workspace);
    return this.featureWorkspace;
  }
  
  private IWorkspace openWorkspace(IWorkspaceFactory factory, ISoeContext context)
  {
    try
    {
      // The second argument is the parent window handle, 0 for none.
      return factory.open(this.connectionPropertySet, 0);
    }
    catch (Exception ex)
    {
      // The logged connection string leaves out the password; the failure is then rethrown as an
      // ERROR_WORKSPACE unchecked exception.
      context.getLog().info(ELogCategory.MAP, "Workspace cannot be opened. Connection string is %s. Exception is %s", this.connectionString, ex.getMessage());
      throw context.getUncheckedException(ex, ELogCode.ERROR_WORKSPACE, "Workspace cannot be opened.");
    }
  }
  
  protected final ITable getTable(String name, ISoeContext context)
  {
    if (this.tableCache == null) {
      this.tableCache = new HashMap();
    }
    // Each name is opened once until release; later calls return the cached table.
    if (!this.tableCache.containsKey(name))
    {
      ITable table = getFeatureWorkspace(context).openTable(name);
      this.tableCache.put(name, table);
    }
    return (ITable)this.tableCache.get(name);
  }
  
  protected final IFeatureClass getFeatureClass(String name, ISoeContext context)
  {
    if (this.featureClassCache == null) {
      this.featureClassCache = new HashMap();
    }
    if (!this.featureClassCache.containsKey(name))
    {
      IFeatureClass ifc = getFeatureWorkspace(context).openFeatureClass(name);
      this.featureClassCache.put(name, ifc);
    }
    return (IFeatureClass)this.featureClassCache.get(name);
  }
  
  /**
   * Compares the string form of each key with the constant's name; e.g. a key "database" does not
   * match DATABASE, so null is returned.
   */
  public final Object getProperty(ConnectionKey key)
  {
    for (Object o : this.properties.keySet()) {
      if (String.valueOf(o).equals(key.name())) {
        return this.properties.get(o);
      }
    }
    return null;
  }
  
  /**
   * Drops references only and always returns true; the next getFeatureWorkspace, getTable or
   * getFeatureClass call reopens what it needs.
   */
  public boolean release(ISoeContext context)
  {
    if (this.tableCache != null)
    {
      this.tableCache.clear();
      this.tableCache = null;
    }
    if (this.featureClassCache != null)
    {
      this.featureClassCache.clear();
      this.featureClassCache = null;
    }
    this.featureWorkspace = null;
    this.workspace = null;
    return true;
  }
  
  public final void setDynamicWorkspaceId(String dynamicId)
  {
    this.dynamicWorkspaceId = dynamicId;
  }
  
  public final String getDynamicWorkspaceId()
  {
    return this.dynamicWorkspaceId;
  }
  
  public final boolean isGeodatabaseServer(ISoeContext context)
  {
    try
    {
      IDatabaseConnectionInfo2 info = new IDatabaseConnectionInfo2Proxy(getFeatureWorkspace(context));
      // Server class values 1 and 2 give true. Any other value gives false, and so does an
      // exception, which is logged at debug level.
      if ((info.getGeodatabaseServerClass() == 2) || (info.getGeodatabaseServerClass() == 1)) {
        return true;
      }
      return false;
    }
    catch (Exception ex)
    {
      context.getLog().debug(ELogCategory.MAP, "%s", ex);
    }
    return false;
  }
  
  /**
   * Editing an enterprise geodatabase needs the licence of a geodatabase server (enterprise or
   * workgroup) behind it; the other kinds need none.
   */
  public final boolean isLicenseUnavailable(ISoeContext context)
  {
    // May open the feature workspace to read the server class; connections of other kinds always
    // give false.
    return getType() == WorkspaceKind.SDE && !isGeodatabaseServer(context);
  }
  
  /**
   * The connection's properties as KEY=value pairs, without the password.
   */
  public final String getConnectionString()
  {
    return this.connectionString;
  }
  
  public final ConnectionProperties getProperties()
  {
    return this.properties;
  }
  
  public final boolean isSameConnection(WorkspaceConnection2 other)
  {
    // Kind and property map must both match. The map holds the substituted credentials, so the
    // same database under another user counts as a different connection.
    return (getType() == other.getType()) && (this.properties.equals(other.properties));
  }
  
  public int hashCode()
  {
    // A constant hash puts all connections in one bucket; it stays consistent with equals, which
    // depends on the property map.
    return -1;
  }
  
  public boolean equals(Object obj)
  {
    if ((obj instanceof WorkspaceConnection2)) {
      return isSameConnection((WorkspaceConnection2)obj);
    }
    return false;
  }
}
