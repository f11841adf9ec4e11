package com.tormerel.comm.beans.extract;

import lombok.Setter;

/**
 * A request to the extract service, one message of it set
 */
@Setter
public class REQ {

    /**
     * The message that is not sent stays null.
     */
    private GET_EXTRACT GET_EXTRACT;
    private GET_EXTRACT_PROFILES GET_EXTRACT_PROFILES;
}
