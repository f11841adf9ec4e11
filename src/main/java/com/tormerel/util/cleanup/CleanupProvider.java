/*
 * Exposes the cleanup schedule that an implementing object currently carries.
 */
package com.tormerel.util.cleanup;

public interface CleanupProvider {

	CleanupSchedule getSchedule();
}
