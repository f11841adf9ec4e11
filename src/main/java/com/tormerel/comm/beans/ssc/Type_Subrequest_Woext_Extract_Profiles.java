/*
 * Subrequest giving a user, a group and a project id as plain strings.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

@Getter
public class Type_Subrequest_Woext_Extract_Profiles extends Type_Subrequest_Ssc {

    private String user;
    private String group;
    private String projectid;
}
