/*
 * Has a field for each answer message: extract, profiles and error.
 */
package com.tormerel.comm.beans.extract;

import lombok.Getter;

/**
 * The extract service's answer
 */
@Getter
public class RES {

    private EXTRACT EXTRACT;
    private EXTRACT_PROFILES EXTRACT_PROFILES;
    private ERROR ERROR;
}
