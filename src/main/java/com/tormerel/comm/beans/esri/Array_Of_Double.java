package com.tormerel.comm.beans.esri;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * One coordinate, in JSON an array [x, y(, z)(, m)]
 */
@Getter(onMethod_ = @JsonValue)
public class Array_Of_Double {

    private final List<Double> doubles = new ArrayList<>();

    public Array_Of_Double() {
    }

    /**
     * Delegating creator for the bare JSON array; the numbers are copied into the final list owned
     * here.
     */
    @JsonCreator
    Array_Of_Double(List<Double> doubles) {
        this.doubles.addAll(doubles);
    }
}
