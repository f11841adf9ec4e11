/*
 * Successful resolution result: always valid, with no error message, and the path stored as given.
 */
package com.tormerel.util.cleanup.handler;

import com.tormerel.util.cleanup.CleanupTarget;

import java.nio.file.Path;

public final class ValidTarget implements CleanupTarget {


	private final Path path;

	public ValidTarget(final Path path) {
		this.path = path;
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final Path getPath() {
		return path;
	}

	@Override
	public final String getError() {
		return null;
	}
}
