package com.tormerel.util;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;

import java.util.Objects;

public final class SpatialReferenceCompatibilityUtil {

    /**
     * @return true when both name the same wkid (a latest wkid counts as the wkid) or, without
     *         one, carry the same wkt
     */
    public static boolean isCompatibleByEpsgOrWkt(Type_Spatial_Reference first, Type_Spatial_Reference second) {
        Integer firstCode = first.getLatestWkid() != null ? first.getLatestWkid() : first.getWkid();
        Integer secondCode = second.getLatestWkid() != null ? second.getLatestWkid() : second.getWkid();
        // Once either side has a code, codes alone decide. A code compared against no code gives
        // false, whatever the wkt.
        if (firstCode != null || secondCode != null) {
            return Objects.equals(firstCode, secondCode);
        }
        // Two references with neither a code nor a wkt are not compatible.
        return first.getWkt() != null && first.getWkt().equals(second.getWkt());
    }
}
