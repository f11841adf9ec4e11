package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Drawing_Info;
import com.tormerel.comm.beans.esri.Type_Layer_Source;
import lombok.Getter;
import lombok.Setter;

/**
 * A layer as a client draws it: where it comes from, its style (from the fields here or from the
 * layer file of style_Ref), or the error that kept the style from being built. A null scale leaves
 * the layer's own.
 */
@Getter
@Setter
public class Type_Dynamic_Layer_Syn {

    /**
     * An int, so an absent id reads as 0.
     */
    private int id;
    private String syn_Id;
    private Type_Layer_Source source;
    private String style_Id;
    /**
     * When set, the style comes from this layer file and not from drawingInfo.
     */
    private Type_Data_Ref style_Ref;
    private String style_Error;
    private String definitionExpression;
    private Type_Drawing_Info drawingInfo;
    /**
     * Boxed, so null leaves the layer's own scale while 0 stays a value.
     */
    private Double minScale;
    private Double maxScale;
}
