/*
 * A running cleanup schedule that can be cancelled and reports its latest outcome.
 */
package com.tormerel.util.cleanup;

public interface ScheduledCleanup extends CleanupProvider {

	void cancel();

	CleanupResult getLastResult();
}
