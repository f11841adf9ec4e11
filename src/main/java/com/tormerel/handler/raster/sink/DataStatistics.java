package com.tormerel.handler.raster.sink;

/**
 * statistic values recorded during data sampling
 */
public interface DataStatistics {

   double getMax();


   double getMin();


   /**
    * Returns defaultValue when no value was accepted.
    */
   double getMeanOr(double defaultValue);


   Double scaledCount(double scaleFactor);


   /**
    * Scaled sum of accepted values; implementations may weight values first.
    */
   Double scaledSum(double scaleFactor);
}
