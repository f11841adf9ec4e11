/*
 * Gives the directory to clean, plus the initial delay and interval that ScheduledCleanupTask
 * reads as seconds.
 */
package com.tormerel.util.cleanup;

import java.nio.file.Path;

public interface CleanupSchedule {

	Path getPath();

	long getInitialDelay();

	long getInterval();
}
