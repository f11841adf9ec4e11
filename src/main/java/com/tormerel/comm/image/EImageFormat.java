package com.tormerel.comm.image;

import lombok.Getter;

/**
 * Image file formats; the file format is the extension without a dot and the ImageIO format name
 */
@Getter
public enum EImageFormat {

    PNG("png", "image/png");

    private final String fileFormat;
    private final String mimetype;

    EImageFormat(String fileFormat, String mimetype) {
        this.fileFormat = fileFormat;
        this.mimetype = mimetype;
    }
}
