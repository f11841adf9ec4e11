/*
 * Checks FileUtils against a JUnit temporary directory: counting and deleting both reach files in
 * nested folders and leave the folders in place, and only a directory that exists counts as
 * accessible.
 */
package com.tormerel.util;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileUtilsTest {

    @TempDir
    Path dir;

    @Test
    void deletesEveryFileAtAnyDepthAndKeepsTheDirectories() throws Exception {
        Files.writeString(dir.resolve("a.png"), "a");
        Path nested = Files.createDirectories(dir.resolve("upload/inner"));
        Files.writeString(nested.resolve("b.shp"), "b");

        // One file sits at the top and one two levels down in upload/inner, so a count of 2 shows
        // that the walk goes below the first level.
        assertEquals(2, FileUtils.countDeletableFiles(dir));
        assertEquals(2, FileUtils.deleteFiles(dir));
        assertEquals(0, FileUtils.countDeletableFiles(dir));
        assertTrue(Files.isDirectory(nested));
    }

    @Test
    void onlyAnExistingDirectoryIsAccessible() throws Exception {
        assertTrue(FileUtils.isAccessible(dir));
        assertFalse(FileUtils.isAccessible(dir.resolve("missing")));
        // Files.writeString returns the path it wrote, so a regular file is checked here, and it
        // must not pass as accessible.
        assertFalse(FileUtils.isAccessible(Files.writeString(dir.resolve("file.txt"), "x")));
    }
}
