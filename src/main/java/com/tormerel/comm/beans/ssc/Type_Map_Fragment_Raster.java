package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.image.EImageFormat;
import lombok.Getter;

/**
 * A raster given as its data (image, world file, projection file) and the format it is exported in
 */
@Getter
public class Type_Map_Fragment_Raster extends Type_Map_Fragment {

    private Type_Data_Ref data_Ref;
    /**
     * Sets the image file extension and the extension of its world file.
     */
    private EImageFormat image_Format;
}
