/*
 * Holds one href, set through its Lombok setter; no getter is generated.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Setter;

@Setter
public class Type_Out_Reference {

    private String href;
}
