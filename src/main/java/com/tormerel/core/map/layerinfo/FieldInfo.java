/*
 * A field's name, visibility and display format, with its Type_Field_Info_Syn form.
 */
package com.tormerel.core.map.layerinfo;

import com.tormerel.comm.beans.ssc.Type_Field_Info_Syn;

public interface FieldInfo {

    String getName();

    boolean isVisible();

    String getFormat();

    Type_Field_Info_Syn toTypeFieldInfo();
}
