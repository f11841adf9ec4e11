/*
 * The attributes by field name that a template's new feature starts with.
 */
package com.tormerel.comm.beans.esri;

import com.tormerel.comm.beans.comm.Type_Kvs;
import lombok.Setter;

@Setter
public class Feature_Template_Prototype {

    private Type_Kvs attributes;
}
