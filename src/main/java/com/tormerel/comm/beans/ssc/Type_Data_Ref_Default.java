package com.tormerel.comm.beans.ssc;

/**
 * Data in the service's output directory, in the folder named by the data id
 */
public class Type_Data_Ref_Default extends Type_Data_Ref {
}
