package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.esriFieldType;
import com.tormerel.handler.ISoeContext;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * The kinds of field values, by the host's field type codes
 */
public enum FieldType {

    /** whole numbers (small and long integers) */
    FIXED(true, true),
    /** floating point numbers (single and double) */
    FLOAT(true, true),
    STRING(true, true),
    DATE(true, true),
    /**
     * Not copyable: a copy does not take the original's object id.
     */
    OID(false, true),
    /**
     * Neither copied nor read or written by clients, like the kinds after it.
     */
    GEOMETRY(false, false),
    BLOB(false, false),
    RASTER(false, false),
    GUID(true, true),
    GLOBAL_ID(false, false),
    XML(false, false);

    /**
     * Braces are optional at either end on their own, and hex digits may be of either case.
     */
    private static final Pattern GUID_PATTERN = Pattern.compile("\\{?[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}}?");

    private final boolean copyable;
    private final boolean supported;

    FieldType(boolean copyable, boolean supported) {
        this.copyable = copyable;
        this.supported = supported;
    }

    /**
     * Blob and every code not listed map to BLOB, which is neither copied nor supported.
     */
    public static FieldType fromEsriFieldType(int type) {
        switch (type) {
            case esriFieldType.esriFieldTypeSmallInteger:
            case esriFieldType.esriFieldTypeInteger:
                return FIXED;
            case esriFieldType.esriFieldTypeSingle:
            case esriFieldType.esriFieldTypeDouble:
                return FLOAT;
            case esriFieldType.esriFieldTypeString:
                return STRING;
            case esriFieldType.esriFieldTypeDate:
                return DATE;
            case esriFieldType.esriFieldTypeOID:
                return OID;
            case esriFieldType.esriFieldTypeGeometry:
                return GEOMETRY;
            case esriFieldType.esriFieldTypeRaster:
                return RASTER;
            case esriFieldType.esriFieldTypeGUID:
                return GUID;
            case esriFieldType.esriFieldTypeGlobalID:
                return GLOBAL_ID;
            case esriFieldType.esriFieldTypeXML:
                return XML;
            default:
                return BLOB;
        }
    }

    /**
     * @return whether a copy of a feature takes the value of the original
     */
    public boolean isCopyable() {
        return copyable;
    }

    /**
     * @return whether clients read and write values of this kind
     */
    public boolean isSupported() {
        return supported;
    }

    /**
     * @param value not null
     * @return the value as the field stores it, null when it does not fit: numbers and numeric text for
     *         numbers (whole ones for FIXED), text and numbers for STRING, dates, milliseconds since 1970
     *         and ISO-8601 instants for DATE, "{xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}" for GUID; no value
     *         fits the other kinds
     */
    public Object toFieldValue(Object value, ISoeContext context) {
        switch (this) {
            case FIXED: {
                Double number = toDouble(value);
                // Only whole numbers within ±Integer.MAX_VALUE pass: 3.0 and "3" give 3, 3.5 gives
                // null. -2147483648 gives null because its absolute value exceeds MAX_VALUE, and
                // NaN and infinities give null.
                return number != null && number == Math.rint(number) && Math.abs(number) <= Integer.MAX_VALUE ? Integer.valueOf(number.intValue()) : null;
            }
            case FLOAT:
                // NaN and infinities pass through, from numbers and from text such as "NaN".
                return toDouble(value);
            case STRING:
                // Booleans become "true" or "false"; numbers keep Java's form, so 1.0 becomes
                // "1.0".
                return value instanceof String || value instanceof Number || value instanceof Boolean ? String.valueOf(value) : null;
            case DATE:
                if (value instanceof Date) {
                    return value;
                }
                if (value instanceof Number) {
                    // A number is taken as milliseconds since 1970 UTC, with any fraction cut off.
                    return new Date(((Number) value).longValue());
                }
                try {
                    // Only text that Instant.parse reads as an instant works; a date without time
                    // and zone gives null.
                    return value instanceof String ? Date.from(Instant.parse((String) value)) : null;
                } catch (DateTimeParseException e) {
                    return null;
                }
            case GUID:
                // Matching text is returned as given, with or without braces and in either case.
                return value instanceof String && GUID_PATTERN.matcher((String) value).matches() ? value : null;
            default:
                return null;
        }
    }

    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // Text is trimmed before parsing. Any type other than number or text gives null.
            return value instanceof String ? Double.valueOf(((String) value).trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
