package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

/**
 * A message of a geoprocessing tool
 */
@Getter
@Setter
public class Type_Gp_Message {

    /**
     * Severity; description holds the text of the message.
     */
    private Enum_Job_Message_Type type;
    private String description;
}
