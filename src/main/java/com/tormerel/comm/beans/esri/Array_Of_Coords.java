package com.tormerel.comm.beans.esri;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * A path or ring, in JSON an array of coordinate arrays
 */
@Getter(onMethod_ = @JsonValue)
public class Array_Of_Coords {

    private final List<Array_Of_Double> points = new ArrayList<>();

    public Array_Of_Coords() {
    }

    /**
     * Delegating creator: Jackson passes the bare JSON array, and its paths or rings are copied
     * into the final list owned here.
     */
    @JsonCreator
    Array_Of_Coords(List<Array_Of_Double> points) {
        this.points.addAll(points);
    }
}
