package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.extract.Export_Output_Rasterfiletype_List;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * How an image is exported: pixel size (width, height), resolution and the files written with it
 */
@Getter
public class Type_Export_Options_Syn {

    /**
     * Two items, width then height in pixels, e.g. [800, 600].
     */
    private final List<Integer> outputSizes = new ArrayList<>();
    private double dpi;
    @Setter
    private boolean createGeoImage;
    /**
     * Boxed, so null stays apart from false.
     */
    private Boolean createWorldfile;
    private Export_Output_Rasterfiletype_List extractFormat;
    private String rasterName;

    public Boolean isCreateWorldfile() {
        return createWorldfile;
    }
}
