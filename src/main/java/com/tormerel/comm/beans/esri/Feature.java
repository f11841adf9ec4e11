package com.tormerel.comm.beans.esri;

import com.tormerel.comm.beans.comm.Type_Kvs;
import lombok.Getter;

/**
 * A feature: its attributes by field name and its geometry
 */
@Getter
public class Feature {

    /**
     * No setters; attributes stays null when the JSON has none.
     */
    private Type_Kvs attributes;
    private Type_Geometry geometry;
}
