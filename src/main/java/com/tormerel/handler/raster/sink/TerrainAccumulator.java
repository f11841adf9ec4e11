/*
 * Collects terrain cell values, keeping the minimum, the maximum and a plain mean. It also keeps a
 * weighted sum whose weight depends on the terrain type, and that sum is what scaledSum reports.
 */
package com.tormerel.handler.raster.sink;

import com.tormerel.comm.beans.ssc.Enum_Terrain_Type;
import com.tormerel.handler.raster.RasterValues;
import com.tormerel.unit.angle.Angles;

/**
 * data accumulator for terrain values, supporting elevation, slope and aspect values
 */
public final class TerrainAccumulator implements DataAccumulator {

   private double minimum = Double.MAX_VALUE;
   /**
    * If no value is ever accepted, getMin stays Double.MAX_VALUE and getMax stays -1E300.
    */
   private double maximum = -1E300;

   private double sum;
   private double weightedSum;

   private int count;
   private int calls;

   private final Enum_Terrain_Type terrainType;
   private Double maxSlope;


   public TerrainAccumulator(final Enum_Terrain_Type terrainType, final Double maxSlope) {

      this.terrainType = terrainType;
      this.maxSlope = maxSlope;
   }


   @Override
   public final void accept(final double value) {

      ++calls;

      // Rejected values are counted in calls only; the test itself is left to RasterValues with
      // the configured maximum slope.
      if (!RasterValues.isValid(value, maxSlope)) {

         return;
      }

      if (value < minimum) {

         minimum = value;
      }

      if (value > maximum) {

         maximum = value;
      }

      sum += value;

      Double weightedValue = null;

      switch (terrainType) {
         case ELEVATION:
         case ASPECT:
            weightedValue = value;
            break;
         case SLOPE:
            // For slope, the cell adds the reciprocal of the cosine of its angle, so a cosine of
            // 0.5 adds 2.0.
            weightedValue = 1d / Angles.fromDegreeValue(value).cos();
            break;
      }

      // Terrain types not listed in the switch leave weightedValue null, so only sum, the extremes
      // and count change.
      if (weightedValue != null) {
         weightedSum += weightedValue;
      }

      ++count;
   }


   @Override
   public final double getMax() {

      return maximum;
   }


   @Override
   public final double getMin() {

      return minimum;
   }


   @Override
   public final double getMeanOr(final double defaultValue) {

      final double meanValue;

      if (count > 0) {
         meanValue = sum / count;
      }
      else {
         meanValue = defaultValue;
      }
      return meanValue;
   }


   @Override
   public final Double scaledCount(final double scaleFactor) {

      return count * scaleFactor;
   }


   /**
    * Unlike getMeanOr, this uses weightedSum, which equals sum for elevation and aspect.
    */
   @Override
   public final Double scaledSum(final double scaleFactor) {

      return this.weightedSum * scaleFactor;
   }


}
