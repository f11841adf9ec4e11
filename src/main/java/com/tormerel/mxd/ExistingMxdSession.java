/*
 * Wraps an existing map document so content can be assembled into it without writing back to the
 * source file. openDocument loads the file given as originalPath, and saveDocument writes the
 * result to the session's generated output path. The comments recorded in the document name both
 * paths. getMapSpatialReference looks up one map by exact name and returns its spatial reference.
 */
package com.tormerel.mxd;

import com.esri.arcgis.carto.IMap;
import com.esri.arcgis.geometry.ISpatialReference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ExistingMxdSession extends MxdSession {
    /**
     * Source document path; it is opened but never saved to, because saving goes through saveAs to
     * the generated path.
     */
    private final String originalPath;

    public ExistingMxdSession(final ISoeContext context, final String originalPath) {
	// base
	super(context);

	// extended
	this.originalPath = originalPath;
    }

    @Override
    protected final String describeDocument() {
	return "generate date: " + new SimpleDateFormat().format(new Date()) + "\r\n"
		+ "generate path: " + getFilePath() + "\r\n" + "original path: " + originalPath;
    }

    @Override
    protected final void openDocument(String mxdFilePath) {
	// The argument, which is the generated output path, is ignored here; the output path is only
	// used later by saveDocument.
	mapDocument.open(originalPath, null);
    }

    /**
     * Scans the document's maps in index order and returns the spatial reference of the first map
     * whose name equals mapName exactly and case-sensitively. When no map matches, it throws the
     * unchecked exception built by the context with the ERROR_MXD code.
     */
    public final ISpatialReference getMapSpatialReference(final String mapName, final ISoeContext context) {
	// find into map document
	final int mapCount = mapDocument.getMapCount();
	for (int mapIndex = 0; mapIndex < mapCount; mapIndex++) {
	    // return map spatial reference
	    final IMap map = mapDocument.getMap(mapIndex);
	    if (map.getName().equals(mapName)) {
		// return map spatial reference
		final ISpatialReference spatialReference = (map != null ? map.getSpatialReference() : null);

		// ensure retrieval success
		if (map == null) {
		    final String errMessage = StringUtil.getMessage(
			    "failed to retrieve required map from mapDocument (map: %s, mxd: %s)", mapName,
			    originalPath);
		    throw context.getUncheckedException(null, ELogCode.ERROR_MXD, errMessage);
		}

		// award
		return spatialReference;
	    }
	}

	// reached only if no map matches the specified map name
	final String errMessage = StringUtil.getMessage("failed to retrieve required map from mapDocument (map: %s, mxd: %s)",
		mapName, originalPath);
	throw context.getUncheckedException(null, ELogCode.ERROR_MXD, errMessage);
    }

    @Override
    protected final void saveDocument(String mxdFilePath) {
	// saveAs writes a separate copy at the generated output path, so the file at originalPath
	// keeps its contents.
	mapDocument.saveAs(mxdFilePath, false, false);
    }
}
