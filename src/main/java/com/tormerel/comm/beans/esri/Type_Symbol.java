/*
 * Base of the symbol kinds. JSON picks a kind by the type property, which is existing and visible,
 * so Jackson reads it into the type field and does not add it itself when writing.
 */
package com.tormerel.comm.beans.esri;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.tormerel.comm.beans.ssc.Type_Symbol_Arrow;
import com.tormerel.comm.beans.ssc.Type_Symbol_Multilayer;
import lombok.Getter;
import lombok.Setter;

/**
 * A symbol; its kind is told by its type
 */
@Getter
@Setter
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes({ @JsonSubTypes.Type(value = Type_Symbol_Sms.class, name = "ESRI_SMS"),
        @JsonSubTypes.Type(value = Type_Symbol_Sls.class, name = "ESRI_SLS"),
        @JsonSubTypes.Type(value = Type_Symbol_Sfs.class, name = "ESRI_SFS"),
        @JsonSubTypes.Type(value = Type_Symbol_Pms.class, name = "ESRI_PMS"),
        @JsonSubTypes.Type(value = Type_Symbol_Ts.class, name = "ESRI_TS"),
        @JsonSubTypes.Type(value = Type_Symbol_Arrow.class, name = "SSC_ARROW"),
        @JsonSubTypes.Type(value = Type_Symbol_Multilayer.class, name = "SSC_MULTILAYER") })
public abstract class Type_Symbol implements Cloneable {

    // Set it to the subclass's name before writing, since it is the only type marker in the JSON.
    private Enum_Symbol_Type type;

    /**
     * A shallow copy
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Fields are copied by reference, so lists, a font or an outline stay shared with the
        // source.
        return super.clone();
    }
}
