/*
 * Copies the parts into a new ArrayList in the same order, widening the element type to
 * IPartCollSingle.
 */
package com.tormerel.geom;

import com.tormerel.geom.pointcoll.IPartCollSingle;

import java.util.ArrayList;
import java.util.List;

public final class PartCollectionUtil {

    public static List<IPartCollSingle> toSingleparts(List<? extends IPartCollSingle> parts) {
        return new ArrayList<>(parts);
    }
}
