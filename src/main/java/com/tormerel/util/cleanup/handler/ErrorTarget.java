/*
 * Failed resolution result: always invalid, with a null path and the given message as its error.
 */
package com.tormerel.util.cleanup.handler;

import com.tormerel.util.cleanup.CleanupTarget;

import java.nio.file.Path;

public final class ErrorTarget implements CleanupTarget {

	private final String message;


	public ErrorTarget(final String message) {
		this.message = message;
	}

	@Override
	public final boolean isValid() {
		return false;
	}

	@Override
	public final Path getPath() {
		// Callers check isValid before reading the path.
		return null;
	}

	@Override
	public final String getError() {
		return message;
	}
}
