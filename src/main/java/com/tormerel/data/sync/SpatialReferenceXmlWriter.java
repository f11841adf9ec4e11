/*
 * Writes a spatial reference's WKT into a small XML file at the given path, as a PAMDataset
 * element that holds an SRS element. The conversion of the reference happens once in the
 * constructor.
 */
package com.tormerel.data.sync;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.comm.beans.ssc.Type_Spatial_Reference_Syn;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.SpatialReferenceUtil;
import com.tormerel.util.StringUtil;

import java.io.FileWriter;

import lombok.SneakyThrows;

public final class SpatialReferenceXmlWriter
{
  private final String outputPath;
  private final Type_Spatial_Reference_Syn spatialRef;
  
  public SpatialReferenceXmlWriter(String outputPath, Type_Spatial_Reference spatialRef, ISoeContext context)
  {
    this.outputPath = outputPath;
    this.spatialRef = SpatialReferenceUtil.toSpatialReferenceSyn(spatialRef, context);
  }
  
  /**
   * Lombok rethrows IOExceptions from the writer unchecked without declaring them.
   */
  @SneakyThrows
  public final void writeAuxXml()
  {
    String wkt = this.spatialRef.getWkt();
    // Double quotes are escaped as &quot; so quoted names in the WKT keep the XML well formed; all
    // other characters are written unchanged.
    wkt = wkt.replace("\"", "&quot;");
    FileWriter fileWriter = new FileWriter(this.outputPath);
    fileWriter.write(StringUtil.getMessage("<PAMDataset><SRS>%s</SRS></PAMDataset>", wkt));
    fileWriter.write("\n");
    fileWriter.flush();
    fileWriter.close();
  }
}
