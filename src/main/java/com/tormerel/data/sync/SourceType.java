package com.tormerel.data.sync;

import java.util.List;

/**
 * The kinds of raster sources. Patterns are matched case-insensitively against whole file paths:
 * the raster (for a grid its header), its projection and world files, the metadata that carries its
 * georeferencing (source) and its auxiliary file.
 */
public enum SourceType {

    /**
     * GRID has no extension: its data and projection files are matched by fixed names in the grid
     * folder, and it has no world files.
     */
    GRID(null, null),
    TIF("tif", "tfw"),
    TIFF("tiff", "tfw"),
    PNG("png", "pgw"),
    JPG("jpg", "jgw"),
    JPEG("jpeg", "jgw"),
    BMP("bmp", "bpw"),
    GIF("gif", "gfw");

    private final String extension;
    private final String worldExtension;

    SourceType(final String extension, final String worldExtension) {
        this.extension = extension;
        this.worldExtension = worldExtension;
    }

    public String getDataPattern() {
        // For TIF the pattern is .*\.tif; for GRID it is any path ending in a separator followed
        // by hdr.adf.
        return extension == null ? ".*[\\\\/]hdr\\.adf" : ".*\\." + extension;
    }

    public Iterable<String> getPrjNames() {
        // The extension-specific pattern (e.g. .tif.prj) comes before the generic .prj one.
        return extension == null ? List.of(".*[\\\\/]prj\\.adf") : List.of(".*\\." + extension + "\\.prj", ".*\\.prj");
    }

    public String getSourcePattern() {
        return ".*\\." + extension + "\\.xml";
    }

    public Iterable<String> getWorldNames() {
        // In order: the kind's own world extension, then the extension plus w, then .wld. For TIF
        // that gives .tfw, .tifw, .wld.
        return extension == null ? List.of() : List.of(".*\\." + worldExtension, ".*\\." + extension + "w", ".*\\.wld");
    }

    public String getAuxPattern() {
        return ".*\\." + extension + "\\.aux\\.xml";
    }
}
