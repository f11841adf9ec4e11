/*
 * Immutable record of one cleanup run: a success flag, a deleted count, a message, and start and
 * end times in milliseconds.
 */
package com.tormerel.util.cleanup.status;

import com.tormerel.util.cleanup.CleanupResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class CleanupResultImpl implements CleanupResult {

	private final boolean success;
	private final int deletedCount;
	private final String message;
	private final long startMillis;
	private final long endMillis;

	public CleanupResultImpl(final boolean success, final int deletedCount, final String message, final long startMillis, final long endMillis) {
		this.success = success;
		this.deletedCount = deletedCount;
		this.message = message;
		this.startMillis = startMillis;
		this.endMillis = endMillis;
	}

	@Override
	public final boolean isSuccess() {
		return success;
	}

	@Override
	public final String getMessage() {
		return message;
	}

	@Override
	public final long getTimestamp() {
		// The timestamp reported is the start time; the end time and deleted count are stored, but
		// no getter here exposes them.
		return startMillis;
	}

	@Override
	public final String toString() {
		return String.format("%s with %s at %s", message, success ? "success" : "failure", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(startMillis)));
	}
}
