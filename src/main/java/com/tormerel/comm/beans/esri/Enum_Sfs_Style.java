package com.tormerel.comm.beans.esri;

/**
 * In the host's order of simple fill styles
 */
public enum Enum_Sfs_Style {

    ESRI_SFS_SOLID,
    /**
     * Second here, while the line styles put their null style last.
     */
    ESRI_SFS_NULL,
    ESRI_SFS_HORIZONTAL,
    ESRI_SFS_VERTICAL,
    ESRI_SFS_FORWARD_DIAGONAL,
    ESRI_SFS_BACKWARD_DIAGONAL,
    ESRI_SFS_CROSS,
    ESRI_SFS_DIAGONAL_CROSS,
}
