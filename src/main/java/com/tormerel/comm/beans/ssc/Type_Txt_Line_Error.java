package com.tormerel.comm.beans.ssc;

import lombok.Setter;

/**
 * A line of a text of coordinates that holds no point: its number (from 1), its text and why
 */
@Setter
public class Type_Txt_Line_Error {

    private int line;
    private String text;
    private String message;
}
