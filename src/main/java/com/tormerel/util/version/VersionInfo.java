package com.tormerel.util.version;

/**
 * Version number of the service
 */
public final class VersionInfo {

    /**
     * Parsed once when the class is first loaded.
     */
    public static final VersionNumberMisc VERSION = VersionNumberMisc.parse("109.5.0.202602191115");
}
