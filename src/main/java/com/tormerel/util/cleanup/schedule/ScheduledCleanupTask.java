/*
 * Runs one cleanup schedule on a static pool of five threads. The constructor submits the task at
 * once. Each run counts deletable files under the path, deletes them if there are any, and stores
 * the outcome as the latest result. cancel stops further runs and interrupts a run in progress.
 */
package com.tormerel.util.cleanup.schedule;

import com.tormerel.util.FileUtils;
import com.tormerel.util.SoeSonarSootherUtil;
import com.tormerel.util.cleanup.CleanupResult;
import com.tormerel.util.cleanup.CleanupSchedule;
import com.tormerel.util.cleanup.ScheduledCleanup;
import com.tormerel.util.cleanup.status.CleanupResultImpl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledCleanupTask implements ScheduledCleanup, Runnable {

	private final CleanupSchedule schedule;
	private ScheduledFuture future;
	/**
	 * Volatile because pool threads write it while other threads read it through getLastResult and
	 * toString.
	 */
	private volatile CleanupResultImpl lastResult;

	private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);

	public ScheduledCleanupTask(final CleanupSchedule schedule) {
		this.schedule = schedule;
		// Seeded so that a result exists before the first run.
		lastResult = new CleanupResultImpl(true, 0, "cleanup instance created", System.currentTimeMillis(), System.currentTimeMillis());
		// Delay and interval are in seconds; a zero or negative interval makes
		// scheduleWithFixedDelay throw IllegalArgumentException, so the constructor fails.
		future = executor.scheduleWithFixedDelay(this, schedule.getInitialDelay(), schedule.getInterval(), TimeUnit.SECONDS);
	}

	@Override
	public final CleanupSchedule getSchedule() {
		return schedule;
	}

	@Override
	public final CleanupResult getLastResult() {
		return lastResult;
	}

	@Override
	public final void cancel() {
		future.cancel(true);
	}

	@Override
	public final void run() {
		final long start = System.currentTimeMillis();
		boolean success = true;
		int deletedCount = 0;
		String message = "";
		try {
			final int deletable = FileUtils.countDeletableFiles(schedule.getPath());
			if (deletable > 0) {
				deletedCount = FileUtils.deleteFiles(schedule.getPath());
				message = String.format("%s files were deleted", deletedCount);
			} else {
				message = "cleanup skipped bacuse no files needed to be cleaned";
			}
		} catch (final Exception e) {
			SoeSonarSootherUtil.forgetException(e);
			success = false;
			message = e.getMessage();
		} finally {
			final long end = System.currentTimeMillis();
			// Written in finally so that every run, including one that threw, replaces the result;
			// deletedCount stays 0 if counting or deleting threw.
			lastResult = new CleanupResultImpl(success, deletedCount, message, start, end);
		}
	}

	@Override
	public final String toString() {
		return String.format("scheduled-cleanup at %s, %s", schedule, lastResult);
	}
}
