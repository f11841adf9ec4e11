package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Feature;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * Features to add and to update and object ids to delete, in one edit; rollback_On_Failure false keeps
 * the edits that succeed when others fail
 */
@Getter
public class Type_Subrequest_Apply_Edits extends Type_Subrequest_Ssc {

    private Type_Layer_Info_Remote layer_Info_Remote;
    /**
     * Lombok would name a boxed Boolean getter get...; it is suppressed in favour of the is-named
     * method below.
     */
    @Getter(lombok.AccessLevel.NONE)
    private Boolean rollback_On_Failure;
    private final List<Feature> creates = new ArrayList<>();
    private final List<Feature> updates = new ArrayList<>();
    private final List<Integer> deletes = new ArrayList<>();

    /**
     * This may return null; unboxing it without a check throws.
     */
    public Boolean isRollback_On_Failure() {
        return rollback_On_Failure;
    }
}
