package com.tormerel.comm.beans.esri;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.tormerel.comm.beans.ssc.Type_Renderer_Void_Syn;

/**
 * A feature renderer; its kind is told by its fields (symbol, uniqueValueInfos, classBreakInfos; none: the
 * void renderer)
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.DEDUCTION)
@JsonSubTypes({ @JsonSubTypes.Type(Type_Renderer_Simple.class), @JsonSubTypes.Type(Type_Renderer_Unique.class),
        @JsonSubTypes.Type(Type_Renderer_Class_Breaks.class), @JsonSubTypes.Type(Type_Renderer_Void_Syn.class) })
public abstract class Type_Renderer {
}
