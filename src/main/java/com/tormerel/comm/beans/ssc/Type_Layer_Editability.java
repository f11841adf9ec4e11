package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Feature_Template;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a layer can be edited, with its workspace, edit templates and the infos of its fields
 */
@Setter
public class Type_Layer_Editability {

    private String service_Name;
    private String map_Name;
    private int layerId;
    private Type_Workspace_Info workspace_Info;
    private Enum_Editability editability;
    @Getter
    private final List<Feature_Template> edit_Templates = new ArrayList<>();
    @Getter
    private final List<Field_Info> fields_Infos = new ArrayList<>();
}
