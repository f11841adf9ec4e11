/*
 * Holds a layer's drawing settings as mutable properties with Lombok-generated accessors.
 * Visibility starts true and every other setting starts null.
 */
package com.tormerel.map.style;

import com.tormerel.comm.beans.esri.Type_Drawing_Info;
import com.tormerel.comm.beans.esri.Type_Symbol;
import lombok.Getter;
import lombok.Setter;

/**
 * How a layer is to be drawn
 */
@Getter
@Setter
public class LayerStyle {

    private boolean visible = true;
    private Type_Symbol selectionSymbol;
    private Type_Drawing_Info drawingInfo;
    private String definitionQuery;
    private Double minScale;
    private Double maxScale;
}
