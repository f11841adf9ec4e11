package com.tormerel.comm.beans.esri;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import lombok.Getter;
import lombok.Setter;

/**
 * A geometry; its kind is told by its fields (x/y, points, paths, rings, xmin...)
 */
@Getter
@Setter
@JsonTypeInfo(use = JsonTypeInfo.Id.DEDUCTION)
@JsonSubTypes({ @JsonSubTypes.Type(Type_Point.class), @JsonSubTypes.Type(Type_Multipoint.class),
        @JsonSubTypes.Type(Type_Polyline.class), @JsonSubTypes.Type(Type_Polygon.class),
        @JsonSubTypes.Type(Type_Envelope.class) })
public abstract class Type_Geometry {

    // Shared by every subtype, so DEDUCTION cannot pick a kind from these; JSON with only them
    // cannot be mapped.
    private boolean hasZ;
    private boolean hasM;
    private Type_Spatial_Reference spatialReference;
}
