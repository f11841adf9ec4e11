/*
 * The drawing tools an edit template can name for new features.
 */
package com.tormerel.comm.beans.esri;

public enum Enum_Feature_Edit_Tool {

    ESRI_FEATURE_EDIT_TOOL_POINT,
    ESRI_FEATURE_EDIT_TOOL_LINE,
    ESRI_FEATURE_EDIT_TOOL_POLYGON,
    ESRI_FEATURE_EDIT_TOOL_FREEHAND,
}
