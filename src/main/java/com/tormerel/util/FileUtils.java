package com.tormerel.util;

import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers. The cleanup deletes every regular file at any depth below its directory, which
 * holds only output that the service wrote (map service output, upload shares); the directories
 * themselves stay.
 */
public final class FileUtils {

    /**
     * @return true for a directory that can be read and written
     */
    public static boolean isAccessible(Path path) {
        return Files.isDirectory(path) && Files.isReadable(path) && Files.isWritable(path);
    }

    public static int countDeletableFiles(Path directory) throws IOException {
        // Counts exactly the files that deleteFiles would remove.
        return listDeletableFiles(directory).size();
    }

    /**
     * @return the number of files deleted
     */
    public static int deleteFiles(Path directory) throws IOException {
        // The list is taken before any deletion. A file that cannot be deleted throws and stops
        // the loop; files already deleted stay deleted.
        List<Path> files = listDeletableFiles(directory);
        for (Path file : files) {
            Files.delete(file);
        }
        return files.size();
    }

    /**
     * Copies the file, replacing the target.
     */
    public static void copyFile(File source, File target, ISoeContext ctx) {
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw ctx.getUncheckedException(e, ELogCode.ERROR_FILE, "failed to copy %s to %s", source, target);
        }
    }

    public static void ensureDirectory(File directory, ISoeContext ctx) {
        try {
            Files.createDirectories(directory.toPath());
        } catch (IOException e) {
            throw ctx.getUncheckedException(e, ELogCode.ERROR_FILE, "failed to create directory %s", directory);
        }
    }

    public static void deleteFile(File file, ISoeContext ctx) {
        try {
            // A missing file is not an error.
            Files.deleteIfExists(file.toPath());
        } catch (IOException e) {
            throw ctx.getUncheckedException(e, ELogCode.ERROR_FILE, "failed to delete %s", file);
        }
    }

    /**
     * Copies the files below the source directory into the target, replacing files that are there.
     */
    public static void copyDirectory(File source, File target, ISoeContext ctx) {
        // The walk starts with the source itself and visits each directory before its contents, so
        // every target directory exists before its files are copied.
        try (Stream<Path> paths = Files.walk(source.toPath())) {
            for (Path path : paths.collect(Collectors.toList())) {
                // The relative path is passed as text, so it resolves against the target even when
                // source and target are on different file systems.
                Path copy = target.toPath().resolve(source.toPath().relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw ctx.getUncheckedException(e, ELogCode.ERROR_FILE, "failed to copy %s to %s", source, target);
        }
    }

    /**
     * Writes the bytes to the location below the directory, replacing a file that is there.
     */
    public static File writeToFile(Path directory, String location, byte[] bytes, ISoeContext ctx) {
        try {
            Path file = directory.resolve(location);
            // Missing parent directories are created first.
            Files.createDirectories(file.getParent());
            return Files.write(file, bytes).toFile();
        } catch (IOException e) {
            throw ctx.getUncheckedException(e, ELogCode.ERROR_FILE, "failed to write %s in %s", location, directory);
        }
    }

    /**
     * Writes a zip of the named files of the directory, the null names left out.
     */
    public static void createArchive(Path directory, Path archive, String... names) throws IOException {
        // The zip closes before its output stream, which finishes the archive.
        try (OutputStream output = Files.newOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(output)) {
            for (String name : names) {
                if (name != null) {
                    // Each name serves as both the entry name and the path below the directory, so
                    // subfolders keep their relative path. A repeated name throws.
                    zip.putNextEntry(new ZipEntry(name));
                    Files.copy(directory.resolve(name), zip);
                    zip.closeEntry();
                }
            }
        }
    }

    private static List<Path> listDeletableFiles(Path directory) throws IOException {
        try (Stream<Path> paths = Files.walk(directory)) {
            // Directories are left out of the list, so they remain after deleteFiles.
            return paths.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }
}
