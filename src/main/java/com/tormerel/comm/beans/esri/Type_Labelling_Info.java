package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

/**
 * One label class of a layer; a scale of 0 sets no limit
 */
@Getter
@Setter
public class Type_Labelling_Info {

    private String labelExpression;
    /**
     * null: the host's default symbol
     */
    private Type_Symbol_Ts symbol;
    /**
     * Boxed, so null stays apart from 0, which sets no limit.
     */
    private Double minScale;
    private Double maxScale;
}
