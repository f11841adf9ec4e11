/*
 * An error's message and description, as an edit result carries it.
 */
package com.tormerel.comm.beans.esri;

import lombok.Setter;

@Setter
public class Type_Error {

    private String description;
    private String message;
}
