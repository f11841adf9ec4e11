package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

/**
 * One row of an upload protocol table: an uploaded dataset and the state it is linked to
 */
@Setter
public class Type_Upload_Protocol_Entry {

    /**
     * Only name, nameDs and stateId have getters; the other fields are write-only here.
     */
    private String id;
    private String workspaceId;
    @Getter
    private String name;
    @Getter
    private String nameDs;
    private long date;
    @Getter
    private String stateId;
    private String clientId;
    private String user;
}
