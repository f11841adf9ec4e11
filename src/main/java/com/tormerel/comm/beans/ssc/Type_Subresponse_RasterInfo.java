/*
 * Subresponse returning raster information as plain strings, in a list that starts empty.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subresponse_RasterInfo extends Type_Subresponse_Ssc {

    private final List<String> rasterInfos = new ArrayList<>();
}
