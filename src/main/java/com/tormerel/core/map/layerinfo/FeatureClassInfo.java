package com.tormerel.core.map.layerinfo;

import java.util.List;

/**
 * A feature class: the spatial index of its shape, length and area fields, and fields by name.
 */
public interface FeatureClassInfo {

    SpatialGridSettings getShape();

    FieldInfo getLengthField();

    FieldInfo getAreaField();

    FieldInfo findField(String name);

    /**
     * @return the Type_Field_Info_Syn of the visible fields
     */
    List getVisibleFields();
}
