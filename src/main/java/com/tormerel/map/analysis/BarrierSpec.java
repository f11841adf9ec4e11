package com.tormerel.map.analysis;

/**
 * A network feature where an analysis starts or stops: the feature (class id and object id) of a
 * layer
 */
public interface BarrierSpec {

    int getLayerId();

    int getUserClassId();

    /**
     * TraceFlag returns its object id here as well.
     */
    int getUserId();

    int getObjectId();

    /**
     * @return where an edge flag sits along its edge, from 0 (its start) to 1 (its end)
     */
    double getPosition();
}
