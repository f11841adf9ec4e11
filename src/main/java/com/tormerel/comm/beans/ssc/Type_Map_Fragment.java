package com.tormerel.comm.beans.ssc;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import lombok.Getter;

/**
 * A part of a map given as one layer, with the scale range and transparency it is drawn with;
 * its kind is told by its fields
 */
@Getter
@JsonTypeInfo(use = JsonTypeInfo.Id.DEDUCTION)
@JsonSubTypes({ @JsonSubTypes.Type(Type_Map_Fragment_Layer_Base64.class), @JsonSubTypes.Type(Type_Map_Fragment_Raster.class),
        @JsonSubTypes.Type(Type_Map_Fragment_Markup.class), @JsonSubTypes.Type(Type_Map_Fragment_Layer_Transfer.class) })
public abstract class Type_Map_Fragment {

    // Shared by all four kinds, so DEDUCTION picks the subtype by the other fields; JSON with only
    // these cannot be mapped.
    private Double minScale;
    private Double maxScale;
    private Double transparency;
}
