package com.tormerel.comm.beans.esri;

import lombok.Setter;

/**
 * An edit template of a layer: its drawing tool and the attributes a new feature starts with
 */
@Setter
public class Feature_Template {

    private String name;
    private String description;
    /**
     * The tool a client draws the new feature's geometry with.
     */
    private Enum_Feature_Edit_Tool drawingTool;
    private Feature_Template_Prototype prototype;
}
