package com.tormerel.comm.image;

import lombok.Getter;

/**
 * Image file formats; the file format is the extension without a dot and the ImageIO format name,
 * the world file format the extension of the world file that places the image
 */
@Getter
public enum EImageFormat {

    /**
     * Each constant pairs an image extension with its world file extension, e.g. png with pgw.
     */
    PNG("png", "image/png", "pgw"),
    TIFF("tif", "image/tiff", "tfw");

    private final String fileFormat;
    private final String mimetype;
    private final String worldFileFormat;

    EImageFormat(String fileFormat, String mimetype, String worldFileFormat) {
        this.fileFormat = fileFormat;
        this.mimetype = mimetype;
        this.worldFileFormat = worldFileFormat;
    }
}
