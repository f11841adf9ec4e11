/*
 * An error id and message in the extract service's answer.
 */
package com.tormerel.comm.beans.extract;

import lombok.Getter;

@Getter
public class ERROR {

    private String error_Id;
    private String errormsg;
}
