package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.feat.Array_Of_Features;
import lombok.Getter;

/**
 * The first feature names the feature to copy by its object id attribute; each further one is a copy
 */
@Getter
public class Type_Subrequest_Edit_Copy_Features extends Type_Subrequest_Ssc {

    private Type_Layer_Info_Remote layer_Info_Remote;
    /**
     * Index 0 names the source feature by object id; indexes from 1 are the copies.
     */
    private Array_Of_Features features;
}
