package com.tormerel.comm.beans.extract;

import java.util.List;

/**
 * The profile names of a configuration, handed on to the client as they are
 */
public class EXTRACT_PROFILES {

    /**
     * Not initialized, so it stays null when the answer has no profiles.
     */
    private List<String> profile;
}
