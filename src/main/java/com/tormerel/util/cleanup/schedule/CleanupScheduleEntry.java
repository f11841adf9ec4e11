/*
 * Immutable value holding a cleanup's path, configuration id, start time in milliseconds, and
 * initial delay and interval in seconds. AbstractCleanupHandler compares entries to decide whether
 * a running task can be kept.
 */
package com.tormerel.util.cleanup.schedule;

import com.tormerel.util.cleanup.CleanupSchedule;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CleanupScheduleEntry implements CleanupSchedule {

	private final Path path;
	private final long configurationId;
	private final long startMillis;
	private final long initialDelay;
	private final long interval;


	CleanupScheduleEntry(final Path path, final long configuration, final long startMillis, final long initialDelay, final long interval) {
		this.path = path;
		this.configurationId = configuration;
		this.startMillis = startMillis;
		this.initialDelay = initialDelay;
		this.interval = interval;
	}

	@Override
	public final Path getPath() {
		return path;
	}

	@Override
	public final long getInitialDelay() {
		return initialDelay;
	}

	@Override
	public final long getInterval() {
		return interval;
	}

	@Override
	public final int hashCode() {
		// Equal entries share configuration id and path, so hashing only those two fields keeps
		// hashCode consistent with equals.
		return Long.valueOf(configurationId).hashCode() + path.hashCode();
	}

	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CleanupScheduleEntry that = (CleanupScheduleEntry) o;
		// initialDelay is left out because it depends on the moment the entry was built, not on
		// the request.
		return 	configurationId == that.configurationId &&
				startMillis == that.startMillis &&
				interval == that.interval &&
				path.equals(that.path);
	}


	@Override
	public final String toString() {
		// interval is held in seconds, so dividing by 3600 gives hours; for example, 86400 prints
		// as 24h.
		return String.format("%s at %s every %sh", path, new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(startMillis)), interval / 3600);
	}
}
