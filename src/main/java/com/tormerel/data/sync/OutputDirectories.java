/*
 * Reads the map server's physical and virtual output directories once at construction and serves
 * them. The physical directory is the base path reported to PathProvider callers.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.carto.IMapServerInit;
import com.tormerel.handler.ISoeContext;

public final class OutputDirectories
  implements PathProvider
{
  private final String physicalDirectory;
  private final String virtualDirectory;
  
  public OutputDirectories(ISoeContext context)
  {
    // The context's server object is cast to a map server, so the constructor depends on that
    // interface.
    IMapServerInit mapServer = (IMapServerInit)context.getServerObject();
    this.physicalDirectory = mapServer.getPhysicalOutputDirectory();
    this.virtualDirectory = mapServer.getVirtualOutputDirectory();
  }
  
  @Override
  public final String getBasePath()
  {
    return this.physicalDirectory;
  }
  
  public final String getVirtualDirectory()
  {
    return this.virtualDirectory;
  }
}
