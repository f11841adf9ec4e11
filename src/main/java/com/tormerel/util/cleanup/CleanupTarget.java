/*
 * A resolved cleanup directory, or an error message when resolution failed.
 */
package com.tormerel.util.cleanup;

import java.nio.file.Path;

public interface CleanupTarget {

	boolean isValid();

	String getError();

	Path getPath();
}
