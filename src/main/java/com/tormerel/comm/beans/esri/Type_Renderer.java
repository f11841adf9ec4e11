package com.tormerel.comm.beans.esri;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A feature renderer; its kind is told by its fields (symbol, uniqueValueInfos, classBreakInfos)
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.DEDUCTION)
@JsonSubTypes({ @JsonSubTypes.Type(Type_Renderer_Simple.class), @JsonSubTypes.Type(Type_Renderer_Unique.class),
        @JsonSubTypes.Type(Type_Renderer_Class_Breaks.class) })
public abstract class Type_Renderer {
}
