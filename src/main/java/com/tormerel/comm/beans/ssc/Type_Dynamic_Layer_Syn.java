package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Drawing_Info;
import lombok.Getter;
import lombok.Setter;

/**
 * A layer as a client draws it: its style, or the error that kept the style from being built
 */
@Getter
@Setter
public class Type_Dynamic_Layer_Syn {

    private String style_Id;
    private String style_Error;
    private String definitionExpression;
    private Type_Drawing_Info drawingInfo;
    private double minScale;
    private double maxScale;
}
