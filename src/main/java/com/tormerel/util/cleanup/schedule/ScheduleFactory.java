/*
 * Builds schedule entries, converting request times into the seconds that the task executor
 * expects.
 */
package com.tormerel.util.cleanup.schedule;

import java.nio.file.Path;

public final class ScheduleFactory {

	public static CleanupScheduleEntry create(final long configuration, final long startMillis, final int intervalHours, final Path path) {
		// A start time already past gives a negative delay, which the executor treats as running
		// immediately.
		final long initialDelay = (startMillis - System.currentTimeMillis()) / 1000;
		final long interval = intervalHours * 3600L;
		return new CleanupScheduleEntry(path, configuration, startMillis, initialDelay, interval);
	}

}
