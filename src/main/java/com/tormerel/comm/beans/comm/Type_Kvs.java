/*
 * A list of key-value pairs, such as a feature's attributes by field name.
 */
package com.tormerel.comm.beans.comm;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Kvs {

    private final List<Type_Kv> kvs = new ArrayList<>();
}
