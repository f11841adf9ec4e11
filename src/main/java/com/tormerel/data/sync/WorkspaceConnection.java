/*
 * Checks the workspace kind, identifier and connection string up front, throwing
 * IllegalArgumentException for any one that is missing or blank. From the connection string it
 * keeps, as a Path, the text that follows the last '=' having at least one character after it.
 */
package com.tormerel.data.sync;

import com.tormerel.util.SoeSonarSootherUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Workspace connection descriptor holding a type, an identifier and the path
 * parsed from the connection string.
 */
public final class WorkspaceConnection {

    /**
     * The first group is greedy, so "DATABASE=C:\data\a.gdb" yields "C:\data\a.gdb" and "a=b=c"
     * yields "c". "a=b=" yields "b=". Strings like "=x" or "abc=" do not match at all.
     */
    private static final Pattern connectionPattern = Pattern
            .compile(".+[=](.+)");
    private final WorkspaceKind workspaceType;
    private final String id;
    private final Path path;

    public WorkspaceConnection(WorkspaceKind workspaceType, String id,
            String connection) {
        if (workspaceType == null)
            throw new IllegalArgumentException("workspaceType is null");
        if (id == null || id.trim().isEmpty())
            throw new IllegalArgumentException("id is empty");
        if (connection == null || connection.trim().isEmpty())
            throw new IllegalArgumentException("connection is empty");
        this.workspaceType = workspaceType;
        this.id = id;
        String rawPath;
        // Matching failures are turned into a null path, so every unusable connection string ends
        // in the same exception below.
        try {
            Matcher matcher = connectionPattern.matcher(connection);
            if (matcher.matches())
                rawPath = matcher.group(1);
            else
                rawPath = null;
        } catch (Exception e) {
            SoeSonarSootherUtil.forgetException(e);
            rawPath = null;
        }
        if (rawPath == null || rawPath.trim().isEmpty())
            throw new IllegalArgumentException("connection path is invalid");
        // This runs outside the try block, so a path string the file system rejects raises
        // InvalidPathException unchanged.
        this.path = Paths.get(rawPath);
    }

}
