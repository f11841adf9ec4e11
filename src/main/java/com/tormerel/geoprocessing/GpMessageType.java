package com.tormerel.geoprocessing;

import com.tormerel.comm.beans.esri.Enum_Job_Message_Type;

public enum GpMessageType {

	INFORMATIVE(0, Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_INFORMATIVE),

	WARNING(50, Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_WARNING),

	ERROR(100, Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_ERROR),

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
	 * Maps a geoprocessor message type (0 informative, 50 warning, 100 error) to a type by its
	 * code; any other type gives UNKNOWN.
	 */
	public static GpMessageType fromCode(int code) {
		for (final GpMessageType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
