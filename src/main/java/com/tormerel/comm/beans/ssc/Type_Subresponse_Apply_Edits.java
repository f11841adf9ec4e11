/*
 * Subresponse with separate result lists for creates, updates and deletes, mirroring the three
 * lists of the apply-edits subrequest; each list starts empty.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.feat.Type_Edit_Result;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subresponse_Apply_Edits extends Type_Subresponse_Ssc {

    private final List<Type_Edit_Result> creates = new ArrayList<>();
    private final List<Type_Edit_Result> updates = new ArrayList<>();
    private final List<Type_Edit_Result> deletes = new ArrayList<>();
}
