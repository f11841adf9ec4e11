package com.tormerel.data.fileupload.layer.txt;

import com.esri.arcgis.carto.ILayer;
import com.tormerel.archive.DataSourceFactory;
import com.tormerel.archive.Resource;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Upload;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.upload.layer.LayerTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A text of coordinates: one point a line as x and y (decimal point or comma), separated by
 * semicolons, tabs or blanks, and an optional name after them. Blank lines and lines starting with
 * '#' are skipped. It is complete when an upload spatial reference is given and every other line
 * holds a point.
 */
public final class TxtLayerTask extends LayerTask {

    private final ISoeContext context;
    private Result result;

    public TxtLayerTask(final Type_Map_Fragment_Upload upload, final ISoeContext context) {
        super(upload, context);
        this.context = context;
    }

    /**
     * What was read: the points (x, y, name or null) and the lines (number from 1, text, message)
     * that hold none
     */
    public static final class Result {
        int lines;
        final List<Object[]> points = new ArrayList<>();
        final List<Object[]> errors = new ArrayList<>();
    }

    public Result getResult() {
        if (result == null) {
            final List<Resource> resources = DataSourceFactory.create(getUpload().getData_Ref(), context).getResources();
            for (final Resource resource : resources) {
                if (resource.getLocation() == null || resource.getLocation().toLowerCase().endsWith(".txt")) {
                    try (InputStream input = resource.openStream()) {
                        result = parse(new String(input.readAllBytes(), StandardCharsets.UTF_8));
                    } catch (final IOException e) {
                        throw context.getUncheckedException(e, ELogCode.ERROR_FILE, "failed to read %s", resource.getLocation());
                    }
                    break;
                }
            }
            if (result == null) {
                throw context.getUncheckedException(null, ELogCode.ERROR_DATA, "no .txt file in the upload");
            }
        }
        return result;
    }

    static Result parse(final String text) {
        final Result parsed = new Result();
        final String[] lines = text.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            final String line = lines[i].trim();
            parsed.lines = i + 1;
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            final String[] fields = line.split("\\s*[;\\t]\\s*|\\s+", 3);
            if (fields.length < 2) {
                parsed.errors.add(new Object[] { i + 1, lines[i], "expected x and y" });
                continue;
            }
            try {
                final double x = Double.parseDouble(fields[0].replace(',', '.'));
                final double y = Double.parseDouble(fields[1].replace(',', '.'));
                parsed.points.add(new Object[] { x, y, fields.length > 2 ? fields[2] : null });
            } catch (final NumberFormatException e) {
                parsed.errors.add(new Object[] { i + 1, lines[i], "coordinates are no numbers" });
            }
        }
        return parsed;
    }

    @Override
    public boolean isComplete(final ISoeContext ctx) {
        return super.isComplete(ctx) && getResult().errors.isEmpty() && !getResult().points.isEmpty();
    }

    @Override
    public void publish(final String applicationRef, final ISoeContext ctx) {
        throw ctx.getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "no layer is built from a text of coordinates");
    }

    @Override
    public ILayer getLayer(final ISoeContext ctx) {
        throw ctx.getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "no layer is built from a text of coordinates");
    }
}
