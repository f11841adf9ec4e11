package com.tormerel.geoprocessing;

import com.tormerel.comm.beans.esri.Enum_Job_Message_Type;

public enum GpMessageType {

	INFORMATIVE(0, Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_INFORMATIVE),

	WARNING(1, Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_WARNING),

	ERROR(2, Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_ERROR),

	UNKNOWN(-1, null);

	private final int code;

	private final Enum_Job_Message_Type jobMessageType;

	private GpMessageType(int code, Enum_Job_Message_Type jobMessageType) {
		this.code = code;
		this.jobMessageType = jobMessageType;
	}

	public final Enum_Job_Message_Type getJobMessageType() {
		return jobMessageType;
	}

	/**
	 * Maps a numeric message code to a type by ordinal, so the declaration order of INFORMATIVE,
	 * WARNING and ERROR must match codes 0, 1 and 2. Negative or too-large codes give UNKNOWN.
	 */
	public static GpMessageType fromCode(int code) {
		// UNKNOWN is the last constant, so code 3 indexes UNKNOWN too, the same result as the
		// out-of-range branch.
		if (code < 0 || code >= values().length) {
			return UNKNOWN;
		} else {
			return GpMessageType.values()[code];
		}
	}
}
