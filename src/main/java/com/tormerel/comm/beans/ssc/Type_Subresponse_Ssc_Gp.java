package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Gp_Message;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of a geoprocessing job: its inputs echoed, the validation and the execution messages
 */
@Getter
public class Type_Subresponse_Ssc_Gp extends Type_Subresponse_Ssc {

    /**
     * Messages are kept in three separate lists by stage; each starts empty and is appended
     * through its getter.
     */
    private final List<Type_Gp_Message> input_Messages = new ArrayList<>();
    private final List<Type_Gp_Message> validation_Messages = new ArrayList<>();
    private final List<Type_Gp_Message> execution_Messages = new ArrayList<>();
}
