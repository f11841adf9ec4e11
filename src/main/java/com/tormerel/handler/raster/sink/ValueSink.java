package com.tormerel.handler.raster.sink;

/**
 * receiver of single raster values
 */
public interface ValueSink {

   /**
    * Called once for each raster value, including values the receiver may reject.
    */
   void accept(double value);
}
