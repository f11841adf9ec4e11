package com.tormerel.comm.beans.esri;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import lombok.Setter;

/**
 * Where a dynamic layer comes from; its kind is told by its type
 */
@Setter
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes({ @JsonSubTypes.Type(value = Type_Layer_Source_Map.class, name = "MAP_LAYER"),
        @JsonSubTypes.Type(value = Type_Layer_Source_Data.class, name = "DATA_LAYER") })
public abstract class Type_Layer_Source {

    // Also the subtype id: visible=true makes Jackson set it here too, so it must be MAP_LAYER or
    // DATA_LAYER.
    private Enum_Layer_Source type;
}
