// Stand-in for the GIS host: runs the map packaging tool (PackageMap_management: document, package path, ...), writing a zip that holds the document.
package com.esri.arcgis.geoprocessing;

import com.esri.arcgis.geodatabase.GPMessages;
import com.esri.arcgis.geodatabase.IGPMessages;
import com.esri.arcgis.geodatabase.IGPValue;
import com.esri.arcgis.system.ITrackCancel;
import com.esri.arcgis.system.IVariantArray;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GeoProcessor implements IGeoProcessor {

    private static final String PACKAGE_MAP = "PackageMap_management";

    private GPMessages returnMessages = new GPMessages();

    @Override
    public IGPMessages validate(String toolName, IVariantArray values, boolean updateValues) {
        GPMessages messages = new GPMessages();
        if (!PACKAGE_MAP.equalsIgnoreCase(toolName)) {
            messages.add(100, 999999, "Tool " + toolName + " is not known");
        } else if (values.getCount() < 2) {
            messages.add(100, 735, "Output file: value is required");
        }
        return messages;
    }

    /**
     * The track cancel is ignored, so a run here cannot be cancelled, unlike with the ArcGIS
     * geoprocessor.
     */
    @Override
    public IGeoProcessorResult execute(String toolName, IVariantArray values, ITrackCancel trackCancel) {
        returnMessages = new GPMessages();
        if (validate(toolName, values, false).getCount() > 0) {
            returnMessages.add(100, 999999, "Failed to execute. Parameters are not valid.");
            throw new IllegalArgumentException("invalid parameters for " + toolName);
        }
        Path document = Paths.get(String.valueOf(values.getElement(0)));
        String output = String.valueOf(values.getElement(1));
        returnMessages.add(0, 0, "Executing: " + toolName + " " + document + " " + output);
        if (!Files.isRegularFile(document)) {
            returnMessages.add(100, 732, "Input map: Dataset " + document + " does not exist");
            throw new IllegalStateException("failed to execute " + toolName);
        }
        // The package holds only the document, under v10/; the ArcGIS Package Map tool also packs
        // the data that the map's layers use.
        try (OutputStream file = Files.newOutputStream(Paths.get(output)); ZipOutputStream zip = new ZipOutputStream(file)) {
            zip.putNextEntry(new ZipEntry("v10/" + document.getFileName()));
            Files.copy(document, zip);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        returnMessages.add(0, 0, "Succeeded");
        GPMessages messages = returnMessages;
        return new IGeoProcessorResult() {
            @Override
            public IGPMessages getResultMessages() {
                return messages;
            }

            @Override
            public int getOutputCount() {
                return 1;
            }

            @Override
            public IGPValue getOutput(int index) {
                return () -> output;
            }
        };
    }

    @Override
    public IGPMessages getReturnMessages() {
        return returnMessages;
    }
}
