package com.tormerel.handler.raster.sink;

/**
 * statistics for angle values treated as unit vectors
 */
public interface VectorStatistics {

   /**
    * Mean direction in degrees, 0..360.
    */
   double getDirection();

   /**
    * Mean vector length, 0..1.
    */
   double getMagnitude();
}
