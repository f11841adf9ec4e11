/*
 * Describes one layer: its ids, name, scale range, parent, fields, names of its length and area
 * fields, workspace uuid, dataset info and selection symbol.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Symbol;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class Type_Layer_Info_Syn {

    private String id;
    private String syn_Id;
    private String name;
    private double minScale;
    private double maxScale;
    private boolean expanded;
    /**
     * A primitive int, so an unset parent reads as 0, not null.
     */
    private int parentLayerId;
    private final List<Type_Field_Info_Syn> fields = new ArrayList<>();
    private String field_Name_Length;
    private String field_Name_Area;
    private String uuid_Workspace;
    private String dataset_Info;
    private Type_Symbol selection_Symbol;
    /** grid sizes of the shape field's spatial index, by level */
    private final List<Double> spatial_Grid_Infos = new ArrayList<>();
}
