package com.tormerel.comm.beans.ssc;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import lombok.Getter;
import lombok.Setter;

/**
 * A cleanup schedule, or its cancellation, for the service's output directory or a data share
 */
@Getter
@JsonTypeInfo(use = JsonTypeInfo.Id.DEDUCTION, defaultImpl = Type_Cleanup_Ags_Service.class)
@JsonSubTypes({ @JsonSubTypes.Type(Type_Cleanup_Ags_Service.class), @JsonSubTypes.Type(Type_Cleanup_Data_Share.class) })
public abstract class Type_Cleanup {

    @Setter
    private boolean cancel;
    // Shared by both kinds; only share_Path tells them apart, and without it defaultImpl gives the
    // service cleanup.
    private long configuration_Id;
    private long start_Millis;
    // A primitive, so left out it reads as 0.
    private int interval_Hours;
}
