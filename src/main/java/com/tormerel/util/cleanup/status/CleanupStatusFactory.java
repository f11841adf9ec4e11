/*
 * Turns cleanup outcomes into the service's status and info beans. Every status is also logged at
 * info level together with the context id. The task-based overload and createInfo both attach the
 * task's latest result as a log entry.
 */
package com.tormerel.util.cleanup.status;

import com.tormerel.comm.beans.ssc.Enum_Status_Info_Type;
import com.tormerel.comm.beans.ssc.Type_Cleanup_Info;
import com.tormerel.comm.beans.ssc.Type_Cleanup_Status;
import com.tormerel.comm.beans.ssc.Type_Latest_Log_Entry;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.util.cleanup.CleanupResult;
import com.tormerel.util.cleanup.ScheduledCleanup;

public final class CleanupStatusFactory {

	public static Type_Cleanup_Status createStatus(final CleanupStatusCode code, final String message, final ISoeContext context) {

		// Example: code SCHEDULE_CREATED, context id 7 and message m give the report
		// "SCHEDULE_CREATED (SOC 7) - m".
		final String report = String.format("%s (SOC %s) - %s", code, context.getID(), message);
		context.getLog().info(ELogCategory.UTIL, report);

		final Type_Cleanup_Status status = new Type_Cleanup_Status();

		status.setFailed(!code.isSuccess());
		status.setReport(report);

		return status;
	}

	public static Type_Cleanup_Status createStatus(final CleanupStatusCode code, final ScheduledCleanup cleanup, final ISoeContext context) {
		// The report text is the task's toString, which shows both the schedule and the latest
		// result.
		final Type_Cleanup_Status status = createStatus(code, cleanup.toString(), context);
		status.setLatest_Log_Entry(createLatestLogEntry(cleanup));
		return status;
	}

	public static Type_Cleanup_Info createInfo(final ScheduledCleanup cleanup) {
		final Type_Cleanup_Info info = new Type_Cleanup_Info();
		info.setType(Enum_Status_Info_Type.CLEANUP);
		// A task whose schedule is null makes this line throw NullPointerException.
		info.setSchedule(cleanup.getSchedule().toString());
		info.setLatest_Log_Entry(createLatestLogEntry(cleanup));
		return info;
	}

	private static Type_Latest_Log_Entry createLatestLogEntry(final ScheduledCleanup cleanup) {
		final CleanupResult latest = cleanup.getLastResult();
		// A null result gives a null entry, not one filled with defaults; ScheduledCleanupTask
		// sets a result in its constructor and after every run, so null comes only from other
		// implementations.
		if (latest == null) {
			return null;
		}
		final Type_Latest_Log_Entry entry = new Type_Latest_Log_Entry();
		entry.setFailed(!latest.isSuccess());
		entry.setMessage(latest.getMessage());
		entry.setTimestamp(latest.getTimestamp());
		return entry;
	}

}
