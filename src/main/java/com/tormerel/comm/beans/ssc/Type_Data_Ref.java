/*
 * Base of the data reference kinds. Jackson writes and reads the kind as its own type property
 * (File64, Zip64, Fileshare, Zipshare or Default), and that property is not a field here, so
 * data_Id is the only field all kinds share.
 */
package com.tormerel.comm.beans.ssc;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import lombok.Getter;
import lombok.Setter;

/**
 * Where data comes from: inline (base64), a file share, or the service's output directory
 */
@Getter
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({ @JsonSubTypes.Type(value = Type_Data_Ref_File64.class, name = "File64"),
        @JsonSubTypes.Type(value = Type_Data_Ref_Zip64.class, name = "Zip64"),
        @JsonSubTypes.Type(value = Type_Data_Ref_Fileshare.class, name = "Fileshare"),
        @JsonSubTypes.Type(value = Type_Data_Ref_Zipshare.class, name = "Zipshare"),
        @JsonSubTypes.Type(value = Type_Data_Ref_Default.class, name = "Default") })
public abstract class Type_Data_Ref {

    @Setter
    private String data_Id;
}
