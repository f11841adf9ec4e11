package com.tormerel.data.sync.cad;

/**
 * The feature classes of a drawing, by their names
 */
public enum CadFeatureType {

    ANNOTATION("Annotation"),
    POINT("Point"),
    POLYLINE("Polyline"),
    POLYGON("Polygon"),
    MULTIPATCH("MultiPatch");

    private final String datasetName;

    CadFeatureType(final String datasetName) {
        this.datasetName = datasetName;
    }

    /**
     * @return the type of the feature class of that name, null for another name
     */
    public static CadFeatureType fromName(final String datasetName) {
        for (final CadFeatureType type : values()) {
            // Case-insensitive, so "point" and "POINT" both give POINT; a null name matches
            // nothing and gives null.
            if (type.datasetName.equalsIgnoreCase(datasetName)) {
                return type;
            }
        }
        return null;
    }
}
