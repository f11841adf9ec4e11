/*
 * Static helpers over a workspace's connection property set. One caches connections keyed by the
 * credential-substituted property map, so each distinct connection is created once. One formats
 * the properties as a KEY=value string without the password, and one builds that property map.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.system.IPropertySet;
import com.tormerel.handler.ISoeContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class WorkspaceUtil
{
  /**
   * Keyed by ConnectionProperties, so lookups rely on that type's equals and hashCode; entries
   * stay for the life of the class.
   */
  private static final Map workspaceCache = new HashMap();
  
  static WorkspaceConnection2 getOrCreateConnection(IWorkspace workspace, WorkspaceCredentials credentials, ISoeContext context)
  {
    ConnectionProperties cp = buildPropertyMap(workspace.getConnectionProperties(), credentials);
    WorkspaceConnection2 connection;
    if (!workspaceCache.containsKey(cp))
    {
      // The workspace's kind decides which connection subclass is created.
      connection = WorkspaceKind.fromWorkspace(workspace, context).createConnection(workspace, credentials, context);
      workspaceCache.put(cp, connection);
    }
    // A later call with the same properties and credentials returns the first connection, even for
    // a different workspace object.
    return (WorkspaceConnection2)workspaceCache.get(cp);
  }
  
  public static String connectionString(IWorkspace workspace)
  {
    IPropertySet property;
    int count = (property = workspace.getConnectionProperties()).getCount();
    // getAllProperties fills keys[0] and values[0] as out-parameters with the property arrays.
    Object[][] keys = new Object[1][count];
    Object[][] values = new Object[1][count];
    property.getAllProperties(keys, values);
    List excludes = new ArrayList();
    // Only these two exact spellings are left out; e.g. a key "Password" would be kept.
    excludes.add("password");
    excludes.add("PASSWORD");
    Map map = new LinkedHashMap();
    for (int i = 0; i < count; i++)
    {
      String key = String.valueOf(keys[0][i]);
      if (!excludes.contains(key))
      {
        String value = String.valueOf(values[0][i]);
        map.put(key, value);
      }
    }
    StringBuilder b = new StringBuilder();
    String separator = "";
    // Example: properties SERVER=a, PASSWORD=x, INSTANCE=b give "SERVER=a;INSTANCE=b", in property
    // order with no trailing separator.
    for (Map.Entry e : (Set<Map.Entry>) map.entrySet())
    {
      b.append(separator);
      b.append((String)e.getKey());
      b.append("=");
      b.append((String)e.getValue());
      separator = ";";
    }
    return b.toString();
  }
  
  public static ConnectionProperties buildPropertyMap(IPropertySet ps, WorkspaceCredentials credentials)
  {
    int count = ps.getCount();
    Object[][] keys = new Object[1][count];
    Object[][] values = new Object[1][count];
    ps.getAllProperties(keys, values);
    ConnectionProperties map = new ConnectionProperties();
    for (int i = 0; i < count; i++)
    {
      Object key = keys[0][i];
      Object value = values[0][i];
      map.put(key, value);
    }
    // As in the connection constructor, credentials replace only USER and PASSWORD keys already
    // present.
    if (credentials != null)
    {
      if (map.containsKey("USER")) {
        map.put("USER", credentials.getUsername());
      }
      if (map.containsKey("PASSWORD")) {
        map.put("PASSWORD", credentials.getPassword());
      }
    }
    return map;
  }
}
