/*
 * Writes a six-line world file for one image: pixel size, two zero rotation terms, the negated
 * pixel size, and the origin's X and Y. The negative second size makes row coordinates decrease
 * from the origin downward.
 */
package com.tormerel.data.sync;

import com.tormerel.comm.beans.esri.Type_Point;

import java.io.FileWriter;

public final class WorldFileWriter {

    private final String path;
    private final double pixelSize;
    private final Type_Point origin;

    public WorldFileWriter(String path, double pixelSize, Type_Point origin) {
        this.path = path;
        this.pixelSize = pixelSize;
        this.origin = origin;
    }

    public final void write() {
        try (FileWriter writer = new FileWriter(path)) {
            writer.write(String.valueOf(pixelSize));
            writer.write("\n");
            writer.write("0");
            writer.write("\n");
            writer.write("0");
            writer.write("\n");
            writer.write(String.valueOf(-pixelSize));
            writer.write("\n");
            writer.write(String.valueOf(origin.getX()));
            writer.write("\n");
            writer.write(String.valueOf(origin.getY()));
            writer.write("\n");
            writer.flush();
            writer.close();
        } catch (Throwable throwable) {
            // Any failure, including an IOException, propagates unchecked, with the writer closed.
            throw rethrow(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
