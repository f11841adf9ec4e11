package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of an upload, or checkSR false when they were not loaded; for a text upload the
 * report of its reading
 */
@Setter
public class Type_Subresponse_Upload extends Type_Subresponse_Ssc {

    /**
     * A primitive boolean: it is false both when the layers were not loaded and when nothing set
     * it.
     */
    private boolean checkSR;
    private Type_Layer_Info_Syn layer_Info;
    @Getter
    private final List<Type_Dynamic_Layer_Syn> dynamic_Layers = new ArrayList<>();
    private Type_Txt_Report txt_Report;
}
