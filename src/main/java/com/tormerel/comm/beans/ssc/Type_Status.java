package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the service: its version, the cached map wrappers, the upload workspaces and the
 * scheduled cleanups
 */
@Getter
public class Type_Status {

    @Setter
    private String version;
    /**
     * The lists exist from construction and have no setters; fill them through their getters.
     */
    private final List<Type_Map_Wrapper_Info> map_Wrappers = new ArrayList<>();
    private final List<Type_Workspace_Info> workspaces = new ArrayList<>();
    private final List<Type_Cleanup_Info> cleanups = new ArrayList<>();
}
