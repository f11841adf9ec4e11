/*
 * The file name of the extract that the service produced.
 */
package com.tormerel.comm.beans.extract;

import lombok.Getter;

@Getter
public class EXTRACT {

    private String output_Filename;
}
