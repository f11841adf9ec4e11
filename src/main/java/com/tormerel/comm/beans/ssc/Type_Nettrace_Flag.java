package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Point;
import lombok.Getter;

/**
 * A network feature by layer and object id, and where the client selected it
 */
@Getter
public class Type_Nettrace_Flag {

    private Type_Layer_Info_Remote layer_Info_Remote;
    /**
     * The id is boxed, so an absent object id stays null rather than 0.
     */
    private Integer objectId;
    private Type_Point selection_Point;
}
