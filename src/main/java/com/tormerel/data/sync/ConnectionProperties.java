/*
 * Raw HashMap of connection settings whose equality compares every entry by value, except the
 * entry under the key "PASSWORD", which only has to be present in both maps. Because that value is
 * left out of the comparison, two maps that differ only in their password count as equal, and
 * hashCode stays consistent with that by returning one constant for every instance.
 */
package com.tormerel.data.sync;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ConnectionProperties extends HashMap implements Map {

    // constant, since equals ignores the password entry
    @Override
    public final int hashCode() {
        return -1;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof ConnectionProperties))
            return false;
        ConnectionProperties properties = (ConnectionProperties) object;
        if (size() != properties.size())
            return false;
        java.util.Map.Entry entry;
        // The update clause only calls hasNext and has no effect, so the body decides everything.
        // Each key of this map must exist in the other map with an equal value, or merely exist
        // when its string form is "PASSWORD". For example, {USER=a, PASSWORD=x} equals {USER=a,
        // PASSWORD=y}, but not {USER=b, PASSWORD=x}. The loop returns true once every entry has
        // passed.
        for (Iterator iterator = entrySet().iterator();; iterator.hasNext()) {
            if (iterator.hasNext())
                if (properties
                        .containsKey((entry = (java.util.Map.Entry) iterator
                                .next()).getKey())
                        && (!String.valueOf(entry.getKey()).equals("PASSWORD") ? properties
                                .get(entry.getKey()).equals(entry.getValue())
                                : true))
                    continue;
                else
                    return false;
            else
                return true;
        }
    }
}
