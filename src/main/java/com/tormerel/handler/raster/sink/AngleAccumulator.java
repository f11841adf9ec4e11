/*
 * Collects angle values in degrees and keeps their plain sum as well as the sums of their sines
 * and cosines. From these, callers can read a simple mean, a circular mean direction and the
 * strength of that direction.
 */
package com.tormerel.handler.raster.sink;

/**
 * data accumulator for angle values, e.g. aspect.
 * makes use of trigonometric functions to compute
 * a mean angle as well as a representative length vector
 */
public final class AngleAccumulator implements VectorStatistics, DataAccumulator {

   private double minimum = Double.MAX_VALUE;
   private double maximum = -Double.MAX_VALUE;

   private double sum;
   private double sumSin;
   private double sumCos;

   private int count;
   private int calls;


   @Override
   public final void accept(final double value) {

      ++calls;

      // Values outside 0 to 360 are dropped after being counted in calls, so they affect neither
      // the extremes, the sums nor count.
      if (value < 0 || value > 360.0D) {
         return;
      }

      if (value < minimum) {
         minimum = value;
      }

      if (value > maximum) {
         maximum = value;
      }

      sum += value;
      sumSin += Math.sin(Math.toRadians(value));
      sumCos += Math.cos(Math.toRadians(value));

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


   /**
    * This is the arithmetic mean of the raw degrees, so 350 and 10 average to 180, while
    * getDirection gives 0 for the same pair.
    */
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
   public final double getDirection() {

      double direction = Math.atan2(meanSin(), meanCos());

      direction = Math.toDegrees(direction);

      // After conversion, atan2 gives -180 to 180 degrees, and negative values are shifted by a
      // full turn; for example, -90 becomes 270.
      if (direction < 0) {

         direction += 360;
      }
      return direction;
   }


   @Override
   public final double getMagnitude() {

      final double sin = meanSin();
      final double cos = meanCos();

      return Math.sqrt(sin * sin + cos * cos);
   }


   /**
    * With no accepted values count is 0 and 0.0 / 0 yields NaN, so direction and magnitude are NaN
    * as well.
    */
   private double meanCos() {
      return sumCos / count;
   }


   private double meanSin() {
      return sumSin / count;
   }


   @Override
   public final Double scaledCount(final double scaleFactor) {

      return this.count * scaleFactor;
   }


   @Override
   public final Double scaledSum(final double scaleFactor) {

      return this.sum * scaleFactor;
   }
}
