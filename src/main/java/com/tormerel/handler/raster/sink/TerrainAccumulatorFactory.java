/*
 * Chooses the accumulator for a terrain type. Elevation and slope share TerrainAccumulator with
 * the given maximum slope, while aspect gets an AngleAccumulator, which ignores maxSlope. Any
 * other type fails through the context's unchecked exception.
 */
package com.tormerel.handler.raster.sink;

import com.tormerel.comm.beans.ssc.Enum_Terrain_Type;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

/**
 * factory class for terrain data accumulators
 */
public final class TerrainAccumulatorFactory {

   public static DataAccumulator create(final Enum_Terrain_Type terrainType, final Double maxSlope,
                                        final ISoeContext ctx) {
      DataAccumulator result;

      switch (terrainType) {
         case ELEVATION:
         case SLOPE:
            result = new TerrainAccumulator(terrainType, maxSlope);
            break;
         case ASPECT:
            result = new AngleAccumulator();
            break;
         default:
            // The failure is thrown rather than returned, so callers never receive null.
            throw ctx.getUncheckedException(
                  null, ELogCode.ERROR_INVALID_ARGUMENTS, "Failed to create DataAccumulator, terrainType not supported: " + terrainType);
      }

      return result;
   }

}
