/*
 * A readable item with an optional location, opened as a stream.
 */
package com.tormerel.archive;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface Resource {
    String getLocation();

    InputStream openStream() throws FileNotFoundException;
}
