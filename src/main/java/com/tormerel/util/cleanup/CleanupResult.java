/*
 * Describes one cleanup outcome through a success flag, a message and a timestamp.
 */
package com.tormerel.util.cleanup;

public interface CleanupResult {

	boolean isSuccess();

	String getMessage();

	long getTimestamp();
}
