package com.tormerel.handler.raster.sink;

/**
 * accumulator for raster data values
 */
public interface DataAccumulator extends ValueSink, DataStatistics {

}
