/*
 * Outcome codes for scheduling and cancelling; each carries whether it counts as success, and its
 * negation becomes the status bean's failed flag.
 */
package com.tormerel.util.cleanup.status;

public enum CleanupStatusCode {

	SCHEDULE_CREATED				(true),
	SCHEDULE_UPDATED				(true),
	SCHEDULE_SKIPPED				(true),
	SCHEDULE_FAILURE				(false),
	CANCEL_SUCCESS				(true),
	CANCEL_SKIPPED				(true),
	CANCEL_FAILURE				(false),
		;

	private final boolean success;

	CleanupStatusCode(final boolean success) {
		this.success = success;
	}

	public final boolean isSuccess() {
		return success;
	}

}
