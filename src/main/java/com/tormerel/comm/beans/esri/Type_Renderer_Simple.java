/*
 * A renderer holding one symbol and one label, deduced from JSON by its symbol field.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Renderer_Simple extends Type_Renderer {

    private Type_Symbol symbol;
    private String label;
}
