/*
 * Names raster element types, each with a boxed Java type and a minimum and maximum value.
 * fromCode maps integer pixel type codes to constants and sends any code not listed, such as 7, to
 * UNKNOWN.
 */
package com.tormerel.handler.raster2;

/** Raw data element types with their Java types and value ranges. */
enum RawDataType {

	/**
	 * UNKNOWN has null bounds, so getMinValue returns null for it.
	 */
	UNKNOWN(Object.class, null, null),
	CHAR(Byte.class, Byte.MIN_VALUE, Byte.MAX_VALUE),
	/**
	 * The expression 0xff -256 evaluates to -1.
	 */
	UCHAR(Integer.class, 0xff -256, 0xff),
	USHORT(Character.class, 0, 0xffff),
	SHORT(Short.class, Short.MIN_VALUE, Short.MAX_VALUE),
	LONG(Integer.class, Integer.MIN_VALUE, Integer.MAX_VALUE),
	FLOAT(Float.class, -1e10f, Float.MAX_VALUE),
	DOUBLE(Double.class, -1e10, Double.MAX_VALUE);

	private final Class javaType;
	private final Object minValue, maxValue;

	RawDataType(final Class javaType, final Object minValue, final Object maxValue) {
		this.javaType = javaType;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public final Object getMinValue() {
		return minValue;
	}

	public static RawDataType fromCode(final int code) {
		switch (code) {
			case 3:
				return UCHAR;
			case 4:
				return CHAR;
			case 5:
				return USHORT;
			case 6:
				return SHORT;
			case 8:
				return LONG;
			case 9:
				return FLOAT;
			case 10:
				return DOUBLE;
			default:
				return UNKNOWN;
		}
	}
}
