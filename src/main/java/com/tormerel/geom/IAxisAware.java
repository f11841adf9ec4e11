package com.tormerel.geom;

/**
 * Tells whether Z and M values are present
 */
public interface IAxisAware {

    enum EGeometryStatus {
        NONE,
        PARTIAL,
        ALL;

        public static boolean hasSomeValues(EGeometryStatus status) {
            // PARTIAL counts: some values present is enough.
            return status == PARTIAL || status == ALL;
        }
    }

    EGeometryStatus getZStatus();

    EGeometryStatus getMStatus();
}
