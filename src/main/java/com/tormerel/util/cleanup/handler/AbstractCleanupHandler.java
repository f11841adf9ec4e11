/*
 * Holds at most one scheduled cleanup per handler instance and turns cleanup requests into status
 * reports. apply either cancels the current task, or resolves a path through the subclass's
 * resolvePath, builds a schedule, and then creates, keeps or replaces the task depending on
 * whether the new schedule equals the current one. The scheduled field is the state these methods
 * share: cancel clears it, reschedule sets it, and getSchedule and getInfo read it. One shared
 * instance of each subclass is exposed as a static field.
 */
package com.tormerel.util.cleanup.handler;

import com.tormerel.comm.beans.ssc.Type_Cleanup;
import com.tormerel.comm.beans.ssc.Type_Cleanup_Info;
import com.tormerel.comm.beans.ssc.Type_Cleanup_Status;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.FileUtils;
import com.tormerel.util.SoeSonarSootherUtil;
import com.tormerel.util.cleanup.CleanupProvider;
import com.tormerel.util.cleanup.CleanupSchedule;
import com.tormerel.util.cleanup.CleanupTarget;
import com.tormerel.util.cleanup.schedule.ScheduleFactory;
import com.tormerel.util.cleanup.schedule.ScheduledCleanupTask;
import com.tormerel.util.cleanup.status.CleanupStatusCode;
import com.tormerel.util.cleanup.status.CleanupStatusFactory;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class AbstractCleanupHandler implements CleanupProvider {

	/**
	 * Shared instance for data-share requests; the subclass constructor is package-private, so
	 * other packages reach it only through this field.
	 */
	public static final ShareCleanupHandler shareHandler = new ShareCleanupHandler();

	/**
	 * Shared instance that cleans the server object's output directory.
	 */
	public static final AgsCleanupHandler agsHandler = new AgsCleanupHandler();

	/**
	 * Current task, or null when nothing is scheduled; only cancel and reschedule change it.
	 */
	private ScheduledCleanupTask scheduled;
	private Type_Cleanup_Info info;


	@Override
	public final CleanupSchedule getSchedule() {
		if (scheduled != null) {
			return scheduled.getSchedule();
		}
		return null;
	}

	public final Type_Cleanup_Status apply(final Type_Cleanup cleanup, final ISoeContext context) {
		// A cancel request ignores every other field of the request.
		if (cleanup.isCancel()) {
			return cancel(context);
		}
		return schedule(cleanup, context);
	}

	private Type_Cleanup_Status cancel(final ISoeContext context) {
		if (scheduled == null) {
			return CleanupStatusFactory.createStatus(CleanupStatusCode.CANCEL_SKIPPED, "nothing to cancel", context);
		}
		try {
			scheduled.cancel();
			// The field is cleared only after cancel returns without throwing, so a failed cancel
			// keeps the task referenced; the local copy keeps it available for the report.
			final ScheduledCleanupTask cancelled = scheduled;
			scheduled = null;
			return CleanupStatusFactory.createStatus(CleanupStatusCode.CANCEL_SUCCESS, cancelled, context);
		} catch (final Exception e) {
			SoeSonarSootherUtil.forgetException(e);
			return CleanupStatusFactory.createStatus(CleanupStatusCode.CANCEL_FAILURE, e.getMessage(), context);
		}
	}

	private Type_Cleanup_Status schedule(final Type_Cleanup cleanup, final ISoeContext context) {
		final CleanupTarget target = resolvePath(cleanup, context);
		if (!target.isValid()) {
			// An invalid target also drops any existing task, so a bad path stops the old cleanup
			// as well; the status of this cancel is discarded.
			cancel(context);
			return CleanupStatusFactory.createStatus(CleanupStatusCode.SCHEDULE_FAILURE, target.getError(), context);
		}
		// Example: 24 hours becomes an interval of 86400 seconds, and a start one hour ahead
		// becomes an initial delay of about 3600 seconds.
		final CleanupSchedule schedule = ScheduleFactory.create(
																	cleanup.getConfiguration_Id(),
																	cleanup.getStart_Millis(),
																	cleanup.getInterval_Hours(),
																	target.getPath());
		return reschedule(schedule, context);
	}

	private Type_Cleanup_Status reschedule(final CleanupSchedule schedule, final ISoeContext context) {
		if (scheduled == null) {
			scheduled = new ScheduledCleanupTask(schedule);
			return CleanupStatusFactory.createStatus(CleanupStatusCode.SCHEDULE_CREATED, scheduled, context);
		}
		// Equality covers configuration id, start time, interval and path but not initial delay,
		// so resending an identical request later keeps the running task.
		if (scheduled.getSchedule().equals(schedule)) {
			return CleanupStatusFactory.createStatus(CleanupStatusCode.SCHEDULE_SKIPPED, String.format("already scheduled - %s", scheduled), context);
		}
		// The old task is captured before cancel clears the field, so the report can show old ->
		// new; the next line overwrites the field whatever cancel returned.
		final ScheduledCleanupTask previous = scheduled;
		cancel(context);
		scheduled = new ScheduledCleanupTask(schedule);
		return CleanupStatusFactory.createStatus(CleanupStatusCode.SCHEDULE_UPDATED, String.format("%s -> %s", previous, scheduled), context);
	}

	/**
	 * resolves the path to be cleaned
	 */
	public abstract CleanupTarget resolvePath(Type_Cleanup cleanup, ISoeContext context);

	/**
	 * Rebuilds the info from the current task on each call and stores it in the field; the result
	 * is null when nothing is scheduled.
	 */
	public final Type_Cleanup_Info getInfo() {
		info = scheduled == null ? null : CleanupStatusFactory.createInfo(scheduled);
		return info;
	}

	/**
	 * A null, unparsable or inaccessible string each yields an ErrorTarget carrying a message, and
	 * InvalidPathException is caught rather than propagated.
	 */
	protected static CleanupTarget resolveSource(final String pathString) {
		try {
			if (pathString == null) {
				return new ErrorTarget("empty pathString provided");
			}
			final Path path = Paths.get(pathString);
			if (path == null) {
				return new ErrorTarget("path resolved to null: " + pathString);
			}
			if (!FileUtils.isAccessible(path)) {
				return new ErrorTarget("path not accessible: " + path.toString());
			}
			return new ValidTarget(path);
		} catch (final InvalidPathException e) {
			SoeSonarSootherUtil.forgetException(e);
			return new ErrorTarget("invalid path: " + pathString);
		}
	}

}
